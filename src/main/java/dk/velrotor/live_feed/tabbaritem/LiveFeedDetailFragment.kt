/*
 * Reads a FullRSS item from the fragment arguments in onCreate, then builds a WebView in
 * onCreateView that loads the item's url. The text zoom comes from the "live.feed.actvitiy"
 * SharedPreferences key zoomText, and is 100 when nothing is saved. Later changes to that key are
 * followed through a listener registered in onCreateView and unregistered in onDestroyView, so the
 * zoom tracks the saved value while the view exists.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.FullRSS

/**
 * A live-feed item's page in a web view, at the text zoom that the detail screen saves.
 */
open class LiveFeedDetailFragment : Fragment() {

    /**
     * Null when no item was passed, and then nothing is loaded.
     */
    var mRssItem: FullRSS? = null
    var mWebView: WebView? = null

    /**
     * Set in onCreateView; onDestroyView relies on it having been set.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Kept in a field because SharedPreferences holds listeners only weakly. Unregistering also
     * needs this same instance.
     */
    private val zoomListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        if (key == ZOOM_TEXT) mWebView?.settings?.textZoom = preferences.getInt(ZOOM_TEXT, 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRssItem = arguments?.getSerializable(EXTRA_RSS_ITEM) as FullRSS?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        prefs = requireContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        return WebView(requireContext()).also { webView ->
            mWebView = webView
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // it to a browser.
            webView.webViewClient = WebViewClient()
            // textZoom is a percentage, so a saved 150 shows text at 1.5 times normal size.
            webView.settings.textZoom = prefs.getInt(ZOOM_TEXT, 100)
            prefs.registerOnSharedPreferenceChangeListener(zoomListener)
            mRssItem?.let { webView.loadUrl(it.url) }
        }
    }

    override fun onDestroyView() {
        prefs.unregisterOnSharedPreferenceChangeListener(zoomListener)
        // Cleared so a late zoom callback finds no view and does nothing.
        mWebView = null
        super.onDestroyView()
    }

    companion object {
        const val EXTRA_RSS_ITEM = "extra_rss_item"
        /** Where the detail screen keeps the text zoom. */
        const val PREFERENCES = "live.feed.actvitiy"
        const val ZOOM_TEXT = "zoomText"
    }
}
