/*
 * Robolectric tests for the online environment's tabbed pages. setUp serves a live feed from a
 * local server with one item each for aktuell, sport and lokales. It configures three tabs:
 * Aktuell, Sport and a My Themes tab without a category, with one live feed module listed for
 * category pages. The shown helper waits until a page's feed list has rows and the navigation
 * guide exists. It then returns the row titles and the page's last module view, which the tests
 * compare with each tab's category or with the stored my-themes choice.
 */
package dk.velrotor.news_modules.zgo_custom.online_environment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.utils.AppConfig
import de.soltadex.gaapp.LocalServer
import de.soltadex.gaapp.R
import de.soltadex.gaapp.allWithId
import de.soltadex.gaapp.idleUntil
import dk.velrotor.news_modules.zgo_custom.navdrawer.my_themes_settings.MyThemesTabFragment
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
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The tall screen lets every module of a page be laid out, so the navigation guide at the end of
 * the list exists as a view.
 */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner::class)
class OnlineEnvironmentTest {
    private val server = LocalServer()

    @Before
    fun setUp() {
        val now = SimpleDateFormat("dd.MM.yyyy HH:mm").format(Date())
        // 86,400,000 ms is 24 hours, so each item's window runs from now to a day later.
        val tomorrow = SimpleDateFormat("dd.MM.yyyy HH:mm").format(Date(System.currentTimeMillis() + 86_400_000L))
        // One item per category whose title is "Titel " plus the category, so a page's rows show
        // which categories it took from the feed.
        server.serve("/feed", JSONArray(listOf("aktuell", "sport", "lokales").map {
            mapOf("guid" to it, "title" to "Titel $it", "category" to it, "published" to now, "startdate" to now, "endDate" to tomorrow)
        }).toString())
        AppConfig.getConfig().settings.put("live_feed_url", server.url("/feed"))
        AppConfig.getConfig().onlineEnvironmentConfig
            .put("tab_categories", JSONArray("""[{"title": "Aktuell", "category": "aktuell"}, {"title": "Sport", "category": "sport"},
                {"title": "Meine Themen", "is_my_themes": true}]"""))
            .put("category_modules_configuration", JSONObject("""{"modules": [{"type": "CSOELiveFeedArticleTeaserModule"}]}"""))
    }

    @After
    fun tearDown() = server.close()

    /**
     * instantiateItem returns the fragment the adapter holds for that position, creating it if
     * needed.
     */
    private fun ZGOOnlineEnvironmentActivity.page(position: Int): Fragment =
        pagerAdapter.instantiateItem(viewPager, position) as Fragment

    /** The page's rows, once shown, and its last module's view. */
    private fun ZGOOnlineEnvironmentActivity.shown(position: Int): Pair<List<String>, View> {
        var rows = emptyList<String>()
        var modules: RecyclerView? = null
        // The block is rerun until it returns true; returning false means the page, its feed list
        // or the guide is not laid out yet.
        idleUntil {
            val view = page(position).view ?: return@idleUntil false
            val list = view.allWithId(R.id.rv_oe_live_feed_module).firstOrNull() as RecyclerView? ?: return@idleUntil false
            // The module list is the feed list's parent, taken only once the guide exists, so it
            // is complete when the wait ends.
            modules = view.allWithId(R.id.ll_navigation_guide).firstOrNull()?.let { list.parent as RecyclerView }
            rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_live_feed_item_title).text.toString() }
            rows.isNotEmpty() && modules != null
        }
        // The last child of the module list is the module expected to hold the navigation guide.
        return rows to modules!!.getChildAt(modules!!.childCount - 1)
    }

    @Test
    fun aTabPerCategoryWithItsFeedAndTheNavigationGuideLast() {
        val activity = Robolectric.buildActivity(ZGOOnlineEnvironmentActivity::class.java).setup().get()
        assertEquals(listOf("Aktuell", "Sport", "Meine Themen"), (0 until activity.tabLayout.tabCount).map { activity.tabLayout.getTabAt(it)!!.text })

        val (rows, last) = activity.shown(0)
        // The first page shows only the item whose category is aktuell.
        assertEquals(listOf("Titel aktuell"), rows)
        val guide = last.findViewById<LinearLayout>(R.id.ll_navigation_guide)
        // The guide lists every tab title in tab order, including My Themes.
        assertEquals(listOf("Aktuell", "Sport", "Meine Themen"), (0 until guide.childCount).map { (guide.getChildAt(it) as TextView).text })

        // the guide moves the pager
        guide.getChildAt(1).performClick()
        assertEquals(1, activity.viewPager.currentItem)
        // Guide entry 1 is Sport, so the pager moves to page 1, which shows only the sport item.
        assertEquals(listOf("Titel sport"), activity.shown(1).first)

        // My Themes without a choice
        assertTrue(activity.page(2) is MyThemesTabFragment)
    }

    @Test
    fun myThemesShowsTheChosenCategories() {
        // Sport and Lokales are checked and Aktuell is not, so the My Themes page should show just
        // those two categories' items.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("zgo_theme_check_boxes",
            """[{"title": "Sport", "category": "sport", "is_checked": true}, {"title": "Lokales", "category": "lokales", "is_checked": true},
                {"title": "Aktuell", "category": "aktuell", "is_checked": false}]""").commit()
        val activity = Robolectric.buildActivity(ZGOOnlineEnvironmentActivity::class.java).setup().get()
        activity.viewPagerGoToPositionOfTitle("Meine Themen")
        // Aktuell's item is absent because it is unchecked. The order Sport, Lokales matches both
        // the stored choice and the feed order.
        assertEquals(listOf("Titel sport", "Titel lokales"), activity.shown(2).first)
    }
}
