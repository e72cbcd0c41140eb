/*
 * Stand-in for the Snowplow tracker API (only old 1.x versions are served): the members that SnowplowTracker
 * calls. It sends each tracked event with its entities as JSON to the collector URL, off the main thread.
 */
package com.snowplowanalytics.snowplow.payload;

import java.util.Map;

public class SelfDescribingJson {
    public final String schema;
    public final Map<String, ?> data;

    public SelfDescribingJson(String schema, Map<String, ?> data) {
        this.schema = schema;
        this.data = data;
    }
}
