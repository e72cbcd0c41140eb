/*
 * Serves a feed of ten items whose times are set relative to now, and configures one tab with
 * three teaser modules: two rows from position 0, all rows from position 2, and the top theme.
 * openTab builds the online environment and waits until all three lists have rows. The tests check
 * which items each list shows and in what order, how a reused row is rebound, and what clicks do
 * on free and protected items and without network.
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.ui.LoginBuyActivity
import de.soltadex.gaapp.LocalServer
import de.soltadex.gaapp.R
import de.soltadex.gaapp.allWithId
import de.soltadex.gaapp.idleUntil
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

// tall enough for the three modules to show at once
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner::class)
class LiveFeedTeaserTest {
    private val server = LocalServer()
    private val application = RuntimeEnvironment.getApplication()

    /**
     * at(-2) is now minus 2 × 3,600,000 ms, formatted as "dd.MM.yyyy HH:mm".
     */
    private fun at(hours: Int): String = SimpleDateFormat("dd.MM.yyyy HH:mm").format(Date(System.currentTimeMillis() + hours * 3_600_000L))

    /**
     * By default an item starts when published, ends 24 hours ahead and is in "aktuell"; flags are
     * added last, so they can replace any key. For example, item("Z", -9, end = -1) ended an hour
     * ago.
     */
    private fun item(guid: String, published: Int, start: Int = published, end: Int = 24, category: String = "aktuell", vararg flags: Pair<String, Any>) =
        JSONObject(mapOf("guid" to guid, "articleid" to "id-$guid", "title" to "Titel $guid", "blurb" to "Text $guid",
            "url" to "http://127.0.0.1/$guid", "category" to category, "published" to at(published), "startdate" to at(start),
            "endDate" to at(end)) + flags)

    @Before
    fun setUp() {
        // Against the expected rows: X is canceled, Y starts in two hours, Z ended an hour ago and
        // S is in another category, and none of them shows; C, published five hours ago, still
        // comes before B and A.
        server.serve("/feed", JSONArray(listOf(
            item("A", -2), item("B", -1), item("C", -5, flags = arrayOf("priority" to 5, "isProtected" to true)),
            item("D", -3, start = -8 * 24), item("E", -4, start = -8 * 24, flags = arrayOf("isLebenswelten" to true)),
            item("X", -1, flags = arrayOf("isCanceled" to true)), item("Y", -1, start = 2), item("Z", -9, end = -1),
            item("S", -1, category = "sport"), item("T", -6, category = "sport", flags = arrayOf("isTop" to true))
        )).toString())
        AppConfig.getConfig().settings.put("live_feed_url", server.url("/feed"))
        // There is one tab, so the three modules all sit on its single page.
        AppConfig.getConfig().onlineEnvironmentConfig
            .put("tab_categories", JSONArray("""[{"title": "Aktuell", "category": "aktuell"}]"""))
            .put("category_modules_configuration", JSONObject("""{"modules": [
                {"type": "CSOELiveFeedArticleTeaserModule", "amount": 2, "starting_position": 0},
                {"type": "CSOELiveFeedArticleTeaserModule", "amount": -1, "starting_position": 2},
                {"type": "CSOELiveFeedArticleTeaserModule", "is_top_theme": true}]}"""))
    }

    @After
    fun tearDown() = server.close()

    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tv_live_feed_item_title).text.toString().trim()
    }

    private fun openTab(): List<RecyclerView> {
        val activity = Robolectric.buildActivity(ZGOOnlineEnvironmentActivity::class.java).setup().get()
        var lists = emptyList<RecyclerView>()
        // lists is reassigned on every round, so the last look at the view tree is what gets
        // returned.
        idleUntil {
            lists = activity.window.decorView.allWithId(R.id.rv_oe_live_feed_module).map { it as RecyclerView }
            lists.size == 3 && lists.all { it.childCount > 0 }
        }
        return lists
    }

    @Test
    fun rowsAreFilteredSortedAndSliced() {
        // The three lists come in view-tree order: the first two rows, the rest, and the top
        // theme.
        val (first, rest, top) = openTab()
        assertEquals(listOf("Titel C", "Titel B"), titles(first))
        assertEquals(listOf("Titel A", "Titel E"), titles(rest))
        // T, though in the sport category, is the top-theme module's only row.
        assertEquals(listOf("Titel T"), titles(top))

        // the protected item's title starts with the plus icon
        val protectedTitle = first.getChildAt(0).findViewById<TextView>(R.id.tv_live_feed_item_title).text as Spanned
        // One ImageSpan on the first character marks item C as protected.
        assertEquals(1, protectedTitle.getSpans(0, 1, ImageSpan::class.java).size)
        val info = first.getChildAt(1).findViewById<TextView>(R.id.tv_live_feed_item_info_text).text.toString()
        // Only both ends are checked, since the middle holds a time that moves with the clock.
        assertTrue(info, info.startsWith("aktuell / ") && info.endsWith(" Uhr / Lesedauer: 0 min."))
    }

    @Test
    fun aReboundRowShowsOnlyItsOwnItem() {
        // The adapter is tested on its own, with a FrameLayout as the parent.
        val adapter = CSOELiveFeedArticleTeaserModuleAdapter(application)
        adapter.submitList(listOf(
            FullRSS(guid = "A", title = "Titel A", blurb = "Text A", byline = "Anna Berger", kicker = "Politik", category = "aktuell"),
            FullRSS(guid = "B", title = "Titel B", image = server.url("/B.png"), category = "aktuell")))
        val holder = adapter.onCreateViewHolder(FrameLayout(application), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.liveFeedItemImageView.visibility)
        // Binding B into the holder that showed A makes the image appear and clears A's blurb,
        // author, author prefix and subcategory to "", as B has none of them.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.liveFeedItemImageView.visibility)
        assertEquals(listOf("Titel B", "", "", "", ""), listOf(holder.titleTextView, holder.blurbTextView, holder.authorTextView,
            holder.authorTextViewPrefix, holder.subcategoryTextView).map { it.text.toString() })
    }

    @Test
    fun openingItemsSharingAndNoNetwork() {
        val (first) = openTab()
        // Row 1 holds the free item B, and row 0 holds the protected item C.
        first.getChildAt(1).findViewById<android.view.View>(R.id.iv_live_feed_item_share).performClick()
        val share = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http://127.0.0.1/B"))

        // a free item opens the detail screen with the items the reader may see
        first.getChildAt(1).findViewById<android.view.View>(R.id.cl_live_feed_item).performClick()
        val detail = shadowOf(application).nextStartedActivity
        assertEquals(CSOELiveFeedDetailActivity::class.java.name, detail.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val items = detail.getSerializableExtra("extra_rss_list") as List<FullRSS>
        // The list passed on leaves out protected C, and B, the row clicked, is at position 0.
        assertEquals(listOf("B", "A", "D", "E"), items.map { it.guid })
        assertEquals(0, detail.getIntExtra("position_livefeed_clicked", -1))

        // a protected item needs access: the login screen opens, and no detail screen
        first.getChildAt(0).findViewById<android.view.View>(R.id.cl_live_feed_item).performClick()
        // The login start may come after the click returns, so the test waits for it; after it, no
        // further activity is queued.
        idleUntil { shadowOf(application).peekNextStartedActivity() != null }
        assertEquals(LoginBuyActivity::class.java.name, shadowOf(application).nextStartedActivity.component!!.className)
        assertNull(shadowOf(application).nextStartedActivity)

        shadowOf(application.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Without network, a click shows the no-network dialog and opens nothing.
        first.getChildAt(1).findViewById<android.view.View>(R.id.cl_live_feed_item).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(application.getString(R.string.no_network), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(shadowOf(application).nextStartedActivity)
    }
}
