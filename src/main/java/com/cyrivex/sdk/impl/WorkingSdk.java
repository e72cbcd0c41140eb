/*
 * Routes tracking for one article at a time. The start methods build a tracker with a
 * TrackingRequest aimed at the given address and the shared TokenProvider, store it as the current
 * one and fire its first step: the read tracker sends its load request, the attention tracker
 * initialises. Starting again overwrites the stored tracker without flushing the old one. The
 * argument-less calls reach only the current attention tracker and do nothing when none is set,
 * which is the state before any start and after flushArticle.
 */
package com.cyrivex.sdk.impl;

import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.CyriVexConfig;
import com.cyrivex.sdk.api.ArticleReadTracker;
import com.cyrivex.sdk.api.AttentionTimeTracker;
import com.cyrivex.sdk.api.CyriVexSdk;
import com.cyrivex.sdk.helpers.Preferences;
import com.cyrivex.sdk.helpers.RandomGenerator;
import com.cyrivex.sdk.helpers.TimeProvider;
import com.cyrivex.sdk.helpers.TokenProvider;
import com.cyrivex.sdk.requests.TrackingRequest;

/**
 * The SDK that logs and / or sends, as the config's features say. It keeps the current article's
 * trackers; the calls without a tracker argument go to them.
 */
public class WorkingSdk implements CyriVexSdk {

    private final CyriVexConfig config;
    /**
     * Built once per SDK, so every tracker shares one token store in the "cyrivex" preferences and
     * the configured session timeout.
     */
    private final TokenProvider tokenProvider;
    private ArticleReadTracker articleReadTracker;
    private AttentionTimeTracker attentionTimeTracker;

    public WorkingSdk(CyriVexConfig config) {
        this.config = config;
        this.tokenProvider = new TokenProvider(new Preferences(config.getContext()), new RandomGenerator(),
                config.getSessionTimeoutInSeconds());
    }

    /**
     * Each tracker gets its own request object; the feature mode and log tag come from the config.
     */
    private TrackingRequest request(String url) {
        return new TrackingRequest(url, config.getConfiguredSdkFeatures(), config.getLogTag());
    }

    @Override
    public AttentionTimeTracker startAttentionTracker(String domainId, String articleId) {
        return startAttentionTracker(config.getApiUrl(), domainId, articleId);
    }

    @Override
    public AttentionTimeTracker startAttentionTracker(String integrationAddress, String domainId, String articleId) {
        // Two domain ids go in: the caller's for this article and the config's own.
        attentionTimeTracker = new WorkingAttentionTimeTracker(domainId, articleId, config.getDomainId(),
                request(integrationAddress), tokenProvider, new TimeProvider());
        attentionTimeTracker.initializeTracker();
        return attentionTimeTracker;
    }

    @Override
    public ArticleReadTracker startArticleReadTracker(String domainId, String articleId) {
        return startArticleReadTracker(config.getApiUrl(), domainId, articleId);
    }

    @Override
    public ArticleReadTracker startArticleReadTracker(String integrationAddress, String domainId, String articleId) {
        // Same pairing as the attention tracker, but no TimeProvider is given.
        articleReadTracker = new WorkingArticleReadTracker(domainId, articleId, config.getDomainId(),
                request(integrationAddress), tokenProvider);
        articleReadTracker.sendArticleLoadRequest();
        return articleReadTracker;
    }

    @Override
    public void setNewScrollPosition(int newPosition) {
        // Scroll updates that arrive before a start or after a flush are silently dropped by this
        // check.
        if (attentionTimeTracker != null) {
            attentionTimeTracker.setNewScrollPosition(newPosition);
        }
    }

    @Override
    public void startAttention() {
        if (attentionTimeTracker != null) {
            attentionTimeTracker.startAttention();
        }
    }

    @Override
    public void pauseAttention() {
        if (attentionTimeTracker != null) {
            attentionTimeTracker.pauseAttention();
        }
    }

    @Override
    public void flushArticle() {
        if (attentionTimeTracker != null) {
            attentionTimeTracker.submitAttentionTime();
            attentionTimeTracker.pauseAttention();
        }
        if (articleReadTracker != null) {
            articleReadTracker.setPageLoaded(false);
        }
        // After this, the next article needs new start calls; calls in between are no-ops.
        attentionTimeTracker = null;
        articleReadTracker = null;
    }

    @Override
    public void trackScrolling(ScrollView scrollView) {
        if (attentionTimeTracker != null) {
            attentionTimeTracker.trackScrolling(scrollView);
        }
    }

    @Override
    public void trackScrolling(WebView webView) {
        if (attentionTimeTracker != null) {
            attentionTimeTracker.trackScrolling(webView);
        }
    }
}
