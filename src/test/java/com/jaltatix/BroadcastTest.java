/*
 * Sends the app's broadcasts through the application context and checks what each receiver leaves
 * behind: activities and services that Robolectric recorded as started, shared preferences, and
 * messages in the server shadow's inbox. The first two tests start from freshProcess with no
 * activity launched, like a process woken by a broadcast. The last two launch and log in first, so
 * the running service's receiver answers.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** MyStaticBroadcastReceiver (manifest) and MyDynamicBroadcastReceiver (registered by PocService). */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * settle follows every send, so the receiver's posted work has run before the test reads
     * preferences or started intents.
     */
    private static void send(Intent intent) {
        app().sendBroadcast(intent);
        AppHost.settle();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so the empty loop drains older
     * starts, such as the launch's, until it gets null; the next start read is then the one the
     * broadcast caused.
     */
    private static void dropStartedActivities() {
        ShadowApplication shadow = shadowOf(app());
        while (shadow.getNextStartedActivity() != null) {
            // earlier starts
        }
    }

    @Test
    public void bootCompletedStartsTheApp() {
        AppHost.freshProcess();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the app is started after boot", started);
        assertEquals(MainView.class.getName(), started.getComponent().getClassName());
        assertTrue(AndroidUtil.loadSharedPreferences(app(), "CanGetAccountByIMEI", false));
    }

    @Test
    public void theLoginBroadcastPresetsTheAccountAndStartsTheServiceThatLogsIn() {
        AppHost.freshProcess();
        send(new Intent("com.jaltatix.login").putExtra("account", "1003").putExtra("password", "carol77"));
        assertEquals("1003", AndroidUtil.loadSharedPreferences(app(), "Account", (String) null));
        assertTrue(AndroidUtil.loadSharedPreferences(app(), "ForceAutoLogin", false));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(PocService.class.getName(), service.getComponent().getClassName());
        assertEquals(false, service.getBooleanExtra("showUI", true));

        // Robolectric records a started service without running it, so the test creates it with
        // the recorded intent and calls startCommand itself (flags 0, start id 1). The engine
        // going online as 1003 shows that the preset account logged in.
        Robolectric.buildService(PocService.class, service).create().startCommand(0, 1);
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
        assertEquals(1003, ShadowPocEngine.self().id);
    }

    @Test
    public void theAccessibilityServicesSosBroadcastSendsSos() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        // what MyAccessibilityService sends for its SOS key
        AndroidUtil.sendBroadcast(mainView, "android.intent.action.SOS");
        AppHost.settle();
        int sos = 0;
        // Counts messages to user 1002 whose text starts with "SOS"; exactly one means the
        // broadcast sent a single SOS.
        for (PocServer.Message m : ServerControl.inbox(1002)) {
            if (m.text != null && m.text.startsWith("SOS")) {
                sos++;
            }
        }
        assertEquals(1, sos);
    }

    @Test
    public void whileTheAppRunsBroadcastsPresetTheAccountSwitchIrCutAndBringTheAppToFront() {
        MainView mainView = AppHost.launch();
        send(new Intent("com.jaltatix.set.account").putExtra("account", "1003").putExtra("password", "carol77"));
        assertEquals("1003", AndroidUtil.loadSharedPreferences(mainView, "Account", (String) null));
        // the running service's receiver keeps it as the login screen does: SHA-1
        assertEquals(AndroidUtil.getSha1("carol77"), AndroidUtil.loadSharedPreferences(mainView, "Password", (String) null));

        // The first broadcast stores mono as the colour effect, and the second sets it back to
        // none.
        send(new Intent("com.jaltatix.ircut.on"));
        assertEquals("mono", AndroidUtil.loadSharedPreferences(mainView, "ColorEffect", (String) null));
        send(new Intent("cn.frontstar.OK_IRCUT_UP"));
        assertEquals("none", AndroidUtil.loadSharedPreferences(mainView, "ColorEffect", (String) null));

        // Without draining, the launch's own start of MainView could be read in place of the one
        // START_PTT causes.
        dropStartedActivities();
        send(new Intent("com.android.action.START_PTT"));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainView.class.getName(), started.getComponent().getClassName());
    }
}
