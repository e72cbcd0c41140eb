/*
 * Tests the tracking SDK under Robolectric against a local HTTP server that receives every backend
 * request at /ingest, and reads each request's query parameters. The tests cover builder checks
 * and feature choice, then the article read flow: a load request at once and a read request once
 * the main looper is advanced. They go on to attention pings with their sequence, scroll position
 * and attention times, and the lifetime, session and per-load tokens. Timed work is driven by
 * idling the main looper, and waits on the server return null when nothing arrives.
 */
package com.cyrivex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.cyrivex.sdk.api.SdkFeatures;
import com.cyrivex.sdk.helpers.ParametersMap;
import com.cyrivex.sdk.helpers.TimeProvider;
import com.cyrivex.sdk.helpers.TokenProvider;
import com.cyrivex.sdk.helpers.Preferences;
import com.cyrivex.sdk.helpers.RandomGenerator;
import com.cyrivex.sdk.impl.HtmlJsTrackingInterface;
import com.cyrivex.sdk.impl.NullSdk;
import com.cyrivex.sdk.impl.WorkingAttentionTimeTracker;
import com.cyrivex.sdk.requests.TrackingRequest;

import de.soltadex.gaapp.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CyriVexTest {
    private static final String ARTICLE = "https://example.org/artikel/1";

    private Context context;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        // Flushes whatever article a test left tracking, before the server it sends to is closed.
        CyriVex.tracking().flushArticle();
        server.close();
    }

    private CyriVexConfig.Builder builder() {
        // Every config built here sends to this test's server, with the site id 4711 that requests
        // carry as f.
        return new CyriVexConfig.Builder(context, 4711).customApiUrl(server.url("/ingest"));
    }

    /** The next request, once the attention tick that sent it has also counted it (it does so just after). */
    private Map<String, String> next() throws InterruptedException {
        // This is null when no request arrives within the wait, and next then returns null too.
        LocalServer.Request request = server.take(10);
        Thread.sleep(200);
        return request == null ? null : request.query();
    }

    @Test
    public void builderChecksAndFeatureChoice() {
        // Each invalid argument throws at once: a null context, an empty site id, a negative
        // timeout, a null URL and an empty log tag.
        assertThrows(CyriVexException.class, () -> new CyriVexConfig.Builder(null, "1"));
        assertThrows(CyriVexException.class, () -> new CyriVexConfig.Builder(context, ""));
        assertThrows(CyriVexException.class, () -> builder().sessionTimeoutInSeconds(-1));
        assertThrows(CyriVexException.class, () -> builder().customApiUrl(null));
        assertThrows(CyriVexException.class, () -> builder().doLogWithTag(""));

        // Requests are on by default and doLog adds logging; noBackendRequests takes the requests
        // away, leaving logging or nothing.
        assertEquals(SdkFeatures.API_CALLING, builder().build().getConfiguredSdkFeatures());
        assertEquals(SdkFeatures.API_AND_LOGGING, builder().doLog().build().getConfiguredSdkFeatures());
        assertEquals(SdkFeatures.LOGGING, builder().doLogWithTag("T").noBackendRequests().build().getConfiguredSdkFeatures());
        assertEquals(SdkFeatures.NOTHING, builder().noBackendRequests().build().getConfiguredSdkFeatures());
        // a custom URL after noBackendRequests switches requests on again
        assertEquals(SdkFeatures.API_CALLING,
                new CyriVexConfig.Builder(context, "1").noBackendRequests().customApiUrl("http://x").build().getConfiguredSdkFeatures());
    }

    @Test
    public void setupGivesNothingLoggingOrSending() throws Exception {
        CyriVex.setup(builder().noBackendRequests().build());
        // With neither requests nor logging, the set-up gives the do-nothing implementation.
        assertTrue(CyriVex.tracking() instanceof NullSdk);

        ShadowLog.clear();
        CyriVex.setup(builder().doLogWithTag("SdkLog").noBackendRequests().build());
        CyriVex.tracking().startArticleReadTracker(ARTICLE, "a1");
        // With logging only, the request is built and logged with its full URL and query, yet the
        // server gets nothing.
        assertTrue(ShadowLog.getLogsForTag("SdkLog").get(0).msg.startsWith(server.url("/ingest") + "?"));
        assertNull(server.take(1));

        CyriVex.setup(builder().doLogWithTag("SdkLog").build());
        CyriVex.tracking().startArticleReadTracker(ARTICLE, "a2");
        assertEquals("a2", next().get("pid"));
        // The log was cleared before the second set-up, so the two entries are the logged-only
        // request and this sent one.
        assertEquals(2, ShadowLog.getLogsForTag("SdkLog").size());
    }

    @Test
    public void articleReadSendsLoadThenReadRequest() throws Exception {
        CyriVex.setup(builder().build());
        Map<String, Integer> social = new HashMap<>();
        social.put("fb", 3);
        social.put("tw", 0);
        // what is set after the start goes into the read request only
        CyriVex.tracking().startArticleReadTracker(ARTICLE, "a1").getParams()
                .setWordCount(250).setSocialNetworkCounts(social);

        Map<String, String> load = next();
        // The load request carries t 0, the article URL as d, the site id, the page id and the
        // channel, with no b and a non-empty x.
        assertEquals("0", load.get("t"));
        assertEquals(ARTICLE, load.get("d"));
        assertEquals("4711", load.get("f"));
        assertEquals("a1", load.get("pid"));
        assertEquals("Android", load.get("ch"));
        assertFalse(load.containsKey("b"));
        assertFalse(load.get("x").isEmpty());

        // Ten seconds of main looper time let the pending read request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Map<String, String> read = next();
        assertEquals("1", read.get("t"));
        assertEquals("250", read.get("wc"));
        assertEquals("", read.get("a"));
        assertEquals("3", read.get("fb"));
        // A count of 0 is left out while fb 3 is sent; x matches the load, so both requests of one
        // article share it.
        assertFalse(read.containsKey("tw"));
        assertEquals(load.get("x"), read.get("x"));
    }

    @Test
    public void readRequestIsNotSentAfterFlush() throws Exception {
        CyriVex.setup(builder().build());
        CyriVex.tracking().startArticleReadTracker(ARTICLE, "a1");
        assertEquals("0", next().get("t"));
        // Flushing within the ten seconds cancels the read request, so nothing reaches the server.
        CyriVex.tracking().flushArticle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(server.take(1));
    }

    @Test
    public void attentionPingsPauseResumeAndFlush() throws Exception {
        CyriVex.setup(builder().build());
        CyriVex.tracking().startAttentionTracker(ARTICLE, "a1");
        Map<String, String> first = next();
        // The first ping starts the sequence at 0, with scroll position 0.
        assertEquals("0", first.get("seq"));
        assertEquals("0", first.get("sp"));
        assertEquals("a1", first.get("pid"));
        assertFalse(first.get("ts").isEmpty());

        CyriVex.tracking().pauseAttention();
        CyriVex.tracking().setNewScrollPosition(40);
        CyriVex.tracking().startAttention();
        // The position set while paused is sent with the resume ping, and seq counts up by one per
        // ping.
        Map<String, String> resumed = next();
        assertEquals("1", resumed.get("seq"));
        assertEquals("40", resumed.get("sp"));

        CyriVex.tracking().flushArticle();
        // Flushing sends one last ping, and no tick follows within the next wait.
        assertEquals("2", next().get("seq"));
        assertNull(server.take(6));
    }

    @Test
    public void attentionTimeAcrossPauseAndResume() throws Exception {
        // This clock is moved by hand and read by the tracker below through its TimeProvider.
        final long[] now = {0};
        TimeProvider time = new TimeProvider() {
            @Override
            public long getCurrentTime() {
                return now[0];
            }
        };
        // The tracker is built directly, without CyriVex.setup, so this test controls its time and
        // its request target.
        TokenProvider tokens = new TokenProvider(new Preferences(context), new RandomGenerator(), 1800);
        WorkingAttentionTimeTracker tracker = new WorkingAttentionTimeTracker(ARTICLE, "a1", "4711",
                new TrackingRequest(server.url("/ingest"), SdkFeatures.API_CALLING, "T"), tokens, time);
        tracker.initializeTracker();
        Map<String, String> ping = next();
        // at, ar and seq are joined into one string, so one assertion checks all three.
        assertEquals("0/0/0", ping.get("at") + "/" + ping.get("ar") + "/" + ping.get("seq"));

        now[0] = 5000;
        ping = next();
        // The 5000 ms on the clock count in both at and ar, and this is the second ping.
        assertEquals("5000/5000/1", ping.get("at") + "/" + ping.get("ar") + "/" + ping.get("seq"));

        tracker.pauseAttention();
        // The 15000 ms that pass while paused are not counted.
        now[0] = 20000;
        tracker.startAttention();
        ping = next();
        // the saved 5000 stay in "at"; "ar" starts again with the new span
        assertEquals("5000/0/2", ping.get("at") + "/" + ping.get("ar") + "/" + ping.get("seq"));
        tracker.pauseAttention();
    }

    @Test
    public void scrollDepthFromScrollViewAndWebView() throws Exception {
        CyriVex.setup(builder().build());
        CyriVex.tracking().startAttentionTracker(ARTICLE, "a1");
        // The initial ping is taken out of the way.
        next();

        ScrollView scrollView = new ScrollView(context);
        View content = new FrameLayout(context);
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        // The scroll view is measured and laid out by hand, giving a 400 high viewport over 2000
        // of content.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 300, 400);
        CyriVex.tracking().trackScrolling(scrollView);
        scrollView.scrollTo(0, 600);
        CyriVex.tracking().pauseAttention();
        // Pausing and starting again sends a ping with the current position.
        CyriVex.tracking().startAttention();
        // The expected 50 matches the visible bottom, 600 + 400 = 1000, as a share of the 2000
        // content height.
        assertEquals("50", next().get("sp"));

        WebView webView = new WebView(context);
        CyriVex.tracking().trackScrolling(webView);
        // trackScrolling switches on JavaScript for the page and registers the AndroidApi bridge.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        ((HtmlJsTrackingInterface) shadowOf(webView).getJavascriptInterface("AndroidApi")).trackScrollPosition(70);
        // The bridge is called as the page's script would call it, and the flush ping then carries
        // 70.
        CyriVex.tracking().flushArticle();
        assertEquals("70", next().get("sp"));
    }

    @Test
    public void tokensLifetimeKeptSessionRenewedVisitPerLoad() throws Exception {
        // the session token is renewed once more than a second has passed since it was made
        CyriVex.setup(builder().sessionTimeoutInSeconds(1).build());
        CyriVex.tracking().startArticleReadTracker(ARTICLE, "a1");
        Map<String, String> first = next();
        CyriVex.tracking().startArticleReadTracker(ARTICLE, "a2");
        // first and soon are a moment apart, within the one-second session.
        Map<String, String> soon = next();
        // Sleeping 2.5 s passes the session timeout before a3 loads.
        Thread.sleep(2500);
        CyriVex.tracking().startArticleReadTracker(ARTICLE, "a3");
        Map<String, String> later = next();
        // a new set-up reads the lifetime token from storage
        CyriVex.setup(builder().build());
        CyriVex.tracking().startArticleReadTracker(ARTICLE, "a4");
        Map<String, String> newSetup = next();

        // u is the session token and is renewed only after the timeout; x changes with every load;
        // ul, the lifetime token, survives both the timeout and a new set-up.
        assertEquals(first.get("u"), soon.get("u"));
        assertNotEquals(first.get("u"), later.get("u"));
        assertNotEquals(first.get("x"), soon.get("x"));
        assertEquals(first.get("ul"), later.get("ul"));
        assertEquals(first.get("ul"), newSetup.get("ul"));
    }
}
