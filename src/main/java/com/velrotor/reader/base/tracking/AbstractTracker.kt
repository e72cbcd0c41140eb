/*
 * Base class for trackers. Every event method here does nothing, so a subclass sends only the
 * events it overrides. isTrackingEnabled starts true and changes only through enableTracking,
 * which subclasses may extend. The load helpers fetch the app's resources and context from
 * ContextHolder.
 */
package com.velrotor.reader.base.tracking

import android.content.Context
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS

/**
 * A tracker that TrackingUtilities hands the app's events to; each tracker overrides the events it sends.
 */
abstract class AbstractTracker {

    /**
     * How the reader zoomed an article.
     */
    enum class ZoomMethod(val text: String) {
        PINCH("pinch"),
        DOUBLE_TAP("double tap")
    }

    /**
     * TrackingUtilities forwards events only to trackers whose flag is true at the moment of the
     * call.
     */
    var isTrackingEnabled = true
        private set

    open fun enableTracking(enable: Boolean) {
        isTrackingEnabled = enable
    }

    open fun trackRSS(rssItem: FullRSS) {}

    open fun emarsysTrackPaywallShown(liveNewsArticle: FullRSS?) {}

    open fun snowplowPing(liveNewsArticle: FullRSS) {}

    open fun emarsysTrackLiveArticleEnd(
        liveNewsArticle: FullRSS,
        accessSource: String?,
        scrollDepth: String?,
        startingTimeStamp: Long?,
        characterCount: String?
    ) {}

    open fun trackScreenOpening(screenName: String) {}

    fun loadResources(): AppResources = ContextHolder.getInstance().appResources

    fun loadContext(): Context = ContextHolder.getInstance().context

    fun loadInstance(): AbstractTracker = this
}
