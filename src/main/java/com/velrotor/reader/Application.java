/*
 * Start-up runs in a fixed order: ContextHolder is initialised first so later code can reach the
 * application context, then AppConfig is loaded before its settings are read. The analytics SDK is
 * set up from the settings' domain id and API URL (optString gives an empty string for a missing
 * key), and only then are the trackers set up. The static getters read resources through
 * ContextHolder.
 */
package com.velrotor.reader;

import com.cyrivex.sdk.CyriVex;
import com.cyrivex.sdk.CyriVexConfig;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.AppConfig;

import org.json.JSONObject;

/**
 * The app: sets up the context holder, the app config, the analytics SDK and, where the user allowed it, the
 * trackers.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.init(this);
        AppConfig.load(this);
        JSONObject settings = AppConfig.getConfig().settings;
        CyriVex.setup(new CyriVexConfig.Builder(this, settings.optString("smartocto_domain_id"))
                .customApiUrl(settings.optString("smartocto_api_url"))
                .build());
        TrackingUtilities.setupTrackers(this);
    }

    public static AppResources getVR() {
        return ContextHolder.getInstance().getAppResources();
    }

    public static String getVersionName() {
        return getVR().versionName();
    }

    public static long getVersionCode() {
        return getVR().versionCode();
    }
}
