/*
 * Stand-in for Unity Ads 3, an ad service that is not rebuilt here: only the members that the app
 * calls.
 */
package com.unity3d.services.core.log;

import android.util.Log;

public class DeviceLog {
    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
