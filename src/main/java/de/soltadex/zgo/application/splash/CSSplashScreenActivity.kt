/*
 * Runs the app's splash sequence: a Lottie animation plays, then the consent manager is set up,
 * its purpose consents are mapped onto local consent groups and the tracking state, and finally
 * the first screen is chosen. Control runs from loadAndShowSplash through the animation's end
 * callback to initCmp, whose manager callbacks lead to handleCmpConsents or straight to
 * doneWithSplash. openMainActivity overrides the base class hook and either shows the onboarding
 * web page or calls doOpenMainActivity, which reads the stored start environment. The lateinit
 * cmpManager field is shared by initCmp, its callbacks and handleCmpConsents, so it must be
 * assigned before any consent callback reads it.
 */
package de.soltadex.zgo.application.splash

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.util.Log
import com.airbnb.lottie.LottieAnimationView
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.utilities.ActivityUtility
import com.velrotor.reader.zgo_custom.OnboardingWebActivity
import de.soltadex.gaapp.R
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.consentlayer.model.CmpConfig

/**
 * Custom splashScreen that inherits from the default SplashScreenActivity.
 * Handles the CMP consents, the onboarding page and the choice of the start environment.
 */
class CSSplashScreenActivity : SplashScreenActivity() {

    /** The cmp Manager */
    private lateinit var cmpManager: CmpManager

    // zgo app/environment preferences
    private val TAG = "CSSplashScreenActivity"
    /**
     * Preference key and the two start environment values recognised below, kept in the private
     * preferences file named APP_ENVIRONMENT_PREFERENCES.
     */
    private val APP_START_ENVIRONMENT = "zgo_app_start_environment"
    private val APP_START_EPAPER = "epaper"
    private val APP_START_ONLINE = "online"
    private val APP_ENVIRONMENT_PREFERENCES = "app_environment_preferences"

    /**
     * Read once, when the activity object is constructed, so openMainActivity sees the value as it
     * stood at that moment.
     */
    private val onboarding_shown = ReaderPreferenceUtilities.getPreferenceBoolean("onboarding_shown")

    override fun loadAndShowSplash() {
        val animationView = findViewById<LottieAnimationView>(R.id.animation_view)

        animationView.apply {
            imageAssetsFolder = "images/"
            // Big screens get the animation drawn at three times its size.
            if (Screen.isBigScreen()) {
                scale = 3f
            }
            playAnimation()
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                // Consent handling waits until the splash animation has ended.
                override fun onAnimationEnd(animation: Animator) {
                    initCmp()
                }
            })
        }
    }
    private fun initCmp() {
        // The shared CmpConfig is filled from string resources first, because createInstance reads
        // it on the next statement.
        CmpConfig.apply {
            id = resources.getString(R.string.cmp_id)
            domain = resources.getString(R.string.cmp_domain)
            appName = resources.getString(R.string.cmp_app_name)
            language = resources.getString(R.string.cmp_language)
        }

        // The callbacks read cmpManager; initialize is called only after this assignment
        // completes, so the lateinit field is already set when a callback uses it.
        cmpManager = CmpManager.createInstance(this, CmpConfig)
                .withCloseListener {
                    // Consent layer was closed
                    Log.d(TAG, "withCloseListener")
                    handleCmpConsents()
                }.withNotOpenedCallback {
                    // Consent layer did not need to be opened
                    Log.d(TAG, "withNotOpenedCallback")
                    handleCmpConsents()
                }.withErrorCallback { error, _ ->
                    // On an error, try to open the consent layer and continue
                    Log.d(TAG, "withErrorCallback: ${error.toString()}")
                    // On an error the consent layer is offered again, but the splash finishes at
                    // once, without storing consent groups or changing tracking.
                    cmpManager.checkAndOpenConsentLayer(this)
                    doneWithSplash()
                }
        cmpManager.initialize(this)
    }
    private fun handleCmpConsents() {
        val appPrefs = AppPrefs.instance()
        val trackingChecked = appPrefs.trackingEnabled

        // Tracking follows purpose "8" alone, while targeting needs both "3" and "4", so consent
        // to "3" only leaves targeting false.
        val measureContentPerformance: Boolean = cmpManager.hasPurposeConsent("8")
        val selectPersonalisedAdsBasic: Boolean = cmpManager.hasPurposeConsent("3") && cmpManager.hasPurposeConsent("4")

        val consentLabelTracking = "tracking"
        val consentLabelTargeting = "targeting"
        ConsentPreferences.instance().setIsConsentGroupChecked(consentLabelTracking, measureContentPerformance)
        ConsentPreferences.instance().setIsConsentGroupChecked(consentLabelTargeting, selectPersonalisedAdsBasic)

        // if consent to measure has changed:
        if (measureContentPerformance != trackingChecked) {
            // save new value to pref
            appPrefs.trackingEnabled = measureContentPerformance
            // Trackers change only when the consent differs from the stored flag: for example
            // stored true and no purpose "8" consent gives false, so every tracker is switched off
            // and the tracker list cleared; stored false with consent sets the trackers up again.
            if (!measureContentPerformance) {
                // Disable all trackers
                val trackers = TrackingUtilities.getTrackers()
                for (tracker in trackers) {
                    tracker.enableTracking(false)
                }
                TrackingUtilities.clear()
            } else {
                TrackingUtilities.setupTrackers(this)
            }
        }

        // Reached on both the close and the not-opened paths, after the consent groups have been
        // stored.
        doneWithSplash()
    }

    private fun doOpenMainActivity() {
        // The start environment is kept in its own private preferences file, separate from the
        // reader preferences.
        val appStartEnvironmentPrefs = getSharedPreferences(APP_ENVIRONMENT_PREFERENCES, Context.MODE_PRIVATE)
        var startEnvironment = appStartEnvironmentPrefs.getString(APP_START_ENVIRONMENT, null)
        // A missing or blank value falls back to the e-paper start, so an unset preference opens
        // the main activity.
        if (startEnvironment == null || startEnvironment.isBlank()) {
            startEnvironment = APP_START_EPAPER
        }
        if (startEnvironment == APP_START_EPAPER) {
            ActivityUtility.startMainActivity(this)
        } else if (startEnvironment == APP_START_ONLINE) {
            val startIntent = Intent(this, ZGOOnlineEnvironmentActivity::class.java)
            // The launching intent's action is copied; for a view intent its data and extras are
            // passed on too, and the online activity starts in a new task, closing activities
            // above an existing instance.
            if (intent != null) {
                startIntent.action = intent.action
                if (Intent.ACTION_VIEW == intent.action) {
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startIntent.setData(intent.data)
                    val bundle = intent.extras
                    if (bundle != null) {
                        startIntent.putExtras(bundle)
                    }
                }
            }
            startActivity(startIntent)
        }
    }

    /**
     * Onboarding needs network, no earlier showing, the enable flag and a non-empty custom URL; if
     * any check fails the start environment opens directly, so without network onboarding is
     * always skipped.
     */
    override fun openMainActivity() {
        if (haveNetwork) {
            if (!onboarding_shown &&
                appResources.getBoolean(R.bool.enable_onboarding_page) &&
                appResources
                    .getString(R.string.onboarding_url_custom).isNotEmpty()
            ) {
                OnboardingWebActivity.openWebActivity(
                    this,
                    appResources.getString(R.string.onboarding_url_custom),
                    appResources.getString(R.string.fallback_onboarding_url),
                    appResources.getString(R.string.onboarding_title),
                    true,
                    true
                )
            } else {
                doOpenMainActivity()
            }
        } else {
            doOpenMainActivity()
        }
    }
}
