/*
 * Parses app_config.json from the assets into a single static instance and exposes its settings,
 * navdrawer and online_environment_config sections as org.json objects. load must run before
 * getConfig, which returns null until then.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's JSON configuration, shipped in assets/app_config.json: settings, the navigation drawer and the
 * online environment.
 */
public class AppConfig {
    public static final String FILE_NAME = "app_config.json";

    private static AppConfig config;

    public final JSONObject settings;
    public final JSONArray navdrawer;
    public final JSONObject onlineEnvironmentConfig;

    /**
     * getJSONObject and getJSONArray throw when a key is missing or holds another type, so all
     * three sections are required.
     */
    private AppConfig(JSONObject json) throws JSONException {
        settings = json.getJSONObject("settings");
        navdrawer = json.getJSONArray("navdrawer");
        onlineEnvironmentConfig = json.getJSONObject("online_environment_config");
    }

    public static void load(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            config = new AppConfig(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            // An unreadable file, malformed JSON or a missing section all end here. Because the
            // assignment never happens, any config loaded earlier stays in place.
            throw new IllegalStateException("The app config " + FILE_NAME + " can't be read", e);
        }
    }

    public static AppConfig getConfig() {
        return config;
    }
}
