package com.velrotor.reader.zgo_custom

import android.app.Activity
import androidx.preference.PreferenceManager
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility

/**
 * The onboarding pages. Closing them marks the onboarding shown; when they were the app's start, the start
 * environment opens next.
 */
class OnboardingWebActivity : WebActivity() {

    override fun finish() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(ONBOARDING_SHOWN, true).apply()
        if (intent.getBooleanExtra(EXTRA_FROM_START, false)) {
            ActivityUtility.startMainActivity(this)
        }
        super.finish()
    }

    companion object {
        const val ONBOARDING_SHOWN = "onboarding_shown"
        private const val EXTRA_FROM_START = "onboarding_from_start"

        @JvmStatic
        fun openWebActivity(activity: Activity, url: String?, fallbackUrl: String?, title: String?,
                            showCloseButton: Boolean, javaScriptEnabled: Boolean) {
            activity.startActivity(
                intent(activity, OnboardingWebActivity::class.java, url, fallbackUrl, title, showCloseButton, javaScriptEnabled)
                    .putExtra(EXTRA_FROM_START, activity is SplashScreenActivity)
            )
        }
    }
}
