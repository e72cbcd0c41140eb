/*
 * Robolectric tests for the splash screen's launch flow: the consent layer, the tracking state it
 * leaves, and which activity the splash hands over to. Each test first writes the stored state the
 * splash reads: the start environment in app_environment_preferences and the onboarding_shown flag
 * in the default preferences. It then calls launch, which builds the splash, answers the consent
 * dialog if one is expected and waits until the splash finishes. Afterwards the tests check the
 * AppPrefs, ConsentPreferences and TrackingUtilities singletons and the intents the splash and the
 * onboarding page started, read in the order they were started.
 */
package de.soltadex.zgo.application.splash

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.zgo_custom.OnboardingWebActivity
import de.soltadex.gaapp.idleUntil
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Robolectric gives each test a new application, so the preferences the helpers write start empty
 * in every test.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val application = RuntimeEnvironment.getApplication()

    /**
     * commit rather than apply writes synchronously, so the value is stored before the splash or
     * onboarding activity built next reads it.
     */
    private fun startEnvironment(value: String) = application.getSharedPreferences("app_environment_preferences", Context.MODE_PRIVATE)
        .edit().putString("zgo_app_start_environment", value).commit()

    private fun onboardingShown() = PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("onboarding_shown", true).commit()

    /** Starts the app as the launcher does, lets the splash play, and answers the consent layer. */
    private fun launch(intent: Intent? = null, accept: Boolean?): CSSplashScreenActivity {
        // setup() runs create, start and resume. A null intent leaves Robolectric to supply a
        // default launch intent.
        val splash = Robolectric.buildActivity(CSSplashScreenActivity::class.java, intent).setup().get()
        // A null accept means no consent layer is expected, as when a choice is already stored;
        // the dialog wait and click are skipped entirely.
        if (accept != null) {
            // The layer is not necessarily up straight after setup, so this polls until the latest
            // dialog is showing before casting and clicking it.
            idleUntil(advanceMs = 100) { ShadowDialog.getLatestDialog()?.isShowing == true }
            val layer = ShadowDialog.getLatestDialog() as AlertDialog
            // The positive button accepts the consent groups and the negative one rejects them;
            // the tests read the outcome from AppPrefs and ConsentPreferences.
            layer.getButton(if (accept) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        // The tests read the started intents only after this point. In the third test the splash
        // finishes without starting anything, so finishing alone does not imply a started
        // activity.
        idleUntil(advanceMs = 100) { splash.isFinishing }
        return splash
    }

    @Test
    fun firstStartAsksForConsentThenShowsOnboardingThenTheEpaper() {
        val splash = launch(accept = true)
        assertTrue(AppPrefs.instance().trackingEnabled)
        assertTrue(ConsentPreferences.instance().isConsentGroupChecked("targeting"))
        // Accepting is expected to leave two trackers set up; the rejecting test expects none.
        assertEquals(2, TrackingUtilities.getTrackers().size)

        // nextStartedActivity consumes the intent it returns, so each call yields the next start
        // in order and null once none are left.
        val onboarding = shadowOf(splash).nextStartedActivity
        assertEquals(OnboardingWebActivity::class.java.name, onboarding.component!!.className)
        // The onboarding page is built from the very intent the splash sent, as the system would
        // deliver it.
        val page = Robolectric.buildActivity(OnboardingWebActivity::class.java, onboarding).setup().get()
        page.finish()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(application).getBoolean("onboarding_shown", false))
        assertEquals(UniverseActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // with "online" stored, closing the onboarding opens the online environment, as the splash would
        startEnvironment("online")
        val again = Robolectric.buildActivity(OnboardingWebActivity::class.java, onboarding).setup().get()
        again.finish()
        assertEquals(ZGOOnlineEnvironmentActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun rejectingSwitchesTrackingOffAndTheOnlineStartGetsTheViewIntent() {
        // Onboarding already shown means the splash should go straight to the stored start
        // environment.
        onboardingShown()
        startEnvironment("online")
        // Tracking is switched on and trackers are set up first, so the asserts below show that
        // rejecting actively switches them off.
        AppPrefs.instance().trackingEnabled = true
        TrackingUtilities.setupTrackers(application)
        // The VIEW intent's data and push_id extra are expected to be passed on to the online
        // environment unchanged.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/artikel/1")).putExtra("push_id", "p-1")

        val splash = launch(view, accept = false)
        assertFalse(AppPrefs.instance().trackingEnabled)
        assertTrue(TrackingUtilities.getTrackers().isEmpty())
        val online = shadowOf(splash).nextStartedActivity
        assertEquals(ZGOOnlineEnvironmentActivity::class.java.name, online.component!!.className)
        assertEquals("https://example.org/artikel/1", online.dataString)
        assertEquals("p-1", online.getStringExtra("push_id"))
        // The flags are a bit mask, so CLEAR_TOP is tested with a bitwise and.
        assertTrue(online.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun storedConsentSkipsTheLayerAndAnUnknownStartOpensNothing() {
        onboardingShown()
        // This first launch stores the rejection; the second launch relies on it.
        val first = launch(accept = false)
        // nothing stored: the e-paper start
        assertEquals(UniverseActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        // An environment value that is neither "online" nor "epaper" should start nothing.
        startEnvironment("somewhere")
        // Tracking is set back to true so that the false read afterwards shows the stored
        // rejection being applied again without the layer.
        AppPrefs.instance().trackingEnabled = true
        // the layer is not opened again: the stored choice is read
        val splash = launch(accept = null)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(AppPrefs.instance().trackingEnabled)
    }
}
