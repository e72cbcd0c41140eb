/*
 * Stand-in for the Snowplow tracker API (only old 1.x versions are served): the members that SnowplowTracker
 * calls. It sends each tracked event with its entities as JSON to the collector URL, off the main thread.
 */
package com.snowplowanalytics.snowplow.event;

import java.util.HashMap;
import java.util.Map;

public class Structured extends Event {
    public final String category;
    public final String action;

    public Structured(String category, String action) {
        this.category = category;
        this.action = action;
    }

    @Override
    public Map<String, Object> getPayload() {
        Map<String, Object> payload = new HashMap<>();
        payload.put("event", "structured");
        payload.put("category", category);
        payload.put("action", action);
        return payload;
    }
}
