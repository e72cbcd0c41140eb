/*
 * Holds immutable SDK settings built through the nested Builder. A Builder constructor checks the
 * context and domain id and fills in defaults, and the fluent calls adjust those defaults. build()
 * then copies every value into a CyriVexConfig that exposes them only through getters. The logging
 * and no-backend flags are not exposed directly; getConfiguredSdkFeatures folds them into one
 * SdkFeatures value. Builder call order matters, because customApiUrl clears the flag that
 * noBackendRequests sets.
 */
package com.cyrivex.sdk;

import android.content.Context;

import com.cyrivex.sdk.api.SdkFeatures;

public class CyriVexConfig {
    /**
     * Builder constructors read these static values when they run, so assigning them changes the
     * defaults only for builders created afterwards; the default timeout works out to 1800
     * seconds.
     */
    public static String DEFAULT_LOG_TAG = "CyriVex";
    public static int DEFAULT_TIMEOUT = 30 * 60; // Content Insights timeout (in seconds)

    private String domainId;
    private String logTag;
    private String apiUrl;
    private int sessionTimeout;
    private boolean shouldLog;
    private boolean isDebug;

    private Context context;

    private CyriVexConfig(Context context, String domainId, int sessionTimeout, boolean shouldLog, boolean isDebug, String apiUrl, String logTag) {
        this.domainId = domainId;
        this.sessionTimeout = sessionTimeout;
        this.shouldLog = shouldLog;
        this.isDebug = isDebug;
        this.apiUrl = apiUrl;
        this.logTag = logTag;
        this.context = context;
    }

    /**
     * Maps the two flags to one feature value: logging without debug gives API_AND_LOGGING,
     * logging with debug gives LOGGING, debug alone gives NOTHING, and neither flag gives
     * API_CALLING. For example, doLog() followed by noBackendRequests() yields LOGGING.
     */
    public int getConfiguredSdkFeatures() {
        int sdkFeatures;
        if (!isDebug && shouldLog) {
            sdkFeatures = SdkFeatures.API_AND_LOGGING;
        } else if (shouldLog) {
            sdkFeatures = SdkFeatures.LOGGING;
        } else if (isDebug) {
            sdkFeatures = SdkFeatures.NOTHING;
        } else {
            sdkFeatures = SdkFeatures.API_CALLING;
        }
        return sdkFeatures;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getLogTag() {
        return logTag;
    }

    public int getSessionTimeoutInSeconds() {
        return sessionTimeout;
    }

    public static class Builder {
        private String domainId;
        private String apiUrl;
        private int sessionTimeout;
        private boolean shouldLog;
        private boolean isDebug;
        private String logTag;

        private Context context;

        /**
         * Converts the numeric id to its decimal text, so 42 becomes "42"; that string is never
         * null or empty, so only a null context can make the delegated constructor throw.
         */
        public Builder(Context context, int domainId) {
            this(context, domainId + "");
        }

        public Builder(Context context, String domainId) {
            this.sessionTimeout = DEFAULT_TIMEOUT;
            this.apiUrl = "https://ingestion.cyrivex.com";
            this.shouldLog = false;
            this.isDebug = false;
            this.logTag = DEFAULT_LOG_TAG;


            // Defaults are set first; a null context or a null or empty domain id throws
            // CyriVexException.
            if (context == null || domainId == null || domainId.isEmpty()) {
                throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative. Please check the docs.");
            }

            this.context = context;
            this.domainId = domainId;
        }

        /**
         * Rejects a null or empty URL, then also clears the no-backend flag. Calling this after
         * noBackendRequests() turns backend requests back on, while calling it before leaves them
         * off.
         */
        public Builder customApiUrl(String apiUrl) {
            if (apiUrl == null || apiUrl.isEmpty()) {
                throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative. Please check the docs.");
            }
            this.isDebug = false;
            this.apiUrl = apiUrl;
            return this;
        }

        /**
         * Zero is accepted; only negative values throw.
         */
        public Builder sessionTimeoutInSeconds(int sessionTimeout) {
            if (sessionTimeout < 0) {
                throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative. Please check the docs.");
            }
            this.sessionTimeout = sessionTimeout;
            return this;
        }

        public Builder doLog() {
            this.shouldLog = true;
            return this;
        }

        public Builder noBackendRequests() {
            this.isDebug = true;
            return this;
        }

        /**
         * Turns logging on as doLog() does and replaces the default tag; a null or empty tag
         * throws before either field changes.
         */
        public Builder doLogWithTag(String logTag) {
            if (logTag == null || logTag.isEmpty()) {
                throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative. Please check the docs.");
            }
            this.shouldLog = true;
            this.logTag = logTag;
            return this;
        }

        /**
         * Performs no further checks, since each input was validated when it was set; the builder
         * is not reset, so it can build more configs.
         */
        public CyriVexConfig build() {
            return new CyriVexConfig(this.context, this.domainId, this.sessionTimeout, this.shouldLog, this.isDebug, this.apiUrl, this.logTag);
        }
    }
}
