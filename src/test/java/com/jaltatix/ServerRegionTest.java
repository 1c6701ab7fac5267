/*
 * Tests the login screen's server-region spinner and custom server address. Choosing a region
 * should store its index, show its name in the text field and give its URL template to the engine.
 * Choosing a custom entry should change the login mode. A well-formed typed address is saved under
 * that entry's key and becomes the engine's URL on login. A malformed address instead produces the
 * IPError toast, leaves the key empty and keeps the engine offline.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.jaltatix.entity.CountryMap;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The server region (Spinner_country) and a custom server IP (EditText_country) on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerRegionTest {

    /**
     * setSelection is followed by settle() so the spinner's selection handling runs before
     * anything is asserted.
     */
    private static void select(MainView mainView, int position) {
        ((Spinner) mainView.findViewById(R.id.Spinner_country)).setSelection(position);
        AppHost.settle();
    }

    @Test
    public void chosenRegionAndCustomIpReachTheEngine() {
        MainView mainView = AppHost.launch();
        String[] names = PocService.getCountryNames(mainView);
        // The region is looked up by its name, so the test does not depend on where it sits in the
        // list.
        int chinaMobile = Arrays.asList(names).indexOf("China Mobile");

        select(mainView, chinaMobile);
        assertEquals("http://poc%d.cn-server.example", ShadowPocEngine.url());
        // The default of -1 makes the assertion fail if no index was saved at all.
        assertEquals(chinaMobile, (int) AndroidUtil.loadSharedPreferences(mainView, "CountryIndex", -1));
        assertEquals("China Mobile", ((EditText) mainView.findViewById(R.id.EditText_country)).getText().toString());

        // a custom server: IP1, then its address typed in; logging in hands it to the engine
        int ip1 = CountryMap.getCountry().getCustom1();
        // The custom entry's position comes from CountryMap rather than a fixed number, so a
        // reordered list still selects IP1.
        select(mainView, ip1);
        // Choosing IP1 is expected to set LoginMode to 2; the default of 0 shows up if nothing was
        // written.
        assertEquals(2, (int) AndroidUtil.loadSharedPreferences(mainView, "LoginMode", 0));
        ((EditText) mainView.findViewById(R.id.EditText_country)).setText("10.20.30.40");
        LoginTest.typeAndLogin(mainView, "1001", "123456");
        AppHost.settle();
        // After login, the typed address is stored under Ip1 and passed to the engine unchanged as
        // its URL.
        assertEquals("10.20.30.40", AndroidUtil.loadSharedPreferences(mainView, "Ip1", ""));
        assertEquals("10.20.30.40", ShadowPocEngine.url());
        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
    }

    @Test
    public void aCustomServerNeedsAnIpAddress() {
        MainView mainView = AppHost.launch();
        // Custom2 is the entry whose address is stored under Ip2, checked below.
        select(mainView, CountryMap.getCountry().getCustom2());
        ((EditText) mainView.findViewById(R.id.EditText_country)).setText("10.20.30");
        LoginTest.typeAndLogin(mainView, "1001", "123456");
        AppHost.settle();

        assertEquals(mainView.getString(R.string.IPError), ShadowToast.getTextOfLatestToast());
        // The default "unset" separates a key written as an empty string, which is expected here,
        // from a key never written.
        assertEquals("", AndroidUtil.loadSharedPreferences(mainView, "Ip2", "unset"));
        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
    }
}
