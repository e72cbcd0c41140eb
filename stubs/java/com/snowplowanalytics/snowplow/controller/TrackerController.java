/*
 * Stand-in for the Snowplow tracker API (only old 1.x versions are served): the members that SnowplowTracker
 * calls. It sends each tracked event with its entities as JSON to the collector URL, off the main thread.
 */
package com.snowplowanalytics.snowplow.controller;

import android.util.Log;

import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.event.Event;
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;
import com.snowplowanalytics.snowplow.tracker.LogLevel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackerController {
    private static final String TAG = "Snowplow";

    public static class Subject {
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String namespace;
    private final NetworkConfiguration network;
    private final TrackerConfiguration tracker;
    private final Subject subject = new Subject();
    private boolean userAnonymisation;

    public TrackerController(String namespace, NetworkConfiguration network, TrackerConfiguration tracker) {
        this.namespace = namespace;
        this.network = network;
        this.tracker = tracker;
    }

    public Subject getSubject() {
        return subject;
    }

    public boolean getUserAnonymisation() {
        return userAnonymisation;
    }

    public void setUserAnonymisation(boolean userAnonymisation) {
        this.userAnonymisation = userAnonymisation;
    }

    /** Sends the event with its entities, the app id, namespace and user, as one JSON object. */
    public void track(Event event) {
        final String json;
        try {
            JSONObject body = new JSONObject(event.getPayload());
            body.put("namespace", namespace);
            body.put("appId", tracker.appId);
            body.put("userId", subject.getUserId());
            body.put("userAnonymisation", userAnonymisation);
            JSONArray entities = new JSONArray();
            for (SelfDescribingJson entity : event.getEntities()) {
                entities.put(new JSONObject().put("schema", entity.schema).put("data", new JSONObject(entity.data)));
            }
            body.put("entities", entities);
            json = body.toString();
        } catch (Exception e) {
            Log.e(TAG, "The event can't be written", e);
            return;
        }
        if (tracker.logLevel == LogLevel.VERBOSE) {
            Log.v(TAG, json);
        }
        // Each event is posted once, on its own and in this stub's JSON shape; a failed send is
        // only logged and the event dropped. The Snowplow tracker instead stores events, sends
        // them in batches in its tracker-protocol payload and keeps failed ones for a later try.
        executor.execute(() -> send(json));
    }

    private void send(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(network.endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "The event was not sent to " + network.endpoint, e);
        }
    }
}
