package com.velrotor.reader.receivers

import android.content.Context
import com.velrotor.reader.base.ContextHolder

/**
 * The push service is not part of this build (a stand-in): the registration id is what the device has stored,
 * or "" when it has none.
 */
object CloudMessagingUtilities {
    @JvmStatic
    fun getRegistrationId(): String =
        ContextHolder.getInstance().context.getSharedPreferences("cloud_messaging", Context.MODE_PRIVATE)
            .getString("registration_id", "").orEmpty()
}
