/*
 * Runs the onboarding pages as a WebActivity whose finish() first records onboarding_shown as true
 * in the default SharedPreferences. The toolbar close button calls finish(), so the flag is
 * written on that path too. When the screen was launched from the splash screen, finish() also
 * opens the start environment before closing. The from-start flag is set only by this companion's
 * openWebActivity.
 */
package com.velrotor.reader.zgo_custom

import android.app.Activity
import android.content.Intent
import androidx.preference.PreferenceManager
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity

/**
 * The onboarding pages. Closing them marks the onboarding shown; when they were the app's start, the stored start
 * environment opens next.
 */
class OnboardingWebActivity : WebActivity() {

    override fun finish() {
        // Written on every finish, whichever path closes the screen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(ONBOARDING_SHOWN, true).apply()
        // The extra defaults to false, so launches that don't go through openWebActivity never
        // start a next screen.
        if (intent.getBooleanExtra(EXTRA_FROM_START, false)) {
            // The start environment that the splash would open (CSSplashScreenActivity.doOpenMainActivity).
            if (getSharedPreferences("app_environment_preferences", MODE_PRIVATE).getString("zgo_app_start_environment", null) == "online") {
                // Only the stored value "online" opens the online environment. Any other value, or
                // none stored, opens the e-paper environment.
                startActivity(Intent(this, ZGOOnlineEnvironmentActivity::class.java))
            } else {
                ActivityUtility.startMainActivity(this)
            }
        }
        // The next screen is started before super.finish(), so it is already launched as this one
        // closes.
        super.finish()
    }

    companion object {
        const val ONBOARDING_SHOWN = "onboarding_shown"
        private const val EXTRA_FROM_START = "onboarding_from_start"

        @JvmStatic
        fun openWebActivity(activity: Activity, url: String?, fallbackUrl: String?, title: String?,
                            showCloseButton: Boolean, javaScriptEnabled: Boolean) {
            // Whether the caller is the splash screen decides, once per launch, whether finish()
            // navigates onward.
            activity.startActivity(
                intent(activity, OnboardingWebActivity::class.java, url, fallbackUrl, title, showCloseButton, javaScriptEnabled)
                    .putExtra(EXTRA_FROM_START, activity is SplashScreenActivity)
            )
        }
    }
}
