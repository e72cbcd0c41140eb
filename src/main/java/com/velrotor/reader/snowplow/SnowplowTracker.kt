/*
 * Sends article tracking events to a Snowplow collector through one tracker that is built when the
 * object initializes. Each public tracking method fills a small map with the article id, the
 * article type ("plus" when protected, else "free"), the content type and a paywall flag, and
 * passes it to trackSelfDescribingEvent. That method sets the user ID and anonymisation from the
 * targeting consent, picks a page-ping or screen-view event, and attaches the map and the user
 * type as entities before tracking.
 */
package com.velrotor.reader.snowplow

import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.event.ScreenView
import com.snowplowanalytics.snowplow.event.Structured
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.LogLevel
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.AbstractTracker

object SnowplowTracker : AbstractTracker() {

    /**
     * Lazy, but forced during object initialization because the appId, configuration and tracker
     * initializers below read it.
     */
    private val resources by lazy { loadResources() }

    private val context by lazy { loadContext() }

    @JvmStatic
    val instance by lazy { loadInstance() }

    private var appId = resources.getString(R.string.snowplow_app_id)

    /**
     * Logging is verbose only when debug_verbose is true; screen-view autotracking is off, so only
     * the events tracked here are sent.
     */
    private val trackerConfig = TrackerConfiguration(appId)
        .logLevel(if(resources.getBoolean(R.bool.debug_verbose)) LogLevel.VERBOSE else LogLevel.OFF)
        .screenViewAutotracking(false)

    /**
     * Events are sent to the configured collector URL by POST.
     */
    private val networkConfig = NetworkConfiguration(resources.getString(R.string.snowplow_collector_url), HttpMethod.POST)

    /**
     * Property initializers run top to bottom, so this line must stay below the two configurations
     * it uses.
     */
    private var tracker: TrackerController = Snowplow.createTracker(context, resources.getString(R.string.snowplow_namespace), networkConfig, trackerConfig)


    /**
     * Tracks an event with Snowplow; ping events are sent as structured page pings,
     * all others as screen views. The event data and the user type are attached as entities.
     */
    private fun trackSelfDescribingEvent(eventData: Map<String, Any?>, eventName: String) {

        // User ID and anonymisation are set again on every event, so a consent change applies to
        // the next event sent.
        tracker.subject.userId = getCurrentUserID()
        tracker.userAnonymisation = !ConsentPreferences.instance().isConsentGroupChecked("targeting")
        // Only the ping name becomes a structured event with category "mobile" and action
        // "page_ping"; any other name, such as vl_liveevent_paywall_shown, becomes a screen view
        // with that name.
        val event = if (eventName == "vl_liveevent_article_ping") {
            Structured("mobile", "page_ping")
        } else {
            ScreenView(eventName)
        }
        event.entities.add(
            SelfDescribingJson(
                resources.getString(R.string.snowplow_json_schema),
                eventData
            )
        )
        // The user type goes in its own entity under a separate schema, next to the event data.
        event.entities.add(
            SelfDescribingJson(
                resources.getString(R.string.snowplow_user_type_json_schema),
                mapOf("userType" to getCurrentUserType())
            )
        )
        tracker.track(event)
    }

    /**
     * Without targeting consent, or when no ID is stored, the fixed fallback ID is sent.
     */
    private fun getCurrentUserID(): String =
        if (ConsentPreferences.instance().isConsentGroupChecked("targeting")) {
            UserPreferences.instance().getUserDataValue("zgo_user_id") ?: "000000-0000-000000-0000-000000"
        } else {
            "000000-0000-000000-0000-000000"
        }

    /**
     * Follows the same consent rule as getCurrentUserID, falling back to "anonym".
     */
    private fun getCurrentUserType(): String =
        if (ConsentPreferences.instance().isConsentGroupChecked("targeting")) {
            UserPreferences.instance().getUserDataValue("zgo_user_type") ?: "anonym"
        } else {
            "anonym"
        }

    /**
     * Track Paywall Shown Snowplow
     */

    override fun emarsysTrackPaywallShown(liveNewsArticle: FullRSS?) {
        val trackerData = hashMapOf<String, Any?>()

        // With a null article, only contentType and contentIsPaywall=true are sent.
        if (liveNewsArticle != null) {
            trackerData["articleId"] = liveNewsArticle.articleid
            trackerData["articleType"] = if (liveNewsArticle.isProtected) "plus" else "free"
        }
        trackerData["contentType"] = "article"
        trackerData["contentIsPaywall"] = true
        trackSelfDescribingEvent(trackerData, "vl_liveevent_paywall_shown")
    }

    /**
     * Track Ping Snowplow
     */
    override fun snowplowPing(liveNewsArticle: FullRSS) {
        val trackerData = hashMapOf<String, Any?>()

        trackerData["articleId"] = liveNewsArticle.articleid
        trackerData["articleType"] = if (liveNewsArticle.isProtected) "plus" else "free"
        trackerData["contentType"] = "article"
        // The flag stays false because a ping comes from an article being read, not from a
        // paywall.
        trackerData["contentIsPaywall"] = false
        trackSelfDescribingEvent(trackerData, "vl_liveevent_article_ping")
    }

    override fun emarsysTrackLiveArticleEnd(
        liveNewsArticle: FullRSS,
        accessSource: String?,
        scrollDepth: String?,
        startingTimeStamp: Long?,
        characterCount: String?
    ) {
        // The !! throws NullPointerException when startingTimeStamp is null; a non-null Long picks
        // the more specific overload below, so this call does not recurse.
        emarsysTrackLiveArticleEnd(liveNewsArticle, accessSource, scrollDepth, startingTimeStamp!!, characterCount)
    }

    fun emarsysTrackLiveArticleEnd(
        liveNewsArticle: FullRSS,
        accessSource: String?,
        scrollDepth: String?,
        startingTimeStamp: Long,
        characterCount: String?
    ) {
        // Builds the same four fields as snowplowPing, but sends them as a screen view named
        // vl_liveevent_article_end.
        val trackerData = hashMapOf<String, Any?>()

        trackerData["articleId"] = liveNewsArticle.articleid
        trackerData["articleType"] = if (liveNewsArticle.isProtected) "plus" else "free"
        trackerData["contentType"] = "article"
        trackerData["contentIsPaywall"] = false
        trackSelfDescribingEvent(trackerData, "vl_liveevent_article_end")
    }

}
