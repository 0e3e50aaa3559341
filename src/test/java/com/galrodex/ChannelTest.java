package com.galrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.galrodex.orderserver.OrderServer;
import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.thirdPlatform.ThirdPlatform;
import com.henai.aggregationsdk.aggregation.callback.HAGameCallBackManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The channel as the game reaches it, after consent at the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private static final String GAME = PlatformInterface.CALLBACK_GAME_OBJECT + ".";
    private ActivityController<MainActivity> launcher;
    private IThirdPlatform platform;

    @Before
    public void launchWithConsent() {
        // Stored with commit, which writes synchronously, before the activity is built, so the
        // consent check in onCreate finds "yes" and calls agree() without showing a dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("isPrivacy", Context.MODE_PRIVATE).edit().putString("isAgreement", "yes").commit();
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        platform = PlatformInterface.getThirdPlatform();
        // The expected pay and upload lines below are built from these values: roleID r1, level 7,
        // VIP 3 and create time 1700000000.
        PlatformInterface.setRoleInfo("r1", "Hero", "7", "s1", "Server 1", "3", "1700000000");
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Keeps the SDK log lines that start with prefix, such as every "pay ..." line.
     */
    private static List<String> sdk(String prefix) {
        List<String> calls = new ArrayList<String>();
        for (String message : logs("HAGameSDK")) {
            if (message.startsWith(prefix)) {
                calls.add(message);
            }
        }
        return calls;
    }

    /** Runs the main looper until the SDK's pay is called, or for a while after the order request ended. */
    private static void awaitOrderRequest() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, roughly 10 s, idling the main looper each round so that work
        // posted there runs. The loop stops as soon as a pay line appears, or 30 rounds after the
        // first DodRequest line (answered or failed), which leaves about 300 ms for a refused or
        // failed order to show that it made no pay call.
        for (int i = 0, after = 0; i < 1000 && sdk("pay").isEmpty() && after < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (!logs("DodRequest").isEmpty()) {
                after++;
            }
        }
    }

    @Test
    public void initUsesConfigAndAccountCallbacksLogTheGameOut() {
        // The launch in setup made exactly one initSDK call.
        assertEquals(Arrays.asList("initSDK appId=10001 appKey=henai-demo-app-key"), sdk("initSDK"));
        // The channel registered both callbacks during init; firing each one must log the game
        // out, which gives two identical messages.
        HAGameCallBackManager.switchCallback.onSuccess(null);
        HAGameCallBackManager.signOutCallback.onSuccess(null);
        assertEquals(Arrays.asList(GAME + "PlatformToGameLogout()", GAME + "PlatformToGameLogout()"), logs("UnityPlayer"));
    }

    @Test
    public void loginGivesTheGameUserAndTokenOnceInitSucceeds() throws Exception {
        // The stub's signin answers synchronously, so the login message is already logged by the
        // time login returns 1.
        assertEquals(1, platform.login());
        String message = logs("UnityPlayer").get(0);
        assertTrue(message.startsWith(GAME + "onLoginSuccess("));
        // Takes the JSON between the first '(' and the closing ')' of
        // "DodPlatformCallback.onLoginSuccess({...})".
        JSONObject user = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        assertEquals(sdk("signin").get(0), "signin userID=" + user.getString("userID"));
        assertFalse(user.getString("token").isEmpty());

        ShadowLog.clear();
        // A platform whose init has not succeeded runs it again, then signs in.
        new ThirdPlatform().login();
        assertEquals(1, sdk("initSDK").size());
        assertEquals(1, sdk("signin").size());
        assertTrue(logs("UnityPlayer").get(0).startsWith(GAME + "onLoginSuccess("));
    }

    @Test
    public void payAsksOrderServerThenSdk() throws Exception {
        // The server answers ret 0 only when the form carries channel=henai, the channel's name,
        // and its notifyUrl ending in /notify/henai shows up as payNotifyUrl below.
        OrderServer server = new OrderServer("henai");
        try {
            platform.doSdkPay("gem60", "60 Gems", server.getUrl(), 60, 6.0f, "order-42");
            awaitOrderRequest();
            // subRatio 10 matches 60 currency units for 6.0 money; orderID and extension both come
            // from extData, payLevel from VIP 3 and price from money.
            assertEquals(Arrays.asList("pay {buyNum=1, extension=order-42, orderID=order-42, payLevel=3, payNotifyUrl="
                    + server.getUrl() + "/notify/henai, price=6.0, productDesc=60 Gems, productID=gem60, productName=60 Gems, "
                    + "subRatio=10, roleID=r1, roleLevel=7, roleName=Hero, serverID=s1, serverName=Server 1}"), sdk("pay"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void payStopsOnRefusedOrderOrSilentServer() throws Exception {
        // For any channel other than henai, the server answers {"ret":1}.
        OrderServer server = new OrderServer("another channel");
        platform.doSdkPay("gem60", "60 Gems", server.getUrl(), 60, 6.0f, "order-43");
        awaitOrderRequest();
        assertTrue(logs("DodRequest").get(0).endsWith("answered {\"ret\":1}"));
        server.stop();

        ShadowLog.clear();
        // The server is stopped, so this request cannot connect and DodRequest logs failed; the
        // pay check after the clear covers only this request.
        platform.doSdkPay("gem60", "60 Gems", server.getUrl(), 60, 6.0f, "order-44");
        awaitOrderRequest();
        assertTrue(logs("DodRequest").get(0).endsWith("failed"));
        assertTrue(sdk("pay").isEmpty());
    }

    @Test
    public void roleReportsFollowTheGamesMessages() {
        // Messages 11, 12 and 5 give uploads with dataType 1, 2 and 3 in that order; after
        // GameToPlatformLogout, message 5 gives no fourth upload.
        platform.DealMessage(11, "");
        platform.DealMessage(12, "");
        platform.DealMessage(5, "");
        platform.GameToPlatformLogout();
        platform.DealMessage(5, "");
        String role = ", serverID=s1, serverName=Server 1, payLevel=3, roleID=r1, roleName=Hero, roleLevel=7, roleTime=1700000000, extension=}";
        assertEquals(Arrays.asList("uploadGame {dataType=1" + role, "uploadGame {dataType=2" + role, "uploadGame {dataType=3" + role),
                sdk("uploadGame"));

        // An empty level is reported as roleLevel=1.
        PlatformInterface.setRoleInfo("r1", "Hero", "", "s1", "Server 1", "3", "1700000000");
        platform.DealMessage(11, "");
        assertTrue(sdk("uploadGame").get(3).contains("roleLevel=1,"));
        // With an empty roleID, message 12 uploads nothing, which keeps the count at 4 at the end.
        PlatformInterface.setRoleInfo("", "Hero", "7", "s1", "Server 1", "3", "1700000000");
        platform.DealMessage(12, "");
        // A create time that is not a number throws NumberFormatException out of DealMessage
        // before any upload.
        PlatformInterface.setRoleInfo("r1", "Hero", "7", "s1", "Server 1", "3", "12a");
        assertThrows(NumberFormatException.class, () -> platform.DealMessage(11, ""));
        assertEquals(4, sdk("uploadGame").size());
    }

    @Test
    public void logoutFromGameSignsOutAndTellsTheGame() {
        platform.GameToPlatformLogout();
        assertEquals(Arrays.asList("signOut"), sdk("signOut"));
        assertEquals(Arrays.asList(GAME + "PlatformToGameLogout()"), logs("UnityPlayer"));
    }

    @Test
    public void exitEndsInTheGamesExitPrompt() {
        assertEquals(1, platform.exitGame());
        assertEquals(Arrays.asList("exit"), sdk("exit"));
        assertEquals(Arrays.asList(GAME + "OnPlatformExit(false)"), logs("UnityPlayer"));
    }

    @Test
    public void launcherLifecycleReachesTheSdk() {
        ShadowLog.clear();
        MainActivity activity = launcher.get();
        // restart() yields onRestart and then onStart before onResume; onActivityResult and
        // onRequestPermissionsResult are called directly, since the controller does not drive
        // them.
        launcher.pause().stop().restart().resume().newIntent(new Intent("next"));
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(1028, new String[] {"p"}, new int[] {0});
        launcher.pause().stop().destroy();
        // The stub logs the activity through its toString, so each expected lifecycle line ends
        // with it.
        String me = " " + activity;
        assertEquals(Arrays.asList("onPause" + me, "onStop" + me, "onRestart" + me, "onStart" + me, "onResume" + me,
                "onNewIntent Intent { act=next }", "onActivityResult 1 2 null",
                "onRequestPermissionsResult 1028 [p] [0]", "onPause" + me, "onStop" + me, "onDestroy" + me), logs("HAGameSDK"));
    }

    @Test
    public void channelAnswers() {
        assertEquals("henai", platform.getChannelName());
        assertFalse(platform.quickLogin());
        assertFalse(platform.supportSwitchAccount());
        assertNull(platform.getSdkCountryInfo());
        // With no android_id setting, getAndroidId gives the literal unknow; once the setting is
        // written, it gives that value.
        assertEquals("unknow", ThirdPlatform.getAndroidId(launcher.get()));
        Settings.System.putString(launcher.get().getContentResolver(), "android_id", "a1b2");
        assertEquals("a1b2", ThirdPlatform.getAndroidId(launcher.get()));
    }
}
