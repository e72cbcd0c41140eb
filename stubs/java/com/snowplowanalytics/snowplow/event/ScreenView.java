/*
 * Stand-in for the Snowplow tracker API (only old 1.x versions are served): the members that SnowplowTracker
 * calls. It sends each tracked event with its entities as JSON to the collector URL, off the main thread.
 */
package com.snowplowanalytics.snowplow.event;

import java.util.HashMap;
import java.util.Map;

public class ScreenView extends Event {
    public final String name;

    public ScreenView(String name) {
        this.name = name;
    }

    @Override
    public Map<String, Object> getPayload() {
        Map<String, Object> payload = new HashMap<>();
        payload.put("event", "screen_view");
        payload.put("name", name);
        return payload;
    }
}
