package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** J2: log in through the login screen, cancel a log-in with Back, and the reasons a log-in is refused. */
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
}
