/*
 * Do-nothing ArticleReadTracker: no request is sent, the page-loaded flag is ignored and getParams
 * returns null.
 */
package com.cyrivex.sdk.impl;

import com.cyrivex.sdk.api.ArticleReadParams;
import com.cyrivex.sdk.api.ArticleReadTracker;

class NullArticleReadTracker implements ArticleReadTracker {

    @Override
    public void sendArticleLoadRequest() {
    }

    @Override
    public ArticleReadParams getParams() {
        return null;
    }

    @Override
    public void setPageLoaded(boolean pageLoaded) {
    }
}
