/*
 * Stand-in for the Weekli widget service (an ad widget, not served here): its builder loads the widget page
 * for the given attributes and region into the web view, from the app config's "weekli_widget_url".
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.velrotor.reader.base.utils.AppConfig;

public class WISBrochureService {
    private static final WISBrochureService INSTANCE = new WISBrochureService();

    public static WISBrochureService getInstance() {
        return INSTANCE;
    }

    public Widget widget() {
        return new Widget();
    }

    public static class Widget {
        private Activity activity;
        private WebView webView;
        private String attributes = "";
        private String region = "";

        public Widget activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Widget webView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Widget attrFromQueryString(String attributes) {
            this.attributes = attributes;
            return this;
        }

        public Widget region(String region) {
            this.region = region;
            return this;
        }

        public void execute() {
            String url = AppConfig.getConfig().settings.optString("weekli_widget_url");
            webView.loadUrl(url + "?" + attributes + "&region=" + Uri.encode(region));
        }
    }
}
