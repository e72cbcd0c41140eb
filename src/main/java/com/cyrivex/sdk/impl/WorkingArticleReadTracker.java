/*
 * Sends two tracking requests for one article view. On load it sends an initial request (type "0")
 * carrying the article metadata and the three tokens. Ten seconds later it sends a reading request
 * (type "1") built from the same parameter map plus the word count and social counts. The
 * remaining fields must be set through getParams until hasRequiredData passes, and
 * setPageLoaded(false) during the delay suppresses the reading request.
 */
package com.cyrivex.sdk.impl;

import android.os.Handler;

import com.cyrivex.sdk.CyriVexException;
import com.cyrivex.sdk.api.ArticleReadParams;
import com.cyrivex.sdk.api.ArticleReadTracker;
import com.cyrivex.sdk.helpers.ParametersMap;
import com.cyrivex.sdk.helpers.TokenProvider;
import com.cyrivex.sdk.requests.TrackingRequest;

import java.util.Map;

public class WorkingArticleReadTracker implements ArticleReadTracker {

    private TrackingRequest request;
    private ArticleReadParams articleReadParams;
    private TokenProvider tokenProvider;
    /**
     * Delay in milliseconds before the reading request, fixed at 10000 by the constructor.
     */
    private int articleReadTriggerTime;
    private boolean pageLoaded;
    private static String INITIAL_REQUEST_TYPE_IDENTIFIER = "0";
    private static String READING_REQUEST_TYPE_IDENTIFIER = "1";

    public WorkingArticleReadTracker(String domainId, String articleId, String authorization,
                                     TrackingRequest request, TokenProvider tokenProvider) {
        pageLoaded = false;
        articleReadTriggerTime = 10000;

        // Any null or empty identifier, or a null collaborator, rejects the tracker before any
        // field is set.
        if (articleId == null || articleId.isEmpty() || domainId == null || domainId.isEmpty() || authorization == null ||
                authorization.isEmpty() || request == null || tokenProvider == null) {

            throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative." +
                    " Please check the docs.");
        }

        this.request = request;
        this.tokenProvider = tokenProvider;
        articleReadParams = new ArticleReadParams(authorization, domainId);
        articleReadParams.setArticleId(articleId);
    }

    @Override
    public void sendArticleLoadRequest() {

        if (!articleReadParams.hasRequiredData()) {
            throw new CyriVexException("Missing some required parameters. Please, check the docs");
        }

        // The visit token is renewed before the map is built so that "x" carries the new visit's
        // token. The session token in "u" may also be renewed at this point.
        tokenProvider.makeNewVisitToken();
        final ParametersMap requestParams = generateRequestParams();
        request.send(requestParams);
        setPageLoaded(true);
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one. The delayed read then runs on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendArticleReadRequest(requestParams);
            }
        }, articleReadTriggerTime);
    }

    private void sendArticleReadRequest(ParametersMap paramsMap) {
        // This flag is cleared only through setPageLoaded(false), which lets the host cancel the
        // reading request during the delay.
        if (!pageLoaded) {
            return;
        }

        // The map from the load request is reused, so every initial field is repeated and "t" is
        // overwritten to mark a reading request.
        paramsMap.put("wc", String.valueOf(articleReadParams.getWordCount()));
        paramsMap.put("t", READING_REQUEST_TYPE_IDENTIFIER);

        Map<String, Integer> socialNetworkCounts = articleReadParams.getSocialNetworkCounts();
        for (String key : socialNetworkCounts.keySet()) {
            // Only networks with a count above zero are added, under their own keys.
            if (socialNetworkCounts.get(key) > 0) {
                paramsMap.putPositive(key, socialNetworkCounts.get(key));
            }
        }

        request.send(paramsMap);
    }

    private ParametersMap generateRequestParams() {
        ParametersMap paramsMap = new ParametersMap();
        paramsMap.put("a", articleReadParams.getAuthors());
        paramsMap.put("b", articleReadParams.getReferrer());
        paramsMap.put("c", articleReadParams.getTitle());
        paramsMap.put("d", articleReadParams.getArticleUrl());
        paramsMap.put("e", articleReadParams.getSections());
        paramsMap.put("f", articleReadParams.getDomainId());
        paramsMap.put("g", articleReadParams.getPublishedDate());
        paramsMap.put("h", articleReadParams.getTags());
        paramsMap.put("i", articleReadParams.getNumberOfComments());
        paramsMap.put("j", articleReadParams.getAccessLevel());
        paramsMap.put("k", articleReadParams.getArticleType());
        paramsMap.put("pid", articleReadParams.getArticleId());
        paramsMap.put("u", tokenProvider.getSessionToken());
        paramsMap.put("ul", tokenProvider.getLifetimeToken());
        paramsMap.put("t", INITIAL_REQUEST_TYPE_IDENTIFIER);
        paramsMap.put("x", tokenProvider.getVisitToken());

        paramsMap.put("ver", String.valueOf(5));
        paramsMap.put("ch", "Android");


        return paramsMap;
    }


    @Override
    public ArticleReadParams getParams() {
        return articleReadParams;
    }

    @Override
    public void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }
}
