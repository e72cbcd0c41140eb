package com.cyrivex.sdk.impl;

import android.webkit.JavascriptInterface;

/**
 * Reached by the page's script as "AndroidApi": hands the page's scroll percent to its callback.
 */
public class HtmlJsTrackingInterface {

    public interface Callback {
        void trackScrollPosition(int scrollPosition);
    }

    private final Callback callback;

    public HtmlJsTrackingInterface(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void trackScrollPosition(int scrollPosition) {
        callback.trackScrollPosition(scrollPosition);
    }
}
