/*
 * Static hub between the game, the launcher and the channel. The channel object is built when the
 * class loads and handed out by getThirdPlatform; init, called after consent, stores the activity
 * and starts the channel. The game stores role data with setRoleInfo for the channel to read back
 * through the getters, and the channel's results go to the game as engine messages to the game
 * object named by CALLBACK_GAME_OBJECT. All of this is static state shared by the whole process.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galrodex.thirdPlatform.ThirdPlatform;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Joins the game and the channel: the game reaches the channel through getThirdPlatform() and
 * sets the role data, and the channel's answers reach the game as engine messages.
 */
public class PlatformInterface {
    private static final String TAG = "PlatformInterface";
    /** The game object that receives the platform's messages. */
    public static final String CALLBACK_GAME_OBJECT = "DodPlatformCallback";

    /**
     * Single instance shared by the launcher's forwards and the game; being static final, it
     * exists before init and is never replaced.
     */
    private static final IThirdPlatform mThirdPlatform = new ThirdPlatform();
    /**
     * Null until init runs.
     */
    private static Activity mActivity;

    /**
     * Each role field stays null until setRoleInfo runs, and all seven are overwritten together on
     * each call.
     */
    private static String mRoleID;
    private static String mRoleName;
    private static String mLevel;
    private static String mAreaID;
    private static String mAreaName;
    private static String mVipLv;
    private static String mRoleCreateTime;

    public static IThirdPlatform getThirdPlatform() {
        return mThirdPlatform;
    }

    public static void init(Activity activity, Bundle bundle) {
        mActivity = activity;
        mThirdPlatform.initWithInstance(activity, bundle);
    }

    /**
     * The value under key in assets/DodSdkCfg.json, or "" when it or the file is missing.
     */
    public static String GetDodSdkCfg(String key) {
        // The file is opened and parsed again on every call. Any failure, including a call before
        // init while mActivity is still null, a missing file or bad JSON, is logged and gives "".
        try {
            InputStream open = mActivity.getAssets().open("DodSdkCfg.json");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = open.read(buffer)) != -1) {
                stream.write(buffer, 0, read);
            }
            open.close();
            // optString gives "" for a key the file lacks and turns a non-string value into its
            // text, for example the number 5 into "5".
            return new JSONObject(stream.toString("UTF-8")).optString(key);
        } catch (Exception e) {
            Log.e(TAG, "读取 DodSdkCfg.json error", e);
            return "";
        }
    }

    public static void setRoleInfo(String roleID, String roleName, String level, String areaID, String areaName, String vipLv, String roleCreateTime) {
        mRoleID = roleID;
        mRoleName = roleName;
        mLevel = level;
        mAreaID = areaID;
        mAreaName = areaName;
        mVipLv = vipLv;
        mRoleCreateTime = roleCreateTime;
    }

    public static String getRoleID() {
        return mRoleID;
    }

    public static String getRoleName() {
        return mRoleName;
    }

    public static String getLevel() {
        return mLevel;
    }

    public static String getAreaID() {
        return mAreaID;
    }

    public static String getAreaName() {
        return mAreaName;
    }

    public static String getVipLv() {
        return mVipLv;
    }

    public static String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public static void onLoginSuccess(JSONObject userData) {
        UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT, "onLoginSuccess", userData.toString());
    }

    public static void PlatformToGameLogout() {
        UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT, "PlatformToGameLogout", "");
    }

    public static void OnPlatformExit(boolean exit) {
        // The game receives the text "true" or "false".
        UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT, "OnPlatformExit", String.valueOf(exit));
    }
}
