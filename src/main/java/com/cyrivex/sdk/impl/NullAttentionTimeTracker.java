/*
 * Do-nothing AttentionTimeTracker: every call returns at once without timing, submitting or
 * attaching anything to the given ScrollView or WebView, and getParams returns null, so callers
 * that read params must handle null.
 */
package com.cyrivex.sdk.impl;

import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.api.AttentionTimeParams;
import com.cyrivex.sdk.api.AttentionTimeTracker;

class NullAttentionTimeTracker implements AttentionTimeTracker {

    @Override
    public void initializeTracker() {
    }

    @Override
    public void submitAttentionTime() {
    }

    @Override
    public void setNewScrollPosition(int newPositionPercent) {
    }

    @Override
    public void startAttention() {
    }

    @Override
    public void pauseAttention() {
    }

    @Override
    public void trackScrolling(ScrollView scrollView) {
    }

    @Override
    public void trackScrolling(WebView webView) {
    }

    @Override
    public AttentionTimeParams getParams() {
        return null;
    }
}
