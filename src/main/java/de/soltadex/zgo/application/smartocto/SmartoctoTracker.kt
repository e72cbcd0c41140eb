/*
 * Keeps one article under read and attention tracking with the CyriVex SDK, remembering that
 * article and whether attention is paused. trackRSS posts its work to the main looper, flushing
 * the previous article before starting trackers for a new one. pauseAttentionTracking and
 * stopTracking instead act at once on the calling thread, and only when the tracking consent group
 * is checked.
 */
package de.soltadex.zgo.application.smartocto

import android.os.Handler
import android.os.Looper

import com.cyrivex.sdk.CyriVex
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.tracking.AbstractTracker

object SmartoctoTracker : AbstractTracker() {

    private val TAG = "SmartoctoTracker"
    private var currentFullRSSItem: FullRSS? = null

    @JvmStatic
    val instance: SmartoctoTracker by lazy { SmartoctoTracker }

    /**
     * Starts true because no article is tracked yet, so a pause has nothing to do.
     */
    private var isAttentionPaused = true

    override fun trackRSS(rssItem: FullRSS) {
        Handler(Looper.getMainLooper()).post {
            // Same article again: only resume attention tracking
            if (currentFullRSSItem != null && currentFullRSSItem!!.guid == rssItem.guid) {
                if (isAttentionPaused) {
                    CyriVex.tracking().startAttention()
                    isAttentionPaused = false
                }
                return@post
            }

            // The previous article is flushed before its state is replaced.
            currentFullRSSItem?.let {
                CyriVex.tracking().flushArticle()
                currentFullRSSItem = null
                isAttentionPaused = true
            }
            currentFullRSSItem = rssItem

            CyriVex.tracking().startArticleReadTracker(rssItem.url, rssItem.articleid)

            CyriVex.tracking().startAttentionTracker(rssItem.url, rssItem.articleid)

            isAttentionPaused = false
        }
    }

    fun pauseAttentionTracking() {
        if (ConsentPreferences.instance().isConsentGroupChecked("tracking") && currentFullRSSItem != null) {
            if (!isAttentionPaused) {
                CyriVex.tracking().pauseAttention()
                isAttentionPaused = true
            }
        }
    }

    fun stopTracking() {
        if (ConsentPreferences.instance().isConsentGroupChecked("tracking")) {
            currentFullRSSItem?.let {
                if (!isAttentionPaused) {
                    CyriVex.tracking().pauseAttention()
                    isAttentionPaused = true
                }
                // Once cleared, the next trackRSS call, even for the same guid, starts new
                // trackers.
                CyriVex.tracking().flushArticle()
                currentFullRSSItem = null
            }
        }
    }
}
