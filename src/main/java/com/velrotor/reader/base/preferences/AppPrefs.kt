package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder

class AppPrefs private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * Whether the user allowed measuring; off until the consent layer says so.
     */
    var trackingEnabled: Boolean
        get() = prefs.getBoolean("tracking_enabled", false)
        set(value) = prefs.edit().putBoolean("tracking_enabled", value).apply()

    companion object {
        @JvmStatic
        fun instance() = AppPrefs(ContextHolder.getInstance().context)
    }
}
