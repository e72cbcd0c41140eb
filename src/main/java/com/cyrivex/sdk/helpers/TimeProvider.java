/*
 * Wall-clock source: epoch milliseconds, or that instant formatted as "yyyy-MM-dd HH:mm:ss" in US
 * locale and the device's default time zone.
 */
package com.cyrivex.sdk.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeProvider {

    /**
     * Milliseconds.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public String getFormattedCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(getCurrentTime()));
    }
}
