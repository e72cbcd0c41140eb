/*
 * Reports how long an article stays in focus by sending an attention request every 5000 ms while
 * it is focused. The constructor validates its arguments and starts the first focus span.
 * initializeTracker or startAttention starts the Timer and pauseAttention cancels it.
 * startAttention banks the last reported span before beginning a new one, so the reported total
 * keeps growing across pauses. Scroll callbacks from a ScrollView or WebView update the position
 * sent with the next request, and all timing values use TimeProvider's units.
 */
package com.cyrivex.sdk.impl;

import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.CyriVexException;
import com.cyrivex.sdk.api.AttentionTimeParams;
import com.cyrivex.sdk.api.AttentionTimeTracker;
import com.cyrivex.sdk.helpers.ParametersMap;
import com.cyrivex.sdk.helpers.TimeProvider;
import com.cyrivex.sdk.helpers.TokenProvider;
import com.cyrivex.sdk.requests.TrackingRequest;

import java.util.Timer;
import java.util.TimerTask;

public class WorkingAttentionTimeTracker implements AttentionTimeTracker {

    private InternalAttentionTimeParams internalAttentionTimeParams;
    private AttentionTimeParams attentionTimeParams;
    private TrackingRequest request;
    private TokenProvider tokenProvider;
    private TimeProvider timeProvider;
    private Timer timer;
    /**
     * Attention time from the previous timer send within the current span. generateRequestParams
     * reads it before the tick updates it, so "ar" is the time since that send.
     */
    private Long lastSentAttentionTime = 0L;
    /**
     * Counts timer sends, starting at 0; direct calls to submitAttentionTime do not advance it.
     */
    private int requestCounter;

    public WorkingAttentionTimeTracker(String domainId, String articleId, String authorization,
                                       TrackingRequest request, TokenProvider tokenProvider, TimeProvider timeProvider) {
        if (domainId == null || domainId.isEmpty() || authorization == null || authorization.isEmpty() ||
                articleId == null || articleId.isEmpty() || request == null || tokenProvider == null || timeProvider == null) {

            throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative." +
                    " Please check the docs.");
        }

        requestCounter = 0;
        this.request = request;
        this.tokenProvider = tokenProvider;
        this.timeProvider = timeProvider;
        internalAttentionTimeParams = new InternalAttentionTimeParams();
        internalAttentionTimeParams.setStartTime(timeProvider.getCurrentTime());
        internalAttentionTimeParams.setInFocus(true);

        attentionTimeParams = new AttentionTimeParams(authorization, domainId);
        attentionTimeParams.setArticleId(articleId);
    }

    @Override
    public void initializeTracker() {
        // A running timer means the tracker is already started, so repeated calls do not schedule
        // a second task.
        if (timer != null) {
            return;
        }

        if (!attentionTimeParams.hasRequiredData()) {
            throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative." +
                    " Please check the docs.");
        }

        timer = new Timer();
        // The task runs on the Timer's own thread with no initial delay, so the first request goes
        // out immediately.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                if (internalAttentionTimeParams.shouldSendAttentionRequest()) {
                    long currentTimestamp = timeProvider.getCurrentTime();
                    // Example with nothing banked: with a start at 100, ticks at 100, 105 and 110
                    // send at 0, 5 and 10, with ar 0, 5 and 5 and seq 0, 1 and 2.
                    long currentAttentionTime = currentTimestamp - internalAttentionTimeParams.getStartTime();
                    internalAttentionTimeParams.setAttentionTime(currentAttentionTime);
                    submitAttentionTime();
                    internalAttentionTimeParams.setActionMade(false);
                    lastSentAttentionTime = currentAttentionTime;
                    requestCounter++;
                }
            }
        }, 0, 5000);
    }

    @Override
    public void submitAttentionTime() {
        ParametersMap params = generateRequestParams();
        request.send(params);
    }

    @Override
    public void setNewScrollPosition(int newPositionPercent) {
        internalAttentionTimeParams.setActionMade(true);
        internalAttentionTimeParams.setPosition(newPositionPercent);
    }

    @Override
    public void startAttention() {
        internalAttentionTimeParams.setInFocus(true);
        internalAttentionTimeParams.setStartTime(timeProvider.getCurrentTime());
        // Banks the last reported span so "at" continues from it. For example, after sends up to
        // 30 and then a pause, the first tick after resuming reports at 30 and ar 0.
        internalAttentionTimeParams.setAttentionTimeSaved(lastSentAttentionTime);
        lastSentAttentionTime = 0L;
        initializeTracker();
    }

    @Override
    public void pauseAttention() {
        internalAttentionTimeParams.setInFocus(false);
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped and initializeTracker
            // creates a new one on resume.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void trackScrolling(ScrollView scrollView) {
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The position is the viewport's bottom edge as a percentage of the content
                // height; for example, scrollY 500, view height 1000 and content 3000 give 50. A
                // zero content height makes the float division infinite, and rounding then yields
                // Integer.MAX_VALUE.
                int height = v.getHeight();
                int scrollHeight = ((ScrollView) v).getChildAt(0).getHeight();
                int scrollPosition = Math.round(((float) (scrollY + height)) * 100 / scrollHeight);

                setNewScrollPosition(scrollPosition);
            }
        });
    }

    @Override
    public void trackScrolling(WebView webView) {
        // JavaScript must be enabled for page scripts to reach the interface registered as
        // "AndroidApi". Its callback forwards each reported position to setNewScrollPosition.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new HtmlJsTrackingInterface(new HtmlJsTrackingInterface.Callback() {
            @Override
            public void trackScrollPosition(int scrollPosition) {
                setNewScrollPosition(scrollPosition);
            }
        }), "AndroidApi");

    }

    private ParametersMap generateRequestParams() {
        ParametersMap paramsMap = new ParametersMap();
        //Required params
        paramsMap.put("d", attentionTimeParams.getArticleUrl());
        paramsMap.put("f", attentionTimeParams.getDomainId());
        paramsMap.put("pid", attentionTimeParams.getArticleId());
        paramsMap.put("u", tokenProvider.getSessionToken());
        paramsMap.put("ul", tokenProvider.getLifetimeToken());
        paramsMap.put("at", internalAttentionTimeParams.getAttentionTime());
        paramsMap.put("ar", internalAttentionTimeParams.getTimePassedFrom(lastSentAttentionTime));
        paramsMap.put("sp", internalAttentionTimeParams.getPosition());
        paramsMap.put("ts", timeProvider.getFormattedCurrentDate());
        paramsMap.put("seq", requestCounter + "");
        paramsMap.put("x", tokenProvider.getVisitToken());
        paramsMap.put("ver", String.valueOf(5));
        paramsMap.put("ch", "Android");

        return paramsMap;
    }


    @Override
    public AttentionTimeParams getParams() {
        return attentionTimeParams;
    }
}
