package com.cyrivex.sdk;

import com.cyrivex.sdk.api.CyriVexSdk;
import com.cyrivex.sdk.api.SdkFeatures;
import com.cyrivex.sdk.impl.NullSdk;
import com.cyrivex.sdk.impl.WorkingSdk;

/**
 * The SDK's entry: set up once from a config; tracking() gives the CyriVexSdk in use.
 */
public class CyriVex {

    private static CyriVexSdk sdk = new NullSdk();

    public static void setup(CyriVexConfig config) {
        if (config.getConfiguredSdkFeatures() == SdkFeatures.NOTHING) {
            sdk = new NullSdk();
        } else {
            sdk = new WorkingSdk(config);
        }
    }

    public static CyriVexSdk tracking() {
        return sdk;
    }
}
