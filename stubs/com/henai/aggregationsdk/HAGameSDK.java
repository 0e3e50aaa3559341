/*
 * Stand-in for the henai aggregation SDK, the channel's sign-in and billing SDK, which no package
 * registry serves. It signs in a guest, takes no money and logs what it is handed.
 */
package com.henai.aggregationsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.henai.aggregationsdk.aggregation.callback.HAGameApiCallback;
import com.henai.aggregationsdk.aggregation.param.InitParams;
import com.henai.aggregationsdk.aggregation.param.PayParams;
import com.henai.aggregationsdk.aggregation.param.UploadGameParams;
import com.henai.aggregationsdk.aggregation.token.HAGameToken;

import java.util.Arrays;
import java.util.UUID;

public class HAGameSDK {
    private static final String TAG = "HAGameSDK";
    private static final HAGameSDK INSTANCE = new HAGameSDK();

    public static HAGameSDK getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, InitParams params, HAGameApiCallback<Void> callback) {
        Log.d(TAG, "initSDK appId=" + params.getAppId() + " appKey=" + params.getAppKey());
        if (TextUtils.isEmpty(params.getAppId()) || TextUtils.isEmpty(params.getAppKey())) {
            callback.onFailure(-1, "AppId and AppKey are required");
        } else {
            callback.onSuccess(null);
        }
    }

    public void signin(HAGameApiCallback<HAGameToken> callback) {
        HAGameToken token = new HAGameToken("guest-" + UUID.randomUUID(), UUID.randomUUID().toString());
        Log.d(TAG, "signin userID=" + token.getUserID());
        callback.onSuccess(token);
    }

    public void pay(PayParams params, HAGameApiCallback<String> callback) {
        Log.d(TAG, "pay " + params);
        callback.onFailure(-1, "unpaid: no billing in this stand-in");
    }

    public void uploadGame(UploadGameParams params, HAGameApiCallback<Void> callback) {
        Log.d(TAG, "uploadGame " + params);
        callback.onSuccess(null);
    }

    public void signOut(HAGameApiCallback<Void> callback) {
        Log.d(TAG, "signOut");
        callback.onSuccess(null);
    }

    public void exit(HAGameApiCallback<Void> callback) {
        Log.d(TAG, "exit");
        callback.onSuccess(null);
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
