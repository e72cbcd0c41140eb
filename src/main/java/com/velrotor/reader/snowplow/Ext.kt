/*
 * Truncates strings for tracking, mapping null or blank input to "N/A", and builds the app version
 * string.
 */
package com.velrotor.reader.snowplow

import com.velrotor.reader.base.AppResources

fun String?.maxLength(maxLength: Int = 36): String {
    return if (this != null && this.isNotBlank()) {
        if (length > maxLength) substring(0, maxLength) else this
    } else {
        "N/A"
    }
}

fun AppResources.appVersion() = "${this.versionName()} cs_3.24.01.4_zgo_generic_custom_6"
