/*
 * Exposes the signed-in user's stored name, a credentials check and per-key user data from two
 * private preference files, plus the device's Android ID. Each instance() call builds a new object
 * over the same files, so instances share state only through what is stored. deviceId is read once
 * when the object is built; the other values are read on every access.
 */
package com.velrotor.reader.base.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.velrotor.reader.base.ContextHolder

/**
 * The signed-in user: credentials in "user_preferences", and the user data that the sign-in gives, each
 * under its own key in "user_data".
 */
class UserPreferences private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val userData: SharedPreferences = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE)

    @SuppressLint("HardwareIds")
    val deviceId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    val username: String? get() = prefs.getString(USERNAME, null)

    /**
     * Both values must be non-blank, so a stored name with an empty or whitespace-only password
     * counts as having no credentials.
     */
    val hasCredentials: Boolean get() = !username.isNullOrBlank() && !prefs.getString(PASSWORD, null).isNullOrBlank()

    /**
     * Returns null for a key that was never stored.
     */
    fun getUserDataValue(key: String): String? = userData.getString(key, null)

    companion object {
        const val PREFERENCES = "user_preferences"
        const val USER_DATA = "user_data"
        const val USERNAME = "username"
        const val PASSWORD = "password"

        @JvmStatic
        fun instance() = UserPreferences(ContextHolder.getInstance().context)
    }
}
