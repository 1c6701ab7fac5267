package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * J2: log in through the login screen, cancel a log-in with Back, and the reasons a log-in is refused.
 * J3: log out and exit (group menu, OnLogout and OnExit dialogs).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static void typeAndLogin(MainView mainView, String account, String password) {
        ((EditText) mainView.findViewById(R.id.EditText_account)).setText(account);
        ((EditText) mainView.findViewById(R.id.EditText_password)).setText(password);
        mainView.findViewById(R.id.LoginBtn).performClick();
    }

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
        assertEquals(AndroidUtil.getSha1("123456"), AndroidUtil.loadSharedPreferences(mainView, "Password", ""));
        assertTrue(AppHost.texts(mainView.getWindow().getDecorView()).contains("Dispatch(3/4)"));
        assertNull(mainView.findViewById(R.id.LoginBtn));
    }

    @Test
    public void backWhileLoggingInCancelsTheLogin() {
        MainView mainView = AppHost.launch();
        ServerControl.holdLogins(true);
        typeAndLogin(mainView, "1001", "123456");
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_LOGGING_IN, ShadowPocEngine.state());
        assertNull(mainView.findViewById(R.id.LoginBtn));

        AppHost.pastBackGuard();
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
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

        typeAndLogin(mainView, "1001", "");
        AppHost.settle();
        assertEquals(reasons[44], info(mainView));
        assertTrue(mainView.findViewById(R.id.LoginBtn).isShown());
    }

    private static void clickDialogButton(int which) {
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
        assertTrue(mainView.getService().getLocationManager().isRequestLocationUpdates());

        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        AppHost.settle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.Button_logout).performClick();
        AppHost.settle();

        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
        assertFalse(PocServer.get().user(1001).online);
        assertTrue(mainView.findViewById(R.id.LoginBtn).isShown());
        // position updates end with the session
        assertFalse(mainView.getService().getLocationManager().isRequestLocationUpdates());
    }

    @Test
    public void logoutDialogExitsTheApp() {
        MainView mainView = launchAndLogin();
        mainView.getSettingManager().getView().findViewById(R.id.logout).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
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
        assertEquals(mainView.getString(R.string.CancelLogin),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        ServerControl.holdLogins(false);
        AppHost.settle();

        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
        assertFalse(mainView.isFinishing());
        assertTrue(mainView.findViewById(R.id.LoginBtn).isShown());
    }
}
