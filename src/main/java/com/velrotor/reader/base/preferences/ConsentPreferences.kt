package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder

/**
 * The consent groups ("tracking", "targeting") that the consent layer gave; none is given until it is stored.
 */
class ConsentPreferences private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE)

    fun isConsentGroupChecked(group: String): Boolean = prefs.getBoolean(group, false)

    fun setIsConsentGroupChecked(group: String, checked: Boolean) {
        prefs.edit().putBoolean(group, checked).apply()
    }

    companion object {
        @JvmStatic
        fun instance() = ConsentPreferences(ContextHolder.getInstance().context)
    }
}
