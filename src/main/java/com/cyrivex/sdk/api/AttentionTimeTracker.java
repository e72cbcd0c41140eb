/*
 * Per-article attention contract: attention is started and paused as the reader engages, scroll
 * percents arrive directly or from a ScrollView or WebView, and the time is then submitted.
 */
package com.cyrivex.sdk.api;

import android.webkit.WebView;
import android.widget.ScrollView;

public interface AttentionTimeTracker {
    void initializeTracker();

    void submitAttentionTime();

    void setNewScrollPosition(int newPositionPercent);

    void startAttention();

    void pauseAttention();

    void trackScrolling(ScrollView scrollView);

    void trackScrolling(WebView webView);

    AttentionTimeParams getParams();
}
