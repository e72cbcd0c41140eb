/*
 * Stand-in for the Snowplow tracker API (only old 1.x versions are served): the members that SnowplowTracker
 * calls. It sends each tracked event with its entities as JSON to the collector URL, off the main thread.
 */
package com.snowplowanalytics.snowplow;

import android.content.Context;

import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.controller.TrackerController;

public class Snowplow {
    public static TrackerController createTracker(Context context, String namespace, NetworkConfiguration network,
                                                  TrackerConfiguration tracker) {
        return new TrackerController(namespace, network, tracker);
    }
}
