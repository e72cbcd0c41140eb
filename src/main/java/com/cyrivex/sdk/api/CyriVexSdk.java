/*
 * Public tracking surface. The start methods build one tracker per article, either at the default
 * address or at a given integration address. The other calls are aimed at the current article's
 * attention tracker, and flushArticle ends the article.
 */
package com.cyrivex.sdk.api;

import android.webkit.WebView;
import android.widget.ScrollView;

public interface CyriVexSdk {
    AttentionTimeTracker startAttentionTracker(String domainId, String articleId);

    AttentionTimeTracker startAttentionTracker(String integrationAddress, String domainId, String articleId);

    ArticleReadTracker startArticleReadTracker(String domainId, String articleId);

    ArticleReadTracker startArticleReadTracker(String integrationAddress, String domainId, String articleId);

    void setNewScrollPosition(int newPosition);

    void startAttention();

    void pauseAttention();

    void flushArticle();

    void trackScrolling(ScrollView scrollView);

    void trackScrolling(WebView webView);
}
