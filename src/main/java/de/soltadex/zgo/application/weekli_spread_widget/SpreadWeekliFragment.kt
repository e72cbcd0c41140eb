/*
 * Shows a brochure widget for one spread inside a web view. The fragment is built through
 * newInstance, which stores the spread in its arguments; onCreate reads it back and opens the
 * widget preferences, then onViewCreated sets up the web view, splits touch gestures between the
 * web view and its parent, and asks WISBrochureService to load the widget with attributes from
 * string resources and the stored region. Without internet the web view is hidden and a fallback
 * text is shown instead.
 */
package de.soltadex.zgo.application.weekli_spread_widget

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.velrotor.reader.base.fragment.AbstractSpreadFragment
import com.velrotor.reader.base.model.Spread
import com.velrotor.reader.base.utils.ConnectionLiveDataApi19
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISBrochureService
import de.soltadex.gaapp.R

class SpreadWeekliFragment : AbstractSpreadFragment() {
    /**
     * Set from the fragment arguments in onCreate.
     */
    private var spread: Spread? = null
    /**
     * Position of the last ACTION_DOWN, used to judge the direction of later moves.
     */
    var startX = 0f
    var startY = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spread = arguments?.getParcelable<Parcelable>(EXTRA_SPREAD) as Spread
        // Opened here because onViewCreated, which runs later, reads the region from these
        // preferences.
        sharedPreferences = requireContext().getSharedPreferences("weekli_shared_prefs", Context.MODE_PRIVATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.weekli_inspread_fragment, container, false)
    }

    override fun getItemId(): Int {
        // The item id is the spread's hash code, or 0 when no spread is set.
        return spread?.hashCode() ?: 0
    }


    override fun onVisibilityChanged(isVisible: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wis = WISBrochureService.getInstance()


        val webView = view.findViewById<WebView>(R.id.spread_weekli_webview)

        webView.settings.javaScriptEnabled = true
        webView.setBackgroundColor(Color.TRANSPARENT)

        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false

        webView.webViewClient = WebViewClient()

        // Keep mostly horizontal swipes inside the web view, let vertical ones go to the parent
        webView.setOnTouchListener { v, event ->
            val parent = v.parent
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // A move within 25 px vertically of the touch-down keeps the gesture in the
                    // web view; otherwise a move within 10 px horizontally lets the parent take
                    // it. For a touch-down at (100, 200), a move to (180, 210) blocks the parent,
                    // while a move to (105, 260) releases the gesture to it.
                    if (event.y > startY - 25f && event.y < startY + 25f) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else if (event.x > startX - 10f && event.x < startX + 10f) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    startY = event.y
                    startX = event.x
                }
                // A cancelled gesture hands intercepting back to the parent.
                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false lets the web view still receive and handle each event itself.
            false
        }

        val slot = resources.getString(R.string.spread_weekli_slot)
        val key = resources.getString(R.string.spread_weekli_key)
        val config = resources.getString(R.string.spread_weekli_config)

        val showTitle = "true"

        // Joined into a query string of the form slot=a&key=b&config=c&showTitle=true, which
        // attrFromQueryString reads.
        val attributes =
            "slot=$slot" +
                "&key=$key" +
                "&config=$config" +
                "&showTitle=$showTitle"

        // An unset region code is passed on as an empty string.
        val region = "${sharedPreferences.getString("weekli_shared_prefs_region_code", "")}"

        // Connectivity is checked only once, when the view is created.
        if (ConnectionLiveDataApi19.isInternetAvailable()) {
            wis.widget().activity(requireActivity()).webView(webView).attrFromQueryString(attributes).region(region).execute()
        } else {
            webView.visibility = View.GONE
            view.findViewById<TextView>(R.id.wv_webview_module_fallback_tv).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Argument key shared by newInstance and onCreate.
         */
        const val EXTRA_SPREAD = "extra_spread"

        @JvmStatic
        fun newInstance(spread: Spread): SpreadWeekliFragment {
            return SpreadWeekliFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_SPREAD, spread)
                }
            }
        }
    }

    lateinit var sharedPreferences: SharedPreferences
}
