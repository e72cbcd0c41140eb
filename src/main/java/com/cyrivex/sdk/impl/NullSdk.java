/*
 * A CyriVexSdk whose start methods ignore their arguments and return shared tracker objects, while
 * the scroll, attention, flush and scroll-tracking calls return without doing anything.
 */
package com.cyrivex.sdk.impl;

import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.api.ArticleReadTracker;
import com.cyrivex.sdk.api.AttentionTimeTracker;
import com.cyrivex.sdk.api.CyriVexSdk;

public class NullSdk implements CyriVexSdk {

    /**
     * Created once per NullSdk, so repeated start calls return the same instance.
     */
    private AttentionTimeTracker att = new NullAttentionTimeTracker();
    private ArticleReadTracker art = new NullArticleReadTracker();

    @Override
    public AttentionTimeTracker startAttentionTracker(String domainId, String articleId) {
        return att;
    }

    @Override
    public AttentionTimeTracker startAttentionTracker(String integrationAddress, String domainId, String articleId) {
        return att;
    }

    @Override
    public ArticleReadTracker startArticleReadTracker(String domainId, String articleId) {
        return art;
    }

    @Override
    public ArticleReadTracker startArticleReadTracker(String integrationAddress, String domainId, String articleId) {
        return art;
    }

    @Override
    public void setNewScrollPosition(int newPosition) {
    }

    @Override
    public void startAttention() {
    }

    @Override
    public void pauseAttention() {
    }

    @Override
    public void flushArticle() {
    }

    @Override
    public void trackScrolling(ScrollView scrollView) {
    }

    @Override
    public void trackScrolling(WebView webView) {
    }
}
