/*
 * Reads a boolean from the app's default shared preferences, where a key that was never stored
 * reads as false.
 */
package com.velrotor.reader.base.preferences

import androidx.preference.PreferenceManager
import com.velrotor.reader.base.ContextHolder

object ReaderPreferenceUtilities {
    @JvmStatic
    fun getPreferenceBoolean(key: String): Boolean =
        PreferenceManager.getDefaultSharedPreferences(ContextHolder.getInstance().context).getBoolean(key, false)
}
