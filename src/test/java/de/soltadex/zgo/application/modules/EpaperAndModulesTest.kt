/*
 * Runs the e-paper and online environment screens against a LocalServer on a free port. setUp
 * serves a kiosk list of two issues and a list of three videos, and points the shared app settings
 * at them before any activity is built; tearDown closes the server. The tests follow the newest
 * issue into the reader with and without network, turn the e-paper screen to landscape and open
 * its drawer, and check which online modules the configured module types produce.
 */
package de.soltadex.zgo.application.modules

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.fragment.PageSpreadFragment
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.ui.CatalogReaderActivity
import de.soltadex.gaapp.LocalServer
import de.soltadex.gaapp.R
import de.soltadex.gaapp.allWithId
import de.soltadex.gaapp.idleUntil
import de.soltadex.zgo.application.weekli_spread_widget.SpreadWeekliFragment
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner::class)
class EpaperAndModulesTest {
    private val application = RuntimeEnvironment.getApplication()
    private val server = LocalServer()

    @Before
    fun setUp() {
        // Only c-2 carries a cover, spreads, sections and page categories; its two spreads, a page
        // spread and a weekli spread, become the reader's first two fragments.
        server.serve("/kiosk.json", """[
            {"catalog": "c-1", "title": "Ausgabe vom 16.12.", "published": "2026-12-16"},
            {"catalog": "c-2", "title": "Ausgabe vom 17.12.", "published": "2026-12-17", "cover": "${server.url("/c-2/cover.png")}",
             "spreads": [{"pages": ["${server.url("/c-2/1.png")}"]}, {"weekli": true}],
             "sections": [{"number": 1, "title": "Titelseite"}], "page_categories": {"1": "Titelseite"}}]""")
        // There are three videos, so a limit of 2 must drop the last one.
        server.serve("/videos.json", """[{"title": "Video 1", "url": "https://example.org/v1"}, {"title": "Video 2", "url": "https://example.org/v2"},
            {"title": "Video 3", "url": "https://example.org/v3"}]""")
        AppConfig.getConfig().settings.put("kiosk_url", server.url("/kiosk.json")).put("youtube_videos_url", server.url("/videos.json"))
            .put("weekli_widget_url", server.url("/weekli.html"))
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun newestIssueOpensItsSpreadsAndTheWeekliSpread() {
        val epaper = Robolectric.buildActivity(UniverseActivity::class.java).setup().get()
        // The issue list loads in the background, so the test polls the whole view tree until the
        // title view exists.
        idleUntil { epaper.window.decorView.allWithId(R.id.tv_newest_issue_title).isNotEmpty() }
        assertEquals("Ausgabe vom 17.12.", epaper.findViewById<TextView>(R.id.tv_newest_issue_title).text)
        assertEquals("2026-12-17", epaper.findViewById<TextView>(R.id.tv_newest_issue_date).text)
        // Page 1 of c-2 has the category "Titelseite" only in the kiosk's page_categories, so this
        // shows that data reaching the database.
        assertEquals("Titelseite", DatabaseHelper.getDatabaseHelper().getCategoryByPage(Catalog("c-2"), 1)!!.name)

        (epaper.findViewById<View>(R.id.iv_newest_issue_cover).parent as View).performClick()
        val open = shadowOf(application).nextStartedActivity
        assertEquals(CatalogReaderActivity::class.java.name, open.component!!.className)
        // Built from the captured intent so the reader gets the issue it was started for.
        val reader = Robolectric.buildActivity(CatalogReaderActivity::class.java, open).setup().get()
        val fragments = reader.supportFragmentManager.fragments
        assertTrue(fragments[0] is PageSpreadFragment)
        val weekli = fragments[1] as SpreadWeekliFragment
        val url = shadowOf(weekli.requireView().findViewById<WebView>(R.id.spread_weekli_webview)).lastLoadedUrl
        // Only the start is compared, so further parameters may follow; the URL itself is the
        // failure message.
        assertTrue(url, url.startsWith(server.url("/weekli.html?slot=inspread&key=local&config=default&showTitle=true")))

        // With no active network, the second reader shows the module's fallback text and hides its
        // web view.
        shadowOf(application.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(CatalogReaderActivity::class.java, open).setup().get()
        val fallback = offline.supportFragmentManager.fragments[1].requireView()
        assertEquals(View.VISIBLE, fallback.findViewById<View>(R.id.wv_webview_module_fallback_tv).visibility)
        assertEquals(View.GONE, fallback.findViewById<View>(R.id.spread_weekli_webview).visibility)
    }

    @Test
    fun aTurnKeepsTheNewestIssueAndTheDrawerButton() {
        // The controller is kept so the configuration change reaches the same activity.
        val controller = Robolectric.buildActivity(UniverseActivity::class.java).setup()
        idleUntil { controller.get().window.decorView.allWithId(R.id.tv_newest_issue_title).isNotEmpty() }
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(application.resources.configuration)
        // Read again after the change, since the controller may now hold a recreated activity.
        val epaper = controller.get()
        idleUntil { epaper.window.decorView.allWithId(R.id.tv_newest_issue_title).isNotEmpty() }
        assertEquals("Ausgabe vom 17.12.", epaper.findViewById<TextView>(R.id.tv_newest_issue_title).text)

        // The drawer button is found as the first ImageButton without an id in the toolbar.
        epaper.toolbar.allWithId(View.NO_ID).first { it is ImageButton }.performClick()
        // Robolectric draws nothing, so the drawer's slide is moved on by hand
        idleUntil(advanceMs = 100) { epaper.drawerLayout.computeScroll(); epaper.drawerLayout.isDrawerOpen(GravityCompat.START) }
    }

    @Test
    fun adVideoAndGuideModulesAreBuiltByTheirTypes() {
        // Set before the activity is built, so its tabs and modules come from this configuration.
        AppConfig.getConfig().onlineEnvironmentConfig
            .put("tab_categories", JSONArray("""[{"title": "Aktuell", "category": "aktuell"}, {"title": "Sport", "category": "sport"}]"""))
            .put("category_modules_configuration", JSONObject("""{"modules": [{"type": "VLDFP"}, {"type": "VLYoutube", "limit": 2}]}"""))
        val online = Robolectric.buildActivity(ZGOOnlineEnvironmentActivity::class.java).setup().get()
        // Looks up the first tab's fragment again on every call, so each check reads its current
        // view.
        val page = { (online.pagerAdapter.instantiateItem(online.viewPager, 0) as Fragment).requireView() }
        idleUntil { page().allWithId(R.id.ll_youtube_videos).isNotEmpty() && page().allWithId(R.id.ll_navigation_guide).isNotEmpty() }
        // The ad module shows up as the ad placeholder text.
        assertTrue(page().allWithId(View.NO_ID).any { it is TextView && it.text == application.getString(R.string.ad_placeholder) })

        val videos = page().allWithId(R.id.ll_youtube_videos).single() as LinearLayout
        // The limit of 2 keeps the first two of the three served videos.
        assertEquals(listOf("Video 1", "Video 2"), (0 until videos.childCount).map { (videos.getChildAt(it) as TextView).text })
        assertTrue((page() as SwipeRefreshLayout).isEnabled)
        videos.getChildAt(1).performClick()
        val video = shadowOf(application).nextStartedActivity
        // Clicking the second row opens its URL with a plain VIEW intent.
        assertEquals(Intent.ACTION_VIEW to "https://example.org/v2", video.action to video.dataString)
    }
}
