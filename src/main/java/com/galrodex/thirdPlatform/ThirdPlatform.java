/*
 * Connects the game's platform layer to the HAGameSDK aggregation SDK. initWithInstance starts SDK
 * init on the UI thread and registers account-switch and sign-out callbacks, each of which tells
 * the game to log out. login signs in once init has succeeded; otherwise it re-runs init and
 * resumes through mLoginPending. Payment first asks the game's callbackUrl for a notify URL, then
 * calls pay, and DealMessage turns game event ids into role reports through submitExtraData. The
 * static activity mContext, set in initWithInstance, is used by nearly every other call, and the
 * init, pending-login and entered-game flags are changed from UI-thread runnables and SDK
 * callbacks.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.henai.aggregationsdk.HAGameSDK;
import com.henai.aggregationsdk.aggregation.callback.HAGameApiCallback;
import com.henai.aggregationsdk.aggregation.callback.HAGameCallBackManager;
import com.henai.aggregationsdk.aggregation.log.LogUtil;
import com.henai.aggregationsdk.aggregation.param.InitParams;
import com.henai.aggregationsdk.aggregation.param.PayParams;
import com.henai.aggregationsdk.aggregation.param.UploadGameParams;
import com.henai.aggregationsdk.aggregation.token.HAGameToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform implements IThirdPlatform {
    /**
     * Static and assigned only in initWithInstance; login, exitGame, doSdkPay and
     * GameToPlatformLogout call runOnUiThread on it, so initWithInstance has to run before them.
     */
    static Activity mContext;
    private static final String TAG = "DodSDK";

    private static final int CREATE_ROLE = 1;
    private static final int ROLE_LOGIN = 2;
    private static final int ROLE_UPDATE = 3;

    /**
     * Reset to "1" on every report, then replaced by the game's level when that is non-empty.
     */
    private String mRoleLevel = "1";
    //角色是否已进入游戏
    private boolean mEnterGame = false;
    //是否初始化完毕
    private boolean mHaveInit = false;
    //初始化完毕后是否需要登录
    private boolean mLoginPending = false;
    private String extra_param;
    private static final int REQUEST_PHONE_STATE = 1028;

    @Override
    public void attachBaseContext(Context context) {

    }

    /**
     * Reads "android_id" through Settings.System; a null or empty result is returned as the
     * literal "unknow".
     */
    public static String getAndroidId(Context context) {
        String string = Settings.System.getString(context.getContentResolver(), "android_id");
        return (string == null || TextUtils.isEmpty(string)) ? "unknow" : string;
    }

    @Override
    public String getChannelName() {
        return "henai";
    }

    @Override
    public void initWithInstance(Activity activity, Bundle bundle) {
        mContext = activity;

        //使用自定义参数初始化
        try {
            // initWithInstance returns before the SDK finishes initializing. mHaveInit becomes
            // true only in onSuccess. After a failure it stays false, and login() then runs init
            // again; onSuccess goes on with the login that waited for it.
            mContext.runOnUiThread(new Runnable() {
                public void run() {

                    // AppId and AppKey are read from the game's SDK configuration each time this
                    // runs, including every re-init started by login.
                    final String mAppId = PlatformInterface.GetDodSdkCfg("AppId");
                    final String mAppKey = PlatformInterface.GetDodSdkCfg("AppKey");

                    InitParams params = new InitParams.Builder()
                            .setAppId(mAppId)
                            .setAppKey(mAppKey)
                            .build();

                    // onSuccess sets mHaveInit and, if a login is waiting, clears mLoginPending
                    // before calling login, so the new call takes the sign-in branch and does not
                    // loop. onFailure only logs and leaves mLoginPending set, so the next
                    // successful init still carries out that login.
                    HAGameSDK.getInstance().initSDK(mContext, params, new HAGameApiCallback<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            LogUtil.e("init onSuccess");
                            mHaveInit = true;
                            if (mLoginPending) {
                                mLoginPending = false;
                                login();
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            LogUtil.e("failed");
                        }
                    });

                    // Registered again on each init call; switching account or signing out from
                    // the SDK's own UI both end in PlatformToGameLogout.
                    HAGameCallBackManager.setSwitchCallback(unionSwichAcc);
                    HAGameCallBackManager.setSignOutCallback(signOut);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HAGameApiCallback<Void> unionSwichAcc = new HAGameApiCallback<Void>() {
        @Override
        public void onSuccess(Void unused) {
            //切换账号成功
            PlatformInterface.PlatformToGameLogout();
        }

        @Override
        public void onFailure(int i, String s) {
            //切换账号失败
        }
    };

    private HAGameApiCallback<Void> signOut = new HAGameApiCallback<Void>() {
        @Override
        public void onSuccess(Void unused) {
            //注销成功
            PlatformInterface.PlatformToGameLogout();
        }

        @Override
        public void onFailure(int i, String s) {
            //注销失败
        }
    };

    //是否支持匿名登录
    @Override
    public boolean quickLogin() {
        return false;
    }

    //登录接口
    @Override
    public int login() {
        // 游戏实现登录逻辑
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // Before a successful init, the login runs init again and waits for its success.
                if (mHaveInit) {
                    // On success the SDK's user id and token go to onLoginSuccess as JSON with
                    // keys "userID" and "token"; a failure is only logged with its code, and the
                    // game gets no call.
                    HAGameSDK.getInstance().signin(new HAGameApiCallback<HAGameToken>() {
                        @Override
                        public void onSuccess(HAGameToken s) {
                            try {
                                String userID = s.getUserID();
                                String token = s.getToken();
                                JSONObject user_data = new JSONObject();
                                user_data.put("userID", userID);
                                user_data.put("token", token);

                                PlatformInterface.onLoginSuccess(user_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            LogUtil.e("code:" + i);
                        }
                    });
                } else {
                    // The flag is set before init is re-run; initWithInstance posts yet another
                    // runnable, so the new init starts on a later turn of the UI thread.
                    mLoginPending = true;
                    initWithInstance(mContext, null);
                }
            }
        });

        // Returns 1 at once; the real login result reaches the game only through onLoginSuccess.
        return 1;

    }

    // 退出游戏接口
    @Override
    public int exitGame() {
        // 游戏实现退出逻辑
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // Only the SDK's success path calls OnPlatformExit(false); on failure nothing
                // happens and the game keeps running.
                HAGameSDK.getInstance().exit(new HAGameApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // 开发者仅需在此处回调开发者游戏的退出逻辑弹框
                        PlatformInterface.OnPlatformExit(false);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
            }
        });

        return 1;


    }

    // 是否支持切换账号
    @Override
    public boolean supportSwitchAccount() {
        // 这里简单返回false
        return false;
    }

    //支付接口
    @Override
    public void doSdkPay(final String itemID, final String itemName, final String callbackUrl, final int currencyAmount, final float money, final String extData) {
        // The game's callbackUrl is requested with a single channel parameter, "henai". Only a
        // reply with ret 0 supplies notifyUrl and leads to the SDK pay call. Any other ret, a null
        // result, onFail or a JSON error ends silently without a payment.
        Log.d(TAG, getChannelName() + "pay");
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    //从Dod服务器拉取订单并支付
                    List<Pair<String, String>> notify_params = new ArrayList<Pair<String, String>>(0);
                    notify_params.add(new Pair<String, String>("channel", getChannelName()));
                    DodRequest.request(callbackUrl, notify_params, new RequestCallback() {
                        public void onFail(Object result) {
                        }

                        public void onSuccess(Object result) {
                            if (result != null) {
                                JSONObject ret_data = (JSONObject) result;
                                try {
                                    int ret_cod = ret_data.getInt("ret");
                                    if (ret_cod == 0) {
                                        // extData serves as both the order id and the extension of
                                        // the SDK order.
                                        final String orderNumber = extData;
                                        final String notifyUrl = ret_data.getString("notifyUrl");
                                        // The pay call is posted to the UI thread, like the other
                                        // SDK calls in this class.
                                        mContext.runOnUiThread(new Runnable() {
                                            public void run() {

                                                // The buy count is fixed at 1 and the sub ratio at
                                                // 10, and the price is money as given. Role, level,
                                                // VIP and server fields are read from
                                                // PlatformInterface at the moment of payment.
                                                PayParams pay_params = new PayParams.Builder()
                                                        .setBuyNum(1)
                                                        .setExtension(orderNumber)
                                                        .setOrderID(orderNumber)
                                                        .setPayLevel(PlatformInterface.getVipLv())
                                                        .setPayNotifyUrl(notifyUrl)
                                                        .setPrice(money)
                                                        .setProductDesc(itemName)
                                                        .setProductID(itemID)
                                                        .setProductName(itemName)
                                                        .setSubRatio(10)
                                                        .setRoleID(PlatformInterface.getRoleID())
                                                        .setRoleLevel(PlatformInterface.getLevel())
                                                        .setRoleName(PlatformInterface.getRoleName())
                                                        .setServerID(PlatformInterface.getAreaID())
                                                        .setServerName(PlatformInterface.getAreaName()).build();

                                                //调用 pay 接口发起支付
                                                HAGameSDK.getInstance().pay(pay_params,
                                                        new HAGameApiCallback<String>() {
                                                            @Override
                                                            public void onSuccess(String unused) {

                                                            }

                                                            @Override
                                                            public void onFailure(int i, String s) {
                                                                Log.e(TAG, "pay error i:" + i + " s:" + s);
                                                            }
                                                        });
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                }

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 三方Sdk的国家信息
     * 目前返回null
     */
    @Override
    public String getSdkCountryInfo() {
        return null;
    }

    /**
     * 游戏与平台的沟通接口
     * 游戏与平台的沟通接口，游戏接入时需自行定义消息Id
     */
    @Override
    public void DealMessage(int msgId, String msg) {
        // Message 11 reports role creation (type "1"). Message 12 marks the role as in game and
        // reports entry ("2"). Message 5 reports a level-up ("3") only after 12 has been seen.
        // Message 16 only logs, 13 and 20 do nothing, and any other id is ignored.
        switch (msgId) {
            case 5: {
                if (mEnterGame) {
                    submitExtraData("3");
                }
            }
            break;
            case 13: {
            }
            break;
            case 11: {
                submitExtraData("1");
            }
            break;
            case 12: {
                mEnterGame = true;
                submitExtraData("2");
            }
            break;
            case 16: {
                Log.d(TAG, "DealMessage: ");
            }
            break;
            case 20: {

            }
            break;
        }
    }

    /**
     * 上报数据，目前以下几个场景会调用DealMessage接入你们需要上报的方法
     * 创角-CreateRole
     * 登录-EnterGame
     * 升级-Upgrade
     */

    private void submitExtraData(String dataType) {
        // dateType 类型
        // 1：上报账号角色创建时（创建角色）
        // 2：上报账号角色进游戏时（游戏开始并进入游戏）
        // 3：上报账号角色升级时（角色升级）
        if (IsStringEmpty(PlatformInterface.getRoleID())) {
            // Without a role id, nothing is reported.
            return;
        }
        mRoleLevel = "1";
        String level = PlatformInterface.getLevel();
        if (!IsStringEmpty(level)) {
            // Example: getLevel() returning "" keeps level "1", while "35" gives "35".
            mRoleLevel = level;
        }
        Integer createTime = 0;
        String roleTime = PlatformInterface.getRoleCreateTime();
        if (!IsStringEmpty(roleTime)) {
            // Integer.parseInt throws NumberFormatException for a non-numeric create time or one
            // beyond the int range; it propagates to DealMessage's caller and skips the upload.
            createTime = Integer.parseInt(roleTime);
        }

        UploadGameParams params = new UploadGameParams.Builder()
                .setDataType(dataType)
                .setServerID(PlatformInterface.getAreaID())
                .setServerName(PlatformInterface.getAreaName())
                .setPayLevel(PlatformInterface.getVipLv())
                .setRoleID(PlatformInterface.getRoleID())
                .setRoleName(PlatformInterface.getRoleName())
                .setRoleLevel(mRoleLevel)
                .setRoleTime(PlatformInterface.getRoleCreateTime())
                .setExtension("")
                .build();

        // Both outcomes are ignored, and there is no retry.
        HAGameSDK.getInstance().uploadGame(params, new HAGameApiCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                //上报成功
            }

            @Override
            public void onFailure(int i, String s) {
                //上报失败
            }
        });
    }

    /**
     * 防沉迷
     */
    @Override
    public void preventIndulge() {

    }


    private boolean IsStringEmpty(String str) {
        return (str == null) || (str.isEmpty());
    }

    //生命周期
    @Override
    public void onStart() {
        Log.d(TAG, "onStart: ");
        HAGameSDK.getInstance().onStart(mContext);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        // onResume and onRestart skip the SDK when initWithInstance has not run yet; the other
        // lifecycle forwards pass mContext as it stands.
        if (mContext != null) {
            HAGameSDK.getInstance().onResume(mContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the SDK unfiltered, whatever its request code.
        HAGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "onRestart: ");
        if (mContext != null) {
            HAGameSDK.getInstance().onRestart(mContext);
        }
    }


    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        HAGameSDK.getInstance().onPause(mContext);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: ");
        HAGameSDK.getInstance().onStop(mContext);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        HAGameSDK.getInstance().onDestroy(mContext);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        HAGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void initThirdSdk() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState: ");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handed to the SDK unfiltered, whatever their request code.
        HAGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void GameToPlatformLogout() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // mEnterGame is cleared before sign-out is requested, so level-up reports stop
                // even if the sign-out fails.
                mEnterGame = false;
                Log.d(TAG, "GameToPlatformLogout: ");
                // A successful sign-out ends in PlatformToGameLogout, the same as the
                // SDK-initiated signOut callback.
                HAGameSDK.getInstance().signOut(new HAGameApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        //注销成功
                        PlatformInterface.PlatformToGameLogout();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        //注销失败
                    }
                });
            }
        });
    }

    //横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
    }

    @Override
    public void reqSpringGameFBAct(int id, boolean status){
    }

}
