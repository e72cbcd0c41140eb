/*
 * Turns a parameter map into one GET URL and, by the exact feature value, logs it at debug level,
 * sends it, or both; NOTHING or any other value does neither. Sending happens off the calling
 * thread, one request at a time, and only the response status is read.
 */
package com.cyrivex.sdk.requests;

import android.net.Uri;
import android.util.Log;

import com.cyrivex.sdk.api.SdkFeatures;
import com.cyrivex.sdk.helpers.ParametersMap;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP GET of the API URL with the map's entries as query parameters: logged, sent, or both, as the
 * SDK's features say.
 */
public class TrackingRequest {
    /**
     * Static and single-threaded, so requests from every tracker queue up and go out in submission
     * order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String apiUrl;
    private final int sdkFeatures;
    private final String logTag;

    public TrackingRequest(String apiUrl, int sdkFeatures, String logTag) {
        this.apiUrl = apiUrl;
        this.sdkFeatures = sdkFeatures;
        this.logTag = logTag;
    }

    public void send(ParametersMap params) {
        // Built at once: the caller may change the map after this call.
        Uri.Builder builder = Uri.parse(apiUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped rather than sent as empty parameters.
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        final String url = builder.build().toString();

        if (sdkFeatures == SdkFeatures.LOGGING || sdkFeatures == SdkFeatures.API_AND_LOGGING) {
            Log.d(logTag, url);
        }
        if (sdkFeatures == SdkFeatures.API_CALLING || sdkFeatures == SdkFeatures.API_AND_LOGGING) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    get(url);
                }
            });
        }
    }

    private void get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits keep one stalled request from blocking the queue behind it for
            // long.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            connection.disconnect();
            // Failures are only logged; nothing is retried or reported to the caller.
            if (code >= 400) {
                Log.w(logTag, "Request failed with " + code + ": " + url);
            }
        } catch (Exception e) {
            Log.w(logTag, "Request failed: " + url, e);
        }
    }
}
