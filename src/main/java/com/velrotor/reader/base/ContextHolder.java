/*
 * Process-wide holder of the application context and an AppResources built from it. getInstance
 * returns null until init runs; init keeps context.getApplicationContext(), not the context passed
 * in, and each call replaces the instance.
 */
package com.velrotor.reader.base;

import android.content.Context;

/**
 * The application's context and resources, for code that has neither at hand.
 */
public class ContextHolder {
    public static ContextHolder instance;

    private final Context context;
    private final AppResources appResources;

    private ContextHolder(Context context) {
        this.context = context;
        this.appResources = new AppResources(context);
    }

    public static void init(Context context) {
        instance = new ContextHolder(context.getApplicationContext());
    }

    public static ContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public AppResources getAppResources() {
        return appResources;
    }
}
