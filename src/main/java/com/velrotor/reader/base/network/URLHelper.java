package com.velrotor.reader.base.network;

import android.util.Patterns;
import android.webkit.URLUtil;

public class URLHelper {
    public static boolean isValidHttpUrl(String url) {
        return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && Patterns.WEB_URL.matcher(url).matches();
    }
}
