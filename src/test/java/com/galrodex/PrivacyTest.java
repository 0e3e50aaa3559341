package com.galrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galrodex.privacy.impl.PrivacyImpl;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The consent dialog as the launcher shows it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private Activity activity;

    @After
    public void resetOptions() {
        PrivacyImpl.HiddenPrivacy = null;
        PrivacyImpl.isShowSplash = false;
    }

    private Activity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    private String agreement() {
        return activity.getSharedPreferences("isPrivacy", Context.MODE_PRIVATE).getString("isAgreement", null);
    }

    /** How often the launcher's agree() set the channel going. */
    private long agreeCalls() {
        // Each agree() calls PlatformInterface.init, whose channel init logs initSDK once, as
        // ChannelTest checks, so this count equals the number of agree() calls.
        return ShadowLog.getLogsForTag("HAGameSDK").stream().filter(l -> l.msg.startsWith("initSDK")).count();
    }

    @Test
    public void firstLaunchAgreesThroughPermissionPageAndNextLaunchSkipsDialog() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议与隐私政策", text(dialog, "tv_title"));
        assertTrue(text(dialog, "tv_1").startsWith("欢迎来到游戏！请您仔细阅读《用户协议》"));
        // Without isShowSplash, the splash view bg_re stays invisible.
        assertEquals(View.INVISIBLE, view(dialog, "bg_re").getVisibility());

        // The first agree only turns the same dialog into the permission page: nothing is stored
        // and agree() is not called yet.
        view(dialog, "tv_agree").performClick();
        assertTrue(dialog.isShowing());
        assertEquals("权限申请", text(dialog, "tv_title"));
        assertEquals("游戏需要存储权限以保存游戏数据，需要设备信息权限以保障账号安全。", text(dialog, "tv_1"));
        assertNull(agreement());
        assertEquals(0, agreeCalls());

        // The second agree stores yes and calls agree() once.
        view(dialog, "tv_agree").performClick();
        assertEquals("yes", agreement());
        assertEquals(1, agreeCalls());

        // With yes stored, the next launch opens no new dialog, so the latest one is still the old
        // dialog, and agree() runs straight away.
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, agreeCalls());
    }

    @Test
    public void cancelOnPrivacyOrPermissionPageEndsTheProcess() {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException carrying the
        // status, so the test sees exit 0 and the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Cancel is tried on the privacy page, then on the permission page reached by one
            // agree.
            for (boolean permissionPage : new boolean[] {false, true}) {
                ShadowLog.clear();
                launch();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (permissionPage) {
                    view(dialog, "tv_agree").performClick();
                    assertEquals("权限申请", text(dialog, "tv_title"));
                }
                try {
                    view(dialog, "tv_cancel").performClick();
                    fail("the process should end");
                } catch (SecurityException e) {
                    assertEquals("exit 0", e.getMessage());
                }
                // Before the exit, the answer no is stored and MainActivity's cancel() has logged,
                // while agree() never ran.
                assertEquals("no", agreement());
                assertEquals("privacy refused", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
                assertEquals(0, agreeCalls());
            }
        } finally {
            // Restored in finally, so later tests run under whatever manager was in place before.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void linksOpenServiceAndPrivacyDocuments() {
        launch();
        TextView content = view(ShadowDialog.getLatestDialog(), "tv_1");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // tv_1 holds exactly two links, the service agreement and then the privacy policy, in text
        // order.
        assertEquals(2, links.length);
        String[][] expected = {{"《用户协议》", "https://example.com/service.html"}, {"《隐私政策》", "https://example.com/privacy.html"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Clicking a link starts an ACTION_VIEW for its document, and afterwards the stored
            // answer reads no.
            links[i].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(expected[i][1], intent.getDataString());
            assertEquals("no", agreement());
        }
    }

    @Test
    public void hiddenPrivacySkipsDialog() {
        // With HiddenPrivacy set to "1", no dialog appears and agree() runs once.
        PrivacyImpl.HiddenPrivacy = "1";
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, agreeCalls());
    }

    @Test
    public void splashShowsForTwoSeconds() {
        PrivacyImpl.isShowSplash = true;
        launch();
        View splash = view(ShadowDialog.getLatestDialog(), "bg_re");
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash is still shown after 1000 ms of main-looper time and is hidden by 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }
}
