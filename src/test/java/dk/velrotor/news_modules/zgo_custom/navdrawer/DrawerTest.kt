/*
 * Robolectric tests of the navigation drawer in the e-paper activity (UniverseActivity) and in the
 * online environment. They cover which rows each shows, what a click on a row opens, and the
 * login, start switch, consent, push-theme and my-themes flows. Rows are found by their visible
 * title through rows, titles and click, which read only the drawer RecyclerView's current
 * children. Tests set state first by writing preferences, the ConsentPreferences singleton and the
 * AppConfig config objects. They then assert on the next started intent, the latest dialog, the
 * fragment in module_container or the stored preferences. The local server receives the push-theme
 * sync request and is closed after each test.
 */
package dk.velrotor.news_modules.zgo_custom.navdrawer

import android.content.Context
import android.content.DialogInterface
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.zgo_custom.OnboardingWebActivity
import de.soltadex.gaapp.LocalServer
import de.soltadex.gaapp.R
import de.soltadex.gaapp.allWithId
import de.soltadex.gaapp.idleUntil
import dk.velrotor.bookmarks.BookmarksFragment
import dk.velrotor.my_downloads.MyDownloadsFragment
import dk.velrotor.news_modules.BaseModuleContainer
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.zgo_custom.navdrawer.activities.PodcastsActivity
import dk.velrotor.news_modules.zgo_custom.navdrawer.activities.SettingsActivity
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A RecyclerView only creates children for rows that fit on screen. The very tall screen lets
 * every drawer row be laid out at once, so rows and titles see the whole list.
 */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private val application = RuntimeEnvironment.getApplication()
    /**
     * The push-themes test points the sync URL at this server and reads back the request it
     * received.
     */
    private val server = LocalServer()

    @After
    fun tearDown() = server.close()

    /**
     * setup() runs the full create, start and resume lifecycle, so the drawer is built when this
     * returns.
     */
    private fun <T : AppCompatActivity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Waits until the list has laid out at least one child, since it can still be empty right
     * after setup. Then it returns the children in display order.
     */
    private fun AppCompatActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.rv_navdrawer_item_list)
        idleUntil { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The start-switch row hides its normal title, so the switch's own title is read there
     * instead. That keeps one entry per row in the list.
     */
    private fun AppCompatActivity.titles() = rows().map {
        (it.findViewById<TextView>(R.id.tv_navdrawer_item_title).takeIf { t -> t.visibility == View.VISIBLE }
            ?: it.findViewById(R.id.tv_navdrawer_start_switch_item_title)).text.toString()
    }

    /**
     * Matches only the normal title view, so the start-switch row cannot be clicked this way; the
     * test clicks cl_switch_start_app directly. first throws if no row has the title.
     */
    private fun AppCompatActivity.click(title: String) {
        rows().first { it.findViewById<TextView>(R.id.tv_navdrawer_item_title).text == title }
            .findViewById<View>(R.id.cl_navdrawer_item).performClick()
        // The condition is already true; the call is used so the caller's asserts come after
        // idleUntil has run.
        idleUntil { true }
    }

    /**
     * Writing a username and password straight into the user preferences is what the tests treat
     * as logged in. No login screen is involved.
     */
    private fun logIn() = application.getSharedPreferences(UserPreferences.PREFERENCES, Context.MODE_PRIVATE).edit()
        .putString(UserPreferences.USERNAME, "leser").putString(UserPreferences.PASSWORD, "geheim").commit()

    /**
     * Activities started from the tested activities are recorded on the application's shadow. Each
     * call consumes one intent.
     */
    private fun started() = shadowOf(application).nextStartedActivity

    /**
     * Reads the text shown in the message area of the most recently created dialog.
     */
    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun rowsPerEnvironmentWithTheTabCategories() {
        // In the e-paper drawer with nobody logged in, the account row reads ANMELDEN.
        assertEquals(listOf("Ausgaben", "Meine Downloads", "Merkliste", "Podcasts", "Push-Themen", "Startansicht", "ANMELDEN",
            "Einstellungen", "Einführung", "Impressum", "Datenschutz", "Datenschutz-Einstellungen", "Kontakt"), open(UniverseActivity::class.java).titles())

        // The shared AppConfig object is changed in place before the activity is opened. Lokales
        // and Kreis name the same sub_category_to, so they are expected to appear as one
        // collapsible Region row after Aktuell.
        AppConfig.getConfig().onlineEnvironmentConfig.put("tab_categories", JSONArray(
            """[{"title": "Aktuell", "category": "aktuell"}, {"title": "Lokales", "category": "lokales", "sub_category_to": "Region"},
                {"title": "Kreis", "category": "kreis", "sub_category_to": "Region"}]"""))
        val online = open(ZGOOnlineEnvironmentActivity::class.java)
        // Only the first four rows are compared; the fixed rows after them are not checked here.
        assertEquals(listOf("Aktuell", "Region", "Themen wählen", "Merkliste"), online.titles().take(4))

        // the collapsible parent opens its sub-categories, which move the pager
        online.click("Region")
        // Region is the second row, index 1; its nested list holds the sub-categories.
        val nested = online.rows()[1].findViewById<RecyclerView>(R.id.rv_navdrawer_collapsable_item_list)
        idleUntil { nested.childCount == 2 }
        assertEquals(View.VISIBLE, nested.visibility)
        // The nested list holds Lokales and Kreis in config order, so index 1 is Kreis. Kreis is
        // the third tab (Aktuell 0, Lokales 1, Kreis 2), hence page 2.
        nested.getChildAt(1).findViewById<View>(R.id.cl_navdrawer_item).performClick()
        assertEquals(2, online.viewPager.currentItem)
    }

    @Test
    fun rowClicksOpenTheirScreens() {
        val activity = open(UniverseActivity::class.java)
        activity.click("Impressum")
        // The expected URL is the one the e-paper's imprint row sends as the web page to show.
        assertEquals("http://localhost:18080/impressum.html", started().getStringExtra(WebActivity.EXTRA_URL))
        activity.click("Datenschutz")
        assertEquals(application.getString(R.string.privacy_policy_url), started().getStringExtra(WebActivity.EXTRA_URL))
        activity.click("Einstellungen")
        assertEquals(SettingsActivity::class.java.name, started().component!!.className)
        activity.click("Podcasts")
        // The podcasts row passes an empty podcast id.
        assertEquals("", started().getStringExtra("podcast_id"))
        activity.click("Einführung")
        assertEquals(OnboardingWebActivity::class.java.name, started().component!!.className)

        // no mail app: the dialog with the phone number
        activity.click("Kontakt")
        // With no app resolving the mail intent, a dialog is expected whose message ends with the
        // support phone number.
        assertTrue(message().endsWith("unter " + application.getString(R.string.support_telephone)))
        // with one: the chooser, and the mail's body keeps its lines
        val mailApp = ComponentName("mail", "Mail")
        // Registering an activity with an ACTION_SEND filter makes the mail intent resolvable,
        // which switches Kontakt from the dialog to the chooser.
        shadowOf(application.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(application.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SEND))
        activity.click("Kontakt")
        // A chooser carries the intent it offers in EXTRA_INTENT, so the mail itself is read from
        // there.
        val mail = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // No one is logged in here, so the user line of the mail body reads null. The newlines are
        // checked so the body keeps its line breaks.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("---\nBenutzer: null\nGerät: "))

        activity.click("Meine Downloads")
        // These rows swap the fragment in module_container instead of starting an activity.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.module_container) is MyDownloadsFragment)
        activity.click("Merkliste")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.module_container) is BookmarksFragment)
        activity.click("Ausgaben")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.module_container) is BaseModuleContainer)
        assertEquals("Ausgaben", activity.supportActionBar!!.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_topbar_logo).visibility)
    }

    @Test
    fun loginLogoutStartSwitchAndConsent() {
        val activity = open(UniverseActivity::class.java)
        activity.click("ANMELDEN")
        assertEquals(LoginBuyActivity::class.java.name, started().component!!.className)

        logIn()
        // A fresh activity is opened after logging in, so its drawer is built with the stored
        // credentials and shows ABMELDEN.
        val logged = open(UniverseActivity::class.java)
        logged.click("ABMELDEN")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        assertFalse(UserPreferences.instance().hasCredentials)
        assertTrue("ANMELDEN" in logged.titles())

        // The start switch is the one row containing cl_switch_start_app. Its clicks are read back
        // from app_environment_preferences.
        val switch = logged.rows().first { it.findViewById<View>(R.id.cl_switch_start_app) != null }
        val prefs = application.getSharedPreferences("app_environment_preferences", Context.MODE_PRIVATE)
        // Each click flips the stored start environment: the first click here stores epaper and
        // the second online.
        switch.findViewById<View>(R.id.cl_switch_start_app).performClick()
        assertEquals("epaper", prefs.getString("zgo_app_start_environment", null))
        switch.findViewById<View>(R.id.cl_switch_start_app).performClick()
        assertEquals("online", prefs.getString("zgo_app_start_environment", null))
        // With online chosen, the online card is expected in this blue.
        assertEquals(Color.parseColor("#3BACFF"), switch.findViewById<CardView>(R.id.cv_online_switch).cardBackgroundColor.defaultColor)

        // Tracking consent is set first, so the negative button of the consent dialog must clear
        // it.
        ConsentPreferences.instance().setIsConsentGroupChecked("tracking", true)
        logged.click("Datenschutz-Einstellungen")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { true }
        assertFalse(ConsentPreferences.instance().isConsentGroupChecked("tracking"))
    }

    @Test
    fun pushThemesNeedLoginAndTargetingThenAreMergedSavedAndSynced() {
        val activity = open(UniverseActivity::class.java)
        activity.click("Push-Themen")
        // Push themes are gated in order: first a login is required, then targeting consent. Each
        // missing one gives its own message.
        assertEquals(application.getString(R.string.push_themes_no_login_description_text), message())
        logIn()
        activity.click("Push-Themen")
        assertEquals(application.getString(R.string.push_themes_no_targeting_description_text), message())

        ConsentPreferences.instance().setIsConsentGroupChecked("targeting", true)
        // The user id stored here is what the sync request must carry.
        application.getSharedPreferences(UserPreferences.USER_DATA, Context.MODE_PRIVATE).edit().putString("zgo_user_id", "u-17").commit()
        // Three themes are configured and the third is limited to the online environment. That is
        // why the e-paper dialog lists only two of them.
        AppConfig.getConfig().settings.put("push_themes_sync_url", server.url("/push_themes")).put("emarsys_push_themes", JSONArray(
            """[{"title": "Lokales", "category": "lokales", "push_theme_id": "2"}, {"title": "Sport", "category": "sport", "push_theme_id": "3"},
                {"title": "Nur online", "category": "online", "push_theme_id": "9", "show_only_in_online_environment": true}]"""))
        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        // A stored selection with Sport checked. It must be merged with the configured themes, so
        // Lokales appears unchecked beside it.
        prefs.edit().putString("zgo_push_theme_check_boxes", """[{"title": "Sport", "category": "sport", "is_checked": true, "push_theme_id": "3"}]""").commit()

        activity.click("Push-Themen")
        val dialog = activity.supportFragmentManager.findFragmentByTag("PushThemesSettings") as DialogFragment
        // allWithId finds views by id anywhere in the dialog; single also checks that there is
        // exactly one such list.
        val boxes = dialog.requireView().allWithId(R.id.rv_push_themes_list).single().let { it as RecyclerView }
            .let { list -> (0 until list.childCount).map { list.getChildAt(it) as CheckBox } }
        assertEquals(listOf("Lokales" to false, "Sport" to true), boxes.map { it.text.toString() to it.isChecked })
        // Checks Lokales, so Lokales and Sport are checked when the dialog is accepted.
        boxes[0].performClick()
        dialog.requireView().findViewById<View>(R.id.mb_push_themes_settings_accept).performClick()

        val saved = JSONArray(prefs.getString("zgo_push_theme_check_boxes", null))
        // The stored list holds all three configured themes, including the online-only one the
        // dialog did not show.
        assertEquals(listOf("Lokales", "Sport", "Nur online"), (0 until saved.length()).map { saved.getJSONObject(it).getString("title") })
        // The body of the request the server received, parsed as JSON.
        val sync = JSONObject(server.take(5)!!.body)
        assertEquals("u-17", sync.getString("user_id"))
        // Only the checked themes' ids are synced: Lokales "2" and Sport "3". The unchecked "9" is
        // left out.
        assertEquals("[\"2\",\"3\"]", sync.getJSONArray("themes").toString())
    }

    @Test
    fun myThemesChoiceFillsTheMyThemesTab() {
        val online = open(ZGOOnlineEnvironmentActivity::class.java)
        // Themen wählen opens the my-themes dialog, which reuses the push-themes list and accept
        // button ids.
        online.click("Themen wählen")
        val dialog = online.supportFragmentManager.findFragmentByTag("MyThemesSettings") as DialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_push_themes_list)
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.first { it.text == "Sport" }.performClick()
        dialog.requireView().findViewById<View>(R.id.mb_push_themes_settings_accept).performClick()
        idleUntil { true }

        val saved = JSONArray(PreferenceManager.getDefaultSharedPreferences(application).getString("zgo_theme_check_boxes", null))
        // Only the category of the checked box, sport, is expected to be stored as chosen.
        assertEquals(listOf("sport"), (0 until saved.length()).map { saved.getJSONObject(it) }.filter { it.getBoolean("is_checked") }.map { it.getString("category") })
        val myThemes = online.pagerAdapter.categoryList.indexOfFirst { it.isMyThemes == true }
        // With a choice stored, the My Themes page is a module container. OnlineEnvironmentTest
        // expects MyThemesTabFragment there when no choice exists.
        assertTrue(online.pagerAdapter.getItem(myThemes) is BaseModuleContainer)
    }
}
