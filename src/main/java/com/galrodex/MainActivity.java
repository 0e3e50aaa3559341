/*
 * Launcher activity: it runs the privacy consent step first and starts the channel only when the
 * user agrees, by calling PlatformInterface.init from agree(). attachBaseContext and every
 * lifecycle callback it overrides are handed on to the one IThirdPlatform that PlatformInterface
 * holds, each after the framework's own handling. That instance is created when PlatformInterface
 * loads, so these forwards reach it even before consent has been given and before initWithInstance
 * has run.
 */
package com.galrodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galrodex.platform.PlatformInterface;
import com.galrodex.privacy.DodPrivacyCallback;
import com.galrodex.privacy.impl.PrivacyImpl;

/**
 * The app's start: asks for privacy consent, then sets the channel going, and hands each
 * lifecycle callback to the channel.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the channel gets the base context before any consent step or
        // init.
        PlatformInterface.getThirdPlatform().attachBaseContext(base);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // agree() can run later than onCreate, after the user clicks through the dialog, or at
        // once when consent was stored on an earlier launch. savedInstanceState is final so that
        // the callback can still pass on the bundle from this onCreate.
        new PrivacyImpl().Init(this, new DodPrivacyCallback() {
            @Override
            public void agree() {
                // Stores this activity in PlatformInterface and calls the channel's
                // initWithInstance; GetDodSdkCfg reads assets through the activity stored here.
                PlatformInterface.init(MainActivity.this, savedInstanceState);
            }

            // PrivacyTest expects this exact message under this tag, with no channel init, so keep
            // both when changing this branch.
            @Override
            public void cancel() {
                // PrivacyImpl ends the process itself.
                Log.d(TAG, "privacy refused");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformInterface.getThirdPlatform().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformInterface.getThirdPlatform().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformInterface.getThirdPlatform().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformInterface.getThirdPlatform().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformInterface.getThirdPlatform().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformInterface.getThirdPlatform().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformInterface.getThirdPlatform().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformInterface.getThirdPlatform().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformInterface.getThirdPlatform().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The channel hears about Back only after the activity's default handling has run.
        super.onBackPressed();
        PlatformInterface.getThirdPlatform().onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformInterface.getThirdPlatform().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformInterface.getThirdPlatform().onConfigurationChanged(newConfig);
    }
}
