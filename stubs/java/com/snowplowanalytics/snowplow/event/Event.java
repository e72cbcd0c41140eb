/*
 * Stand-in for the Snowplow tracker API (only old 1.x versions are served): the members that SnowplowTracker
 * calls. It sends each tracked event with its entities as JSON to the collector URL, off the main thread.
 */
package com.snowplowanalytics.snowplow.event;

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Event {
    private final List<SelfDescribingJson> entities = new ArrayList<>();

    public List<SelfDescribingJson> getEntities() {
        return entities;
    }

    /** The event's own fields, as they are sent. */
    public abstract Map<String, Object> getPayload();
}
