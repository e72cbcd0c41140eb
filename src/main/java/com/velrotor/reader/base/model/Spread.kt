/*
 * Two facing page images or a weekli spread, parcelled by hand: writeToParcel puts the page list
 * first and the flag as 1 or 0, and createFromParcel reads them back in that same order.
 */
package com.velrotor.reader.base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * Two facing pages of an issue (their images), or the Weekli spread.
 */
data class Spread(
    @Json(name = "pages") val pages: List<String> = emptyList(),
    @Json(name = "weekli") val isWeekli: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(pages)
        parcel.writeInt(if (isWeekli) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Spread> {
            // A null list read back becomes empty.
            override fun createFromParcel(parcel: Parcel) = Spread(parcel.createStringArrayList().orEmpty(), parcel.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<Spread>(size)
        }
    }
}
