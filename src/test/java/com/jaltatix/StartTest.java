package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltatix.entity.CountryMap;
import com.jaltatix.manager.CrashHandler;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start — MyApplication, splash, PocService started and bound, the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchBindsTheServiceAndShowsTheLoginScreen() {
        MainView mainView = AppHost.launch();

        // MyApplication.onCreate: defaults saved, crash handler installed
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(CountryMap.getCountry().getDefaultCountry(),
                (int) AndroidUtil.loadSharedPreferences(mainView, "CountryIndex", -1));
        assertEquals(1, (int) AndroidUtil.loadSharedPreferences(mainView, "LoginMode", 0));

        // the service is started, bound and its engine loop runs; the server of the default country is set
        PocService service = mainView.getService();
        assertSame(PocService.Self, service);
        assertTrue(service.isTaskRun());
        assertEquals(PocService.getCountryUrls(mainView)[CountryMap.getCountry().getDefaultCountry()],
                ShadowPocEngine.url());
        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());

        // the splash is gone; the login screen with its fields and the default country shows
        View login = mainView.findViewById(R.id.LoginBtn);
        assertTrue(login != null && login.isShown());
        assertTrue(mainView.findViewById(R.id.EditText_account).isShown());
        assertTrue(AppHost.texts(mainView.getWindow().getDecorView()).contains("France"));
    }
}
