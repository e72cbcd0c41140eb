/*
 * Holds the process-wide list of trackers and fans each event out to them. setupTrackers empties
 * the list and, only when AppPrefs reports tracking allowed, adds the Snowplow and Smartocto
 * singletons and enables both. With tracking off the list stays empty and every event call does
 * nothing. Each event call filters by the flag at call time, so a tracker disabled later stops
 * getting events without being removed.
 */
package com.velrotor.reader.base.tracking

import android.content.Context
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.snowplow.SnowplowTracker
import de.soltadex.zgo.application.smartocto.SmartoctoTracker

/**
 * The set-up trackers; each event is handed to every one of them that is enabled.
 */
object TrackingUtilities {

    interface EngagementDurationHandler {
        fun resetEngagementTimer()
    }

    private val trackers = mutableListOf<AbstractTracker>()

    @JvmStatic
    fun getTrackers(): List<AbstractTracker> = trackers.toList()

    @JvmStatic
    fun clear() {
        trackers.clear()
    }

    /**
     * Sets up Snowplow and Smartocto when the user allowed tracking, else none.
     */
    @JvmStatic
    fun setupTrackers(context: Context) {
        // The list is cleared first so that repeated setup calls do not register the same
        // singletons twice.
        clear()
        if (AppPrefs.instance().trackingEnabled) {
            trackers.add(SnowplowTracker.instance)
            trackers.add(SmartoctoTracker.instance)
            trackers.forEach { it.enableTracking(true) }
        }
    }

    /**
     * Nothing measures engagement time in this app.
     */
    @JvmStatic
    fun getEngagementDurationHandler(): EngagementDurationHandler? = null

    private fun enabled() = trackers.filter { it.isTrackingEnabled }

    @JvmStatic
    fun trackRSS(rssItem: FullRSS) = enabled().forEach { it.trackRSS(rssItem) }

    @JvmStatic
    fun emarsysTrackPaywallShown(liveNewsArticle: FullRSS?) = enabled().forEach { it.emarsysTrackPaywallShown(liveNewsArticle) }

    @JvmStatic
    fun snowplowPing(liveNewsArticle: FullRSS) = enabled().forEach { it.snowplowPing(liveNewsArticle) }

    @JvmStatic
    fun emarsysTrackLiveArticleEnd(
        liveNewsArticle: FullRSS,
        accessSource: String?,
        scrollDepth: String?,
        startingTimeStamp: Long?,
        characterCount: String?
    ) = enabled().forEach {
        it.emarsysTrackLiveArticleEnd(liveNewsArticle, accessSource, scrollDepth, startingTimeStamp, characterCount)
    }

    @JvmStatic
    fun trackScreenOpening(screenName: String) = enabled().forEach { it.trackScreenOpening(screenName) }
}
