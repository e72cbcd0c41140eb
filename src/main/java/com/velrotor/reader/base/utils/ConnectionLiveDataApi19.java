/*
 * Reports whether a network is connected, by delegating to NetworksUtility.
 */
package com.velrotor.reader.base.utils;

public class ConnectionLiveDataApi19 {
    public static boolean isInternetAvailable() {
        return NetworksUtility.isNetworkAvailable();
    }
}
