/*
 * Tests the app's tracking utilities under Robolectric, with consent and tracking switched on
 * before every test. One test points the SDK at a local server and follows the load requests and
 * attention pings that each tracked article causes. The other reads the analytics events the
 * collector on port 18080 receives and checks their names, article data and the user data that
 * targeting consent allows. Work posted to the main looper is run by idling it.
 */
package com.velrotor.reader.base.tracking

import android.content.Context
import android.os.Looper
import com.cyrivex.sdk.CyriVex
import com.cyrivex.sdk.CyriVexConfig
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import de.soltadex.gaapp.LocalServer
import de.soltadex.zgo.application.smartocto.SmartoctoTracker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The protected article is expected as a plus article, the other as free.
     */
    private val plus = FullRSS(guid = "g1", articleid = "a1", url = "https://example.org/1", isProtected = true)
    private val free = FullRSS(guid = "g2", articleid = "a2", url = "https://example.org/2")
    // the Snowplow collector that R.string.snowplow_collector_url names
    private val collector = LocalServer(18080)

    @Before
    fun allowTracking() {
        // Consent and the tracking switch are set before setupTrackers, which comes last.
        ConsentPreferences.instance().setIsConsentGroupChecked("tracking", true)
        AppPrefs.instance().trackingEnabled = true
        TrackingUtilities.setupTrackers(context)
    }

    @After
    fun tearDown() {
        SmartoctoTracker.stopTracking()
        // Runs what stopping posted to the main looper before the trackers are cleared.
        shadowOf(Looper.getMainLooper()).idle()
        TrackingUtilities.clear()
        collector.close()
    }

    /** The next request, once the attention tick that sent it has also counted it (it does so just after). */
    private fun LocalServer.next(): Map<String, String> = take(5)!!.query().also { Thread.sleep(200) }

    /** The next Snowplow event; the SDK's requests from the same port are passed over. */
    private fun event() = JSONObject(generateSequence { collector.take(5) }.first { it.uri.path == "/snowplow" }.body)

    @Test
    fun smartoctoDrivesTheSdkPerArticle() = LocalServer().use { sdk ->
        CyriVex.setup(CyriVexConfig.Builder(context, "4711").customApiUrl(sdk.url("/ingest")).build())

        TrackingUtilities.trackRSS(plus)
        // Idling lets the main-looper work of trackRSS run, which sends the load request and the
        // first ping.
        shadowOf(Looper.getMainLooper()).idle()
        // The load request carries t 0, the article id as pid and the article URL as d; the first
        // attention ping with seq 0 follows.
        assertEquals(listOf("0", "a1", "https://example.org/1"), sdk.next().let { listOf(it["t"], it["pid"], it["d"]) })
        assertEquals("a1/0", sdk.next().let { "${it["pid"]}/${it["seq"]}" })

        // the same article again only resumes; a new one flushes the first
        TrackingUtilities.trackRSS(plus)
        shadowOf(Looper.getMainLooper()).idle()
        TrackingUtilities.trackRSS(free)
        shadowOf(Looper.getMainLooper()).idle()
        // a1's sequence reaches 1 before a2's load request and its own first ping arrive.
        assertEquals("a1/1", sdk.next().let { "${it["pid"]}/${it["seq"]}" })
        assertEquals("0/a2", sdk.next().let { "${it["t"]}/${it["pid"]}" })
        assertEquals("a2/0", sdk.next().let { "${it["pid"]}/${it["seq"]}" })

        SmartoctoTracker.pauseAttentionTracking()
        SmartoctoTracker.stopTracking()
        // Stopping sends a2's last ping, seq 1, and nothing comes after it.
        assertEquals("a2/1", sdk.next().let { "${it["pid"]}/${it["seq"]}" })
        assertNull(sdk.take(6))
    }

    @Test
    fun snowplowSendsTheEventsWithTheUserThatConsentAllows() {
        ConsentPreferences.instance().setIsConsentGroupChecked("targeting", true)
        // commit writes the user data at once, before the events below read it.
        context.getSharedPreferences(UserPreferences.USER_DATA, Context.MODE_PRIVATE).edit()
            .putString("zgo_user_id", "u-17").putString("zgo_user_type", "abo").commit()

        TrackingUtilities.emarsysTrackPaywallShown(plus)
        TrackingUtilities.snowplowPing(free)
        TrackingUtilities.emarsysTrackLiveArticleEnd(free, "category view", "40", 1000L, "1200")
        // The events arrive in call order, one per call.
        val events = List(3) { event() }

        assertEquals("vl_liveevent_paywall_shown", events[0].getString("name"))
        assertEquals("page_ping", events[1].getString("action"))
        assertEquals("vl_liveevent_article_end", events[2].getString("name"))
        val paywall = events[0].getJSONArray("entities").getJSONObject(0).getJSONObject("data")
        // plus and contentIsPaywall true come from the protected article.
        assertEquals("a1/plus/true", "${paywall["articleId"]}/${paywall["articleType"]}/${paywall["contentIsPaywall"]}")
        assertEquals("free", events[2].getJSONArray("entities").getJSONObject(0).getJSONObject("data")["articleType"])
        for (event in events) {
            assertEquals("u-17", event.getString("userId"))
            // In each event the first entity holds the article data and the second the user type.
            assertEquals("abo", event.getJSONArray("entities").getJSONObject(1).getJSONObject("data")["userType"])
        }

        // Withdrawing targeting consent alone changes the user data in the next event.
        ConsentPreferences.instance().setIsConsentGroupChecked("targeting", false)
        TrackingUtilities.snowplowPing(free)
        val anonymous = event()
        // The id u-17 is replaced by the fixed id asserted here, with anonymisation flagged and
        // the user type anonym.
        assertEquals("000000-0000-000000-0000-000000", anonymous.getString("userId"))
        assertTrue(anonymous.getBoolean("userAnonymisation"))
        assertEquals("anonym", anonymous.getJSONArray("entities").getJSONObject(1).getJSONObject("data")["userType"])
    }
}
