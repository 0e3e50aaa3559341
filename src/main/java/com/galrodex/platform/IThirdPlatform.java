/*
 * Contract between the game and a sales channel's SDK: account, payment, exit and role-report
 * calls from the game, plus the launcher's lifecycle callbacks, which MainActivity forwards to the
 * same-named methods here.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game asks of a sales channel's SDK, and the launcher's lifecycle callbacks that the
 * channel hands on to it.
 */
public interface IThirdPlatform {
    /**
     * Reached from MainActivity.attachBaseContext, before initWithInstance.
     */
    void attachBaseContext(Context context);

    String getChannelName();

    /**
     * Called from PlatformInterface.init once the user has agreed to the privacy terms; the
     * lifecycle methods may already have been called before it.
     */
    void initWithInstance(Activity activity, Bundle bundle);

    boolean quickLogin();

    int login();

    int exitGame();

    boolean supportSwitchAccount();

    void doSdkPay(String itemID, String itemName, String callbackUrl, int currencyAmount, float money, String extData);

    String getSdkCountryInfo();

    void DealMessage(int msgId, String msg);

    void preventIndulge();

    void onStart();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void initThirdSdk();

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void GameToPlatformLogout();

    void onConfigurationChanged(Configuration newConfig);

    void reqSpringGameFBAct(int id, boolean status);
}
