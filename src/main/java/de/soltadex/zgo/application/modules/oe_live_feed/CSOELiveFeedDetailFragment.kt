/*
 * Reports how a live-feed article was read. onCreateView records the start time, and onPause sends
 * an end event with the scroll depth and the length of the text fetched from the item's source
 * URL. The event is sent only when the activity's preferences hold a non-blank access source and
 * the network is available. A stored "category view" is then rewritten to "article view".
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.NetworksUtility

import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailFragment

import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

class CSOELiveFeedDetailFragment : LiveFeedDetailFragment() {
    private val EXTRA_RSS_ITEM = "extra_rss_item"
    var startingTimeStamp : Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)
        // Set again each time the view is created, so the reading time counts from the latest view
        // creation.
        startingTimeStamp = System.currentTimeMillis()
        return result
    }

    override fun onPause() {
        super.onPause()
        mRssItem?.let {
            // let is inline, so this return leaves onPause when there is no activity.
            val sharedPref = this.activity?.getPreferences(Context.MODE_PRIVATE) ?: return
            val source = sharedPref.getString(ACCESS_SOURCE, "").orEmpty()
            if (!source.isBlank()) {
                if (NetworksUtility.isNetworkAvailable()) {
                    // Main.immediate reads the scroll depth now; the end is tracked once the text
                    // has been counted, without holding up the pause. The scope is not tied to the
                    // fragment, so leaving the article does not cancel it.
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        // Arguments are evaluated left to right, so scrollDepth and
                        // startingTimeStamp are taken before getNumberOfCharacthers suspends.
                        TrackingUtilities.emarsysTrackLiveArticleEnd(
                            it,
                            source,
                            scrollDepth,
                            startingTimeStamp,
                            getNumberOfCharacthers(it.source)
                        )
                    }
                }
                // Only this value is rewritten, and any other non-blank source stays as it is.
                if (source.equals("category view")) {
                    sharedPref.edit().putString(ACCESS_SOURCE, "article view").apply()
                }
            }
        }
    }

    private val scrollDepth: String get() {
        return mWebView?.let {
            // Scrolled percentage of the scrollable height. With contentHeight 2000, scale 1.5 and
            // height 1000, totalHeight is 2000, so scrollY 500 gives 500 / 20 = "25".
            val totalHeight = it.contentHeight * it.scale - it.height
            if (it.scrollY > 0) String.format("%d", (it.scrollY / (totalHeight / 100.0)).roundToInt()) else "0"
        } ?: "0"
    }

    /**
     * Suspends until the fetch on IO ends. Returns the text length, or "null" when the fetch fails.
     */
    private suspend fun getNumberOfCharacthers(urlToParse : String) : String =
        getTextFromUrl(urlToParse)?.length.toString()

    private suspend fun getTextFromUrl(url: String) : String? = withContext(Dispatchers.IO) {
        try {
            // Any exception, a malformed URL included, ends in null.
            URL(url).readText()
        } catch (e: Exception) {
            null
        }
    }


    companion object {
        fun newInstance(rssItem: FullRSS): CSOELiveFeedDetailFragment {
            return CSOELiveFeedDetailFragment().apply {
                // bundleOf throws IllegalArgumentException for a value type a Bundle can't hold.
                arguments = bundleOf(EXTRA_RSS_ITEM to rssItem)
            }
        }

        const val ACCESS_SOURCE = "access_source"
    }
}
