/*
 * Stand-in for the henai aggregation SDK's callback registry (see HAGameSDK). The SDK's own
 * account screen fires these callbacks; this stand-in has no such screen, so they are kept where
 * it would reach them.
 */
package com.henai.aggregationsdk.aggregation.callback;

public class HAGameCallBackManager {
    public static HAGameApiCallback<Void> switchCallback;
    public static HAGameApiCallback<Void> signOutCallback;

    public static void setSwitchCallback(HAGameApiCallback<Void> callback) {
        switchCallback = callback;
    }

    public static void setSignOutCallback(HAGameApiCallback<Void> callback) {
        signOutCallback = callback;
    }
}
