/*
 * Stand-in for the Snowplow tracker API (only old 1.x versions are served): the members that SnowplowTracker
 * calls. It sends each tracked event with its entities as JSON to the collector URL, off the main thread.
 */
package com.snowplowanalytics.snowplow.configuration;

import com.snowplowanalytics.snowplow.network.HttpMethod;

public class NetworkConfiguration {
    public final String endpoint;

    /** Events go to the endpoint by POST, the one method that SnowplowTracker asks for. */
    public NetworkConfiguration(String endpoint, HttpMethod method) {
        this.endpoint = endpoint;
    }
}
