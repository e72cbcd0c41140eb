/*
 * Wraps one Context to read resources by id and the installed package's version. Resource getters
 * pass straight through, so an unknown id throws the platform's exception. The version getters
 * look up this package's info and fall back to an empty name or 0 if the lookup fails.
 */
package com.velrotor.reader.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

/**
 * The app's resources: strings, bools, integers, dimensions, drawables and its version.
 */
public class AppResources {
    private final Context context;

    public AppResources(Context context) {
        this.context = context;
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public String getString(int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

    public boolean getBoolean(int id) {
        return context.getResources().getBoolean(id);
    }

    public int getInteger(int id) {
        return context.getResources().getInteger(id);
    }

    public float getDimension(int id) {
        return context.getResources().getDimension(id);
    }

    public Drawable getDrawable(int id) {
        // ContextCompat resolves the drawable with the context's theme on every API level.
        return ContextCompat.getDrawable(context, id);
    }

    public String versionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public long versionCode() {
        try {
            // PackageInfoCompat reads the long version code on newer platforms and the int one on
            // older ones.
            return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
