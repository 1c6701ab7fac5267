/*
 * Exercises the login screen and the end of a session, reading the log-in state from
 * ShadowPocEngine and the server side from PocServer. typeAndLogin only fills the two fields and
 * clicks. Each caller then settles, or waits with settleUntil, before checking the state.
 * ServerControl.holdLogins(true) keeps a log-in in STATE_LOGGING_IN, which lets Back and the exit
 * dialog cancel it part-way. Refusals appear in TextView_Info as entries of the PocStrings array.
 * device sets the IMEI and SIM that an empty log-in sends to the web service, which answers on a
 * worker thread.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatix.common.Constant;
import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Log in through the login screen, cancel a log-in with Back, and the reasons a log-in is refused.
 * Log out and exit (group menu, OnLogout and OnExit dialogs).
 * The account handed out for the device's SIM or IMEI, fetched from the web service.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Does not settle, so the log-in has not run yet when this returns. KeepAliveTest uses it for
     * a refused log-in.
     */
    static void typeAndLogin(MainView mainView, String account, String password) {
        ((EditText) mainView.findViewById(R.id.EditText_account)).setText(account);
        ((EditText) mainView.findViewById(R.id.EditText_password)).setText(password);
        mainView.findViewById(R.id.LoginBtn).performClick();
    }

    /**
     * The login screen's message line, where the reason for a refused log-in appears.
     */
    private static String info(MainView mainView) {
        return ((TextView) mainView.findViewById(R.id.TextView_Info)).getText().toString();
    }

    @Test
    public void loginButtonLogsInAndShowsTheGroupPage() {
        MainView mainView = AppHost.launch();
        typeAndLogin(mainView, "1001", "123456");
        AppHost.settle();

        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
        assertEquals(1001, ShadowPocEngine.self().id);
        // the password travels as its SHA-1, and is kept so
        assertEquals(AndroidUtil.getSha1("123456"), ShadowPocEngine.param("password"));
        // The same hash is sent as the "password" parameter and stored under the "Password"
        // preference, never the plain text.
        assertEquals(AndroidUtil.getSha1("123456"), AndroidUtil.loadSharedPreferences(mainView, "Password", ""));
        assertTrue(AppHost.texts(mainView.getWindow().getDecorView()).contains("Dispatch(3/4)"));
        // A null login button means the login layout was replaced by the group page.
        assertNull(mainView.findViewById(R.id.LoginBtn));
    }

    @Test
    public void backWhileLoggingInCancelsTheLogin() {
        MainView mainView = AppHost.launch();
        // Logins are held before the click, so the attempt stays in LOGGING_IN and Back has
        // something to cancel.
        ServerControl.holdLogins(true);
        typeAndLogin(mainView, "1001", "123456");
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_LOGGING_IN, ShadowPocEngine.state());
        assertNull(mainView.findViewById(R.id.LoginBtn));

        // Like GroupPage.key, Back is only sent after the back guard. The down and up events are
        // sent by hand.
        AppHost.pastBackGuard();
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
        // The held log-in is released only after the cancel. Settling again shows the released
        // log-in does not bring the session back.
        ServerControl.holdLogins(false);
        AppHost.settle();

        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
        assertNull(ShadowPocEngine.self());
        assertTrue(mainView.findViewById(R.id.LoginBtn).isShown());
    }

    @Test
    public void refusedLoginsShowWhyOnTheLoginScreen() {
        MainView mainView = AppHost.launch();
        String[] reasons = mainView.getResources().getStringArray(R.array.PocStrings);
        // Indexes 1, 2 and 44 of the array are the refusal texts this test expects to see.
        assertEquals("The account does not exist", reasons[1]);
        assertEquals("The password is wrong", reasons[2]);
        assertEquals("Please enter the account and password", reasons[44]);

        typeAndLogin(mainView, "1001", "654321");
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
        assertEquals(reasons[2], info(mainView));

        typeAndLogin(mainView, "9999", "123456");
        AppHost.settle();
        assertEquals(reasons[1], info(mainView));

        // An empty password is refused with entry 44, and the login button stays on screen for
        // another try.
        typeAndLogin(mainView, "1001", "");
        AppHost.settle();
        assertEquals(reasons[44], info(mainView));
        assertTrue(mainView.findViewById(R.id.LoginBtn).isShown());
    }

    private static void clickDialogButton(int which) {
        // Fails unless the latest dialog is still showing before its button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        AppHost.settle();
    }

    private static MainView launchAndLogin() {
        MainView mainView = AppHost.launch();
        typeAndLogin(mainView, "1001", "123456");
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
        return mainView;
    }

    @Test
    public void groupMenuLogsOut() {
        MainView mainView = launchAndLogin();
        // Logging in starts location updates and registers exactly one GPS status listener. Both
        // are checked again after logout.
        assertTrue(mainView.getService().getLocationManager().isRequestLocationUpdates());
        LocationManager lm = (LocationManager) mainView.getService().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getGpsStatusListeners().size());

        // MENU is sent as a down and an up event, and after settling the group menu is the latest
        // popup.
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        AppHost.settle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.Button_logout).performClick();
        AppHost.settle();

        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
        // Logout also marks user 1001 offline on the server.
        assertFalse(PocServer.get().user(1001).online);
        assertTrue(mainView.findViewById(R.id.LoginBtn).isShown());
        // position updates end with the session
        assertFalse(mainView.getService().getLocationManager().isRequestLocationUpdates());
        assertTrue(shadowOf(lm).getGpsStatusListeners().isEmpty());
    }

    @Test
    public void logoutDialogExitsTheApp() {
        MainView mainView = launchAndLogin();
        mainView.getSettingManager().getView().findViewById(R.id.logout).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
        // The positive button finishes the activity and stops PocService; that stop is the next
        // one the application records.
        assertTrue(mainView.isFinishing());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PocService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void exitDialogCancelsALoginUnderWay() {
        MainView mainView = AppHost.launch();
        ServerControl.holdLogins(true);
        typeAndLogin(mainView, "1001", "123456");
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_LOGGING_IN, ShadowPocEngine.state());

        mainView.getSettingManager().getView().findViewById(R.id.RelativeLayout_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // While a log-in is under way, the exit dialog's negative button reads CancelLogin.
        // Pressing it cancels the log-in without finishing the activity.
        assertEquals(mainView.getString(R.string.CancelLogin),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        ServerControl.holdLogins(false);
        AppHost.settle();

        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
        assertFalse(mainView.isFinishing());
        assertTrue(mainView.findViewById(R.id.LoginBtn).isShown());
    }

    // ---- the account of the SIM / IMEI ----

    private static void device(String iccid, String imei) {
        Context app = RuntimeEnvironment.getApplication();
        // The IMEI goes in slot 0. With a null iccid no subscription list is set, so the device
        // has no SIM identifier.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, imei);
        if (iccid != null) {
            shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                    .setActiveSubscriptionInfoList(Collections.singletonList(
                            SubscriptionInfoBuilder.newBuilder().setId(1).setIccId(iccid).buildSubscriptionInfo()));
        }
    }

    /** Settles until done holds (the web service is asked on a worker thread). */
    static void settleUntil(BooleanSupplier done) {
        // Checks before each round, for at most 50 rounds of 100 ms, about 5 s of sleep. It
        // returns quietly if done never holds, so callers assert afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            AppHost.settle();
        }
    }

    @Test
    public void emptyLoginFetchesTheAccountOfTheSimAndLogsIn() {
        PocServer.User alice = PocServer.get().user(1001);
        // The device carries user 1001's SIM and IMEI, so empty fields make the app fetch that
        // account.
        device(alice.sim, alice.imei);
        MainView mainView = AppHost.launch();

        typeAndLogin(mainView, "", "");
        settleUntil(() -> ShadowPocEngine.state() == ShadowPocEngine.STATE_ONLINE);

        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
        assertEquals(1001, ShadowPocEngine.self().id);
        // The fetched account is stored under Constant.IMEIAccount, and its password is stored as
        // a SHA-1 like a typed one.
        assertEquals("1001", AndroidUtil.loadSharedPreferences(mainView, Constant.IMEIAccount, ""));
        assertEquals(AndroidUtil.getSha1("123456"), AndroidUtil.loadSharedPreferences(mainView, "Password", ""));
    }

    @Test
    public void anUnknownDeviceGetsNoAccount() {
        device(null, "490154203237518");
        MainView mainView = AppHost.launch();

        // Tapping the device identifier asks the web service for this unknown IMEI.
        mainView.findViewById(R.id.TextView_DeviceIdentifier).performClick();
        // the web service answers within a few settles; nothing may follow its answer
        int[] settles = {0};
        // The counter grows on each check, so it first exceeds 10 on the 11th call: exactly 10
        // rounds of sleep and settle, about 1 s.
        settleUntil(() -> ++settles[0] > 10);

        // A null default tells an absent "Account" preference apart from a stored empty one.
        assertNull(AndroidUtil.loadSharedPreferences(mainView, "Account", (String) null));
        assertEquals("", ((EditText) mainView.findViewById(R.id.EditText_account)).getText().toString());
        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
    }
}
