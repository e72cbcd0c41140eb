/*
 * Holds the identifiers for an attention-time measurement. The constructor rejects a null or empty
 * domain id or article URL. The article id and referrer are optional, set through chainable
 * setters, and stay null until set.
 */
package com.cyrivex.sdk.api;

import com.cyrivex.sdk.CyriVexException;

public class AttentionTimeParams {
    private String domainId;
    private String articleUrl;
    private String articleId;
    private String referrer;

    public AttentionTimeParams(String domainId, String articleUrl) {
        if (domainId == null || domainId.isEmpty()) {
            throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative. Please check the docs.");
        } else if (articleUrl == null || articleUrl.isEmpty()) {
            throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative. Please check the docs.");
        }
        this.domainId = domainId;
        this.articleUrl = articleUrl;
    }

    /**
     * The constructor enforces these conditions and no method reassigns either field, so instances
     * built through it always pass.
     */
    public boolean hasRequiredData() {
        return articleUrl != null && !articleUrl.isEmpty() && domainId != null && !domainId.isEmpty();
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getReferrer() {
        return referrer;
    }

    /**
     * Accepts null, which simply clears a value set earlier.
     */
    public AttentionTimeParams setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public AttentionTimeParams setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }
}
