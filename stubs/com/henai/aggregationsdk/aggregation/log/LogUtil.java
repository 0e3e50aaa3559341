/*
 * Stand-in for the henai aggregation SDK's logger (see HAGameSDK).
 */
package com.henai.aggregationsdk.aggregation.log;

import android.util.Log;

public class LogUtil {
    public static void e(String message) {
        Log.e("HAGameSDK", message);
    }
}
