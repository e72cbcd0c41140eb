/*
 * Per-article tracker contract: send the load request, expose params, set the page-loaded flag.
 */
package com.cyrivex.sdk.api;

public interface ArticleReadTracker {
    void sendArticleLoadRequest();

    ArticleReadParams getParams();

    void setPageLoaded(boolean pageLoaded);
}
