package com.velrotor.reader.base.authenticate

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.ui.LoginBuyActivity
import javax.inject.Inject

/**
 * Stand-in for the sign-in and billing service: it answers unpaid. A protected item is open only when
 * the user data give web access ("access_web" set and not "0"); else the login screen opens, the paywall
 * shown is tracked and the validation fails.
 */
class AuthenticateManager @Inject constructor() {

    class NoAccessException(source: String) : Exception("No access to protected content ($source)")

    suspend fun validateOrOpenLoginScreen(source: String, item: FullRSS) {
        if (!item.isProtected) return
        val accessWeb = UserPreferences.instance().getUserDataValue("access_web")
        if (!accessWeb.isNullOrBlank() && accessWeb != "0") return

        val context = ContextHolder.getInstance().context
        context.startActivity(Intent(context, LoginBuyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        TrackingUtilities.emarsysTrackPaywallShown(item)
        throw NoAccessException(source)
    }

    /**
     * Forgets the credentials and the user data.
     */
    fun logout(activity: Activity) {
        activity.getSharedPreferences(UserPreferences.PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply()
        activity.getSharedPreferences(UserPreferences.USER_DATA, Context.MODE_PRIVATE).edit().clear().apply()
    }

    companion object {
        /** The app's one instance, which its screens and modules are injected with. */
        @JvmStatic
        val instance by lazy { AuthenticateManager() }
    }
}
