package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.jaltatix.common.Constant;
import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** J5: the account handed out for the device's SIM or IMEI, fetched from the web service. */
@RunWith(RobolectricTestRunner.class)
public class AccountBySimTest {

    private static void device(String iccid, String imei) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, imei);
        if (iccid != null) {
            shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                    .setActiveSubscriptionInfoList(Collections.singletonList(
                            SubscriptionInfoBuilder.newBuilder().setId(1).setIccId(iccid).buildSubscriptionInfo()));
        }
    }

    /** Settles until done holds (the web service is asked on a worker thread). */
    static void settleUntil(BooleanSupplier done) {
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
        device(alice.sim, alice.imei);
        MainView mainView = AppHost.launch();

        LoginTest.typeAndLogin(mainView, "", "");
        settleUntil(() -> ShadowPocEngine.state() == ShadowPocEngine.STATE_ONLINE);

        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
        assertEquals(1001, ShadowPocEngine.self().id);
        assertEquals("1001", AndroidUtil.loadSharedPreferences(mainView, Constant.IMEIAccount, ""));
        assertEquals(AndroidUtil.getSha1("123456"), AndroidUtil.loadSharedPreferences(mainView, "Password", ""));
    }

    @Test
    public void anUnknownDeviceGetsNoAccount() {
        device(null, "490154203237518");
        MainView mainView = AppHost.launch();

        mainView.findViewById(R.id.TextView_DeviceIdentifier).performClick();
        settleUntil(() -> false); // the whole wait: nothing may come

        assertNull(AndroidUtil.loadSharedPreferences(mainView, "Account", (String) null));
        assertEquals("", ((EditText) mainView.findViewById(R.id.EditText_account)).getText().toString());
        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
    }
}
