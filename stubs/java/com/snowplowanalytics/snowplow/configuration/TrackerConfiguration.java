/*
 * Stand-in for the Snowplow tracker API (only old 1.x versions are served): the members that SnowplowTracker
 * calls. It sends each tracked event with its entities as JSON to the collector URL, off the main thread.
 */
package com.snowplowanalytics.snowplow.configuration;

import com.snowplowanalytics.snowplow.tracker.LogLevel;

public class TrackerConfiguration {
    public final String appId;
    public LogLevel logLevel = LogLevel.OFF;
    public boolean screenViewAutotracking = true;

    public TrackerConfiguration(String appId) {
        this.appId = appId;
    }

    public TrackerConfiguration logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public TrackerConfiguration screenViewAutotracking(boolean screenViewAutotracking) {
        this.screenViewAutotracking = screenViewAutotracking;
        return this;
    }
}
