/*
 * Feature modes, compared by equality; API_AND_LOGGING (3) enables both logging and calling.
 */
package com.cyrivex.sdk.api;

public class SdkFeatures {
    public static final int NOTHING = 0;
    public static final int LOGGING = 1;
    public static final int API_CALLING = 2;
    public static final int API_AND_LOGGING = 3;
}
