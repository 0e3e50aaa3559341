/*
 * Shows a first-launch privacy consent dialog and reports the user's choice to a
 * DodPrivacyCallback. Init moves to the UI thread, where handleFirstEnterApp loads
 * PrivacyConfig.json from assets into static fields and checks a stored "isAgreement" flag. If
 * that flag was never saved as "yes" and no HiddenPrivacy value is set, startDialog builds the
 * dialog; otherwise agree() fires at once. Agreeing can pass through an optional permission notice
 * on the same AlertDialog before enterApp stores "yes" and calls agree(). Cancelling stores "no",
 * calls cancel() and ends the process. Config values sit in static fields shared by all instances.
 */
package com.galrodex.privacy.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.privacy.DodPrivacyCallback;
import com.galrodex.privacy.IDodPrivacy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class PrivacyImpl implements IDodPrivacy {
    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";
    private String TAG = "PrivacyImpl";
    /**
     * Any non-empty value read from the config skips the dialog and agrees straight away, even on
     * first launch.
     */
    public static String  HiddenPrivacy;
    private Activity mActity;
    SharedPreferences preferences;
    private AlertDialog dialog;
    private boolean isFirstUse = true;
    /**
     * Set when the config's PortraitOrLandscape entry is non-empty; it selects the
     * dod_privacy_land layout instead of dod_privacy.
     */
    private static boolean islandscape = false;
    /**
     * True whenever the config has a showSplash key, whatever its value; it makes the dialog show
     * the bg_re view for two seconds.
     */
    public static boolean isShowSplash = false;
    private String mCallbackGoName;
    public static String serverUrl;
    public static String privacyUrl;
    public static String privacyTitle;
    public static String privacyContent;
    private static String permissionTitle;
    /**
     * Non-empty only when the config has HavePermission; then agreeing to the privacy text leads
     * to the permission dialog instead of straight to enterApp.
     */
    private static String NeedPermission;
    private static String permissionContent;
    DodPrivacyCallback mDodPrivacyCallback;
    /**
     * Looked up in startDialog; hidenSplash later hides it, so it must be set before that delayed
     * task runs.
     */
    public RelativeLayout mBgRe;
    private boolean showDialog = true;

    @Override
    public void Init(Activity activity, DodPrivacyCallback dodPrivacyCallback) {
        mActity = activity;
        this.mDodPrivacyCallback = dodPrivacyCallback;
        // Dialog creation must happen on the UI thread, so the whole first-launch check is posted
        // there; Init itself returns before any callback fires.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleFirstEnterApp();
            }
        });

    }

    private void handleFirstEnterApp() {
        boolean isFirstEnterApp = isFirstEnterApp();
        // The config must be loaded before the HiddenPrivacy check below, since that field is
        // filled only here.
        getPrivacyConfigUrl(mActity);
        // Example: a stored flag of "no" with HiddenPrivacy empty opens the dialog, while a stored
        // "yes" or HiddenPrivacy "1" calls agree() with no UI.
        if (isFirstEnterApp && TextUtils.isEmpty(HiddenPrivacy)) {
            Log.e(TAG, "首次进入游戏");
            startDialog();
        } else {
            Log.e(TAG, "非首次进入游戏");
            mDodPrivacyCallback.agree();
        }
    }

    /**
     * Reads the asset byte by byte into memory, decodes it with the platform default charset and
     * parses it as JSON. PrivacyTitle, PrivacyContent, Privacyrl and serviceUrl are required:
     * getString throws on a missing key, the exception is caught and printed, and the fields after
     * that point keep their previous values.
     */
    private static void getPrivacyConfigUrl(Context context) {
        try {
            InputStream open = context.getResources().getAssets().open("PrivacyConfig.json");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int read ;
            while ((read = open.read()) != -1) {
                stream.write(read);
            }
            open.close();
            String result = stream.toString();
            // An empty asset returns early, leaving every static field unchanged.
            if (result == null||result.isEmpty()) {
                Log.e("PrivacyImpl", "读取 PrivacyConfig.json error");
                return;
            }
            JSONObject jsonObject = new JSONObject(result);

            if(jsonObject.has("HiddenPrivacy")){
                HiddenPrivacy = jsonObject.getString("HiddenPrivacy");
            }
            privacyTitle = jsonObject.getString("PrivacyTitle");
            privacyContent = jsonObject.getString("PrivacyContent");
            privacyUrl = jsonObject.getString("Privacyrl");
            serverUrl = jsonObject.getString("serviceUrl");
            // Only the presence of the key counts, so any value turns the splash on.
            if(jsonObject.has("showSplash")){
                isShowSplash= true;
            }
            if(jsonObject.has("PortraitOrLandscape")){
                if(!TextUtils.isEmpty(jsonObject.getString("PortraitOrLandscape"))){
                    islandscape= true;
                }
            }
            // The two permission texts are read only together with HavePermission, and a missing
            // one throws into the catch below.
            if(jsonObject.has("HavePermission")){
                NeedPermission = jsonObject.getString("HavePermission");
                permissionTitle = jsonObject.getString("PermissionTitle");
                permissionContent = jsonObject.getString("PermissionContent");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 弹窗
     */
    @SuppressLint("ResourceAsColor")
    private void startDialog() {
        // show() comes first so the AlertDialog has already installed its own content;
        // setContentView afterwards replaces it with the custom layout.
        dialog = new AlertDialog.Builder(mActity).create();
        dialog.show();
        // Back key and outside touches cannot dismiss the dialog, so the only ways out are the two
        // buttons.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (null != window) {
            if(islandscape){
                // Layouts and views are resolved by name at runtime with getIdentifier, so the
                // host app must ship these resources; a missing name resolves to 0.
                window.setContentView(mActity.getResources().getIdentifier("dod_privacy_land", "layout", mActity.getPackageName()));
            }else{
                window.setContentView(mActity.getResources().getIdentifier("dod_privacy", "layout", mActity.getPackageName()));
            }

            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces any existing window flags with just FLAG_DIM_BEHIND, which
            // with dimAmount darkens the activity behind at half strength.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = .5f;
            window.setAttributes(params);


            TextView tvTitle = window.findViewById(mActity.getResources().getIdentifier("tv_title", "id", mActity.getPackageName()));
            TextView tvContent = window.findViewById(mActity.getResources().getIdentifier("tv_1", "id", mActity.getPackageName()));
            // This scrolling method is replaced by LinkMovementMethod further down, which also
            // scrolls and makes the spans clickable.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView tvCancel = window.findViewById(mActity.getResources().getIdentifier("tv_cancel", "id", mActity.getPackageName()));
            TextView tvAgree = window.findViewById(mActity.getResources().getIdentifier("tv_agree", "id", mActity.getPackageName()));
            mBgRe = window.findViewById(mActity.getResources().getIdentifier("bg_re", "id", mActity.getPackageName()));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFinish();
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When the config names permissions, the same dialog object is cancelled here
                    // and then shown again with the permission layout.
                    if (!TextUtils.isEmpty(NeedPermission)) {
                        dialog.cancel();
                        startPermissionDialog();
                    } else {
                        Log.d(TAG, "onClick: enterApp ");
                        enterApp();
                    }

                }
            });

            String content = privacyContent;
            tvContent.setText(content);
            tvTitle.setText(privacyTitle);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            //增加点击事件
            builder.append(content);

            // Links are fixed six-character spans starting at the first and the last "《": the
            // first opens serverUrl and the last opens privacyUrl. For example, a first "《" at
            // index 10 gives a span over indices 10 to 15. With a single "《", both spans cover the
            // same range.
            int indexOf = content.indexOf("《");
            // The bounds check drops a link whose six characters would run past the end of the
            // text.
            if (indexOf >= 0 && indexOf + 6 <= content.length()) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping a link stores "no", so the dialog still appears on later
                        // launches, then opens the URL with an ACTION_VIEW intent while the dialog
                        // stays up.
                        saveFirstEnterApp("no");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(serverUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(content_url);
                        mActity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link colour is the host's blue_2E9EFF colour resource, looked up by
                        // name.
                        ds.setColor(mActity.getResources().getColor(mActity.getResources().getIdentifier("blue_2E9EFF", "color", mActity.getPackageName())));
                        ds.setUnderlineText(false);
                    }
                }, indexOf, indexOf + 6, 0);
            }

            int lastIndexOf = content.lastIndexOf("《");
            if (lastIndexOf >= 0 && lastIndexOf + 6 <= content.length()) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        saveFirstEnterApp("no");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(privacyUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(content_url);
                        mActity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        //修改文字颜色
                        ds.setColor(mActity.getResources().getColor(mActity.getResources().getIdentifier("blue_2E9EFF", "color", mActity.getPackageName())));
                        //去掉下划线
                        ds.setUnderlineText(false);
                    }
                }, lastIndexOf, lastIndexOf + 6, 0);
            }
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // The spannable replaces the plain setText above, and BufferType.SPANNABLE keeps the
            // spans intact.
            tvContent.setText(builder, TextView.BufferType.SPANNABLE);

            if(isShowSplash){
                mBgRe.setVisibility(View.VISIBLE);
                hidenSplash();
            }else{
                mBgRe.setVisibility(View.INVISIBLE);
            }


        }

    }

    /**
     * 开始Permission弹窗
     */
    private void startPermissionDialog() {
        // Reuses the dialog that the agree click just cancelled: show() brings it back, and
        // setContentView swaps the privacy layout for dod_permissions.
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (null != window) {

            window.setContentView(mActity.getResources().getIdentifier("dod_permissions", "layout", mActity.getPackageName()));
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = .5f;
            window.setAttributes(params);


            TextView tvTitle = window.findViewById(mActity.getResources().getIdentifier("tv_title", "id", mActity.getPackageName()));
            TextView tvContent = window.findViewById(mActity.getResources().getIdentifier("tv_1", "id", mActity.getPackageName()));
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView tvCancel = window.findViewById(mActity.getResources().getIdentifier("tv_cancel", "id", mActity.getPackageName()));
            TextView tvAgree = window.findViewById(mActity.getResources().getIdentifier("tv_agree", "id", mActity.getPackageName()));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFinish();
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterApp();
                }
            });

            // The layout's own text stays unless both permission strings are non-empty.
            if (!TextUtils.isEmpty(permissionTitle) && !TextUtils.isEmpty(permissionContent)) {
                tvTitle.setText(permissionTitle);
                tvContent.setText(permissionContent);
            }
        }
    }


    /**
     * The callback's cancel() runs first, then "no" is committed synchronously before
     * System.exit(0) ends the process, so the next launch shows the dialog again.
     */
    private void startFinish() {
        mDodPrivacyCallback.cancel();
        saveFirstEnterApp("no");
        dialog.cancel();
        System.exit(0);
    }

    /**
     * Reached from either the privacy or the permission dialog; "yes" is committed before agree(),
     * so later launches skip the dialog.
     */
    private void enterApp() {
        dialog.cancel();
        saveFirstEnterApp("yes");
        mDodPrivacyCallback.agree();
    }

    /**
     * Any value other than "yes", including the default "no" when the key is absent, counts as a
     * first entry.
     */
    public boolean isFirstEnterApp() {
        SharedPreferences preferences = mActity.getSharedPreferences("isPrivacy", Context.MODE_PRIVATE);
        String flag = preferences.getString("isAgreement", "no");
        if (flag == null||
                !flag.equals("yes")) {
            return true;
        }
        return false;
    }

    public void saveFirstEnterApp(String value) {
        SharedPreferences preferences = mActity.getSharedPreferences("isPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("isAgreement", value);
        // commit() writes synchronously, so the flag is stored before the caller continues, for
        // example before System.exit.
        edit.commit();
    }

    public void hidenSplash(){
        // new Handler() binds to the calling thread's looper; startDialog calls this on the UI
        // thread, so the view is hidden there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mBgRe.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

}
