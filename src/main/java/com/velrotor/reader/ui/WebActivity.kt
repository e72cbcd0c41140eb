/*
 * Shows one web page in a WebView, set up entirely from intent extras that the companion's
 * intent() writes. onCreate reads the title, the close-button flag, the URL, the fallback URL and
 * the JavaScript flag, in that order. When the URL is blank, the fallback loads directly. When a
 * main-frame load fails, the fallback loads in its place. Subclasses pass their own class to
 * intent() to reuse the same extras, and they can reach webView once onCreate has run.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.velrotor.reader.base.R

/**
 * A web page under its title; when the page can't be loaded, the fallback URL is loaded instead.
 */
open class WebActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = intent.getStringExtra(EXTRA_TITLE)
        // The close button is shown unless the caller passed false, so it also appears when the
        // extra is absent.
        if (intent.getBooleanExtra(EXTRA_SHOW_CLOSE, true)) {
            toolbar.setNavigationIcon(R.drawable.ic_drawer_cross)
            toolbar.setNavigationOnClickListener { finish() }
        }

        // orEmpty turns a missing extra into a blank string, so the isNotBlank checks below treat
        // absent and empty alike.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val fallbackUrl = intent.getStringExtra(EXTRA_FALLBACK_URL).orEmpty()
        webView = findViewById(R.id.wv_web_activity)
        webView.settings.javaScriptEnabled = intent.getBooleanExtra(EXTRA_JAVASCRIPT, true)
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only main-frame failures switch pages, so a failing image or script leaves the
                // page as it is. The URL comparison stops a loop: if the fallback itself fails,
                // its request URL equals fallbackUrl as a string, and nothing is reloaded.
                if (request.isForMainFrame && fallbackUrl.isNotBlank() && request.url.toString() != fallbackUrl) {
                    view.loadUrl(fallbackUrl)
                }
            }
        }
        webView.loadUrl(if (url.isNotBlank()) url else fallbackUrl)
    }

    companion object {
        const val EXTRA_URL = "web_url"
        const val EXTRA_FALLBACK_URL = "web_fallback_url"
        const val EXTRA_TITLE = "web_title"
        const val EXTRA_SHOW_CLOSE = "web_show_close"
        const val EXTRA_JAVASCRIPT = "web_javascript"

        /**
         * Takes the target class so subclasses such as OnboardingWebActivity share these extras.
         * Null strings are stored as null extras and read back in onCreate as blank.
         */
        fun intent(activity: Activity, target: Class<out Activity>, url: String?, fallbackUrl: String?, title: String?,
                   showCloseButton: Boolean, javaScriptEnabled: Boolean) =
            Intent(activity, target)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FALLBACK_URL, fallbackUrl)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SHOW_CLOSE, showCloseButton)
                .putExtra(EXTRA_JAVASCRIPT, javaScriptEnabled)

        @JvmStatic
        fun openWebActivity(activity: Activity?, url: String?, fallbackUrl: String?, title: String?,
                            showCloseButton: Boolean, javaScriptEnabled: Boolean) {
            // A null activity turns the call into a no-op.
            activity?.startActivity(intent(activity, WebActivity::class.java, url, fallbackUrl, title, showCloseButton, javaScriptEnabled))
        }
    }
}
