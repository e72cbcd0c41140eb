/*
 * Holds the mutable attention state that WorkingAttentionTimeTracker reports: the current focus
 * span, time banked from earlier spans, the scroll position and the focus flag. The reported
 * values are exposed as strings.
 */
package com.cyrivex.sdk.impl;

class InternalAttentionTimeParams {

    private long attentionTime;
    private long attentionTimeSaved;
    private long startTime;
    private int position;
    private boolean isActionMade;
    private boolean isInFocus;

    InternalAttentionTimeParams() {
        attentionTime = 0;
        attentionTimeSaved = 0;
        position = 0;
        isActionMade = false;
        isInFocus = false;
    }

    /**
     * The reported total is the current span plus all banked spans; for example, a span of 10
     * after banking 30 gives "40".
     */
    public String getAttentionTime() {
        return String.valueOf(attentionTime + attentionTimeSaved);
    }

    public String getTimePassedFrom(long someAttentionTime) {
        return "" + (attentionTime - someAttentionTime);
    }

    public String getPosition() {
        return String.valueOf(position);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setActionMade(boolean isActionMade) {
        this.isActionMade = isActionMade;
    }

    public void setAttentionTime(long attentionTime) {
        this.attentionTime = attentionTime;
    }

    /**
     * Adds to the banked total rather than replacing it.
     */
    public void setAttentionTimeSaved(long attentionTime) {
        this.attentionTimeSaved += attentionTime;
    }

    public void setInFocus(boolean isInFocus) {
        this.isInFocus = isInFocus;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Requests go out only while in focus, and pauseAttention clears the flag.
     */
    public boolean shouldSendAttentionRequest() {
        return isInFocus && attentionTime < Long.MAX_VALUE;
    }
}
