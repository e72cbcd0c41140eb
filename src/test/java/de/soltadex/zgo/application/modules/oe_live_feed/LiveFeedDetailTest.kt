/*
 * Opens the live feed detail screen for two feed items with tracking turned on, and checks the
 * tracker events it sends and the buttons for text size, sharing and reading aloud. The local
 * server, on the port the settings name, both answers the pages and texts and receives the
 * tracker's requests; nextEvent reads the recorded requests in order and returns only tracker
 * events. setUp grants consent and turns tracking on before the trackers are set up, and tearDown
 * clears them and closes the server.
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import de.soltadex.gaapp.LocalServer
import de.soltadex.gaapp.R
import de.soltadex.gaapp.idleUntil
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
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveFeedDetailTest {
    // the Snowplow collector and the articles' pages and texts, on the port the app's settings name
    private val server = LocalServer(18080)
    private val text = "Der Text des Artikels, vorgelesen und gezählt."
    /**
     * Item B is first, so position 0 opens B; only B's text is served, three seconds late.
     */
    private val items = arrayListOf(
        FullRSS(guid = "B", articleid = "id-B", title = "Titel B", blurb = "Text B", url = "http://localhost:18080/page/B", source = "http://localhost:18080/text/B"),
        FullRSS(guid = "A", articleid = "id-A", title = "Titel A", url = "http://localhost:18080/page/A", source = "http://localhost:18080/text/A")
    )

    @Before
    fun setUp() {
        // the text comes late, so that what waits for it can be told from what doesn't
        server.serve("/text/B", text).delay("/text/B", 3000)
        ConsentPreferences.instance().setIsConsentGroupChecked("tracking", true)
        AppPrefs.instance().trackingEnabled = true
        TrackingUtilities.setupTrackers(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        TrackingUtilities.clear()
        server.close()
    }

    private fun open() = Robolectric.buildActivity(CSOELiveFeedDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CSOELiveFeedDetailActivity::class.java)
            .putExtra("extra_rss_list", items)
            .putExtra("position_livefeed_clicked", 0)
            .putExtra("livefeed_should_validate", false)
            .putExtra("access_source_extra", "category view")).setup()

    /** The next Snowplow event (other requests are passed over), or null when none comes. */
    private fun nextEvent(seconds: Long = 3): JSONObject? {
        // Returns null once no request arrives within the seconds given; each tracker event's body
        // is parsed as JSON.
        while (true) {
            val request = server.take(seconds) ?: return null
            if (request.uri.path == "/snowplow") return JSONObject(request.body)
        }
    }

    @Test
    fun pingsUntilIdleAndReportsTheArticleEnd() {
        val controller = open()
        // Moves the main looper clock five seconds so the first page ping falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val ping = nextEvent()!!
        assertEquals("page_ping", ping.getString("action"))
        // The first entity's articleId ties the ping to item B, the one opened.
        assertEquals("id-B", ping.getJSONArray("entities").getJSONObject(0).getJSONObject("data").getString("articleId"))

        // no interaction for 30 s: the pings stop
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // Drains the pings that fell due during the 30 seconds.
        while (nextEvent(1) != null) { }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        // Another 20 seconds of looper time bring no new event, so the pings have stopped.
        assertNull(nextEvent(1))

        controller.pause()
        // the pause does not wait for the article's text to be counted
        assertNull(nextEvent(1))
        var found: JSONObject? = null
        // Polls with a zero wait so the looper runs between tries until the delayed text arrives
        // and the end event is sent, all within the default 10 seconds.
        idleUntil { found = nextEvent(0); found != null }
        val end = found!!
        assertEquals("vl_liveevent_article_end", end.getString("name"))
        assertEquals("id-B", end.getJSONArray("entities").getJSONObject(0).getJSONObject("data").getString("articleId"))
    }

    @Test
    fun textSizeShareAndReadAloud() {
        val activity = open().get()
        // Found by guid, since the activity may hold a fragment for each item.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CSOELiveFeedDetailFragment>()
            .first { it.mRssItem?.guid == "B" }
        assertEquals(100, fragment.mWebView!!.settings.textZoom)
        activity.findViewById<ImageView>(R.id.rss_bigger_text).performClick()
        // One step adds 5, from 100 to 105.
        assertEquals(105, fragment.mWebView!!.settings.textZoom)
        // The first click brings 105 back to 100; the second would reach 95, but the zoom stays at
        // 100.
        activity.findViewById<ImageView>(R.id.rss_smaller_text).performClick()
        activity.findViewById<ImageView>(R.id.rss_smaller_text).performClick()
        // not below the minimum
        assertEquals(100, fragment.mWebView!!.settings.textZoom)
        // The web view loads the item's page URL, not its text source.
        assertEquals("http://localhost:18080/page/B", shadowOf(fragment.mWebView).lastLoadedUrl)

        activity.findViewById<ImageView>(R.id.rss_share).performClick()
        val share = shadowOf(activity).nextStartedActivity
        // Sharing goes through a chooser whose wrapped intent carries the text.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Titel B"))

        // the click does not wait for the text; it is spoken once it has arrived
        activity.findViewById<ImageView>(R.id.rss_text_to_speech).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Right after the click nothing has been spoken, as the server is still holding the text
        // back.
        assertNull(tts.lastSpokenText)
        idleUntil { tts.lastSpokenText != null }
        assertEquals(text, tts.lastSpokenText)
    }
}
