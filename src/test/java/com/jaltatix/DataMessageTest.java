/*
 * Robolectric tests that push data messages, as if sent by user 1002, through the test server into
 * the app of logged-in user 1001 and check what the app does with them. A key read is answered
 * back to 1002, a key write lands in the shared preferences, a fence-out status shows or clears an
 * alert, and a speak reminder shows an alert. The three helpers sit between the tests and the app:
 * data sends and lets the main thread settle, lastDataTo reads the reply from 1002's inbox, and
 * dialogShows inspects the newest dialog.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Data messages of the server (engine NotifyData) handled by DataMessageManager. */
@RunWith(RobolectricTestRunner.class)
public class DataMessageTest {

    private static void data(String text) {
        // The assert fails the test at once if the server refuses the send; settling runs the
        // app's handler, so callers can assert right after.
        assertTrue(ServerControl.sendData(1002, text.getBytes(StandardCharsets.UTF_8)));
        AppHost.settle();
    }

    private static String lastDataTo(long userId) {
        List<PocServer.Message> inbox = ServerControl.inbox(userId);
        // Walks the inbox newest first so the reply to the latest request wins; messages with null
        // data (plain text) are skipped, and an inbox without data gives null.
        for (int i = inbox.size() - 1; i >= 0; i--) {
            if (inbox.get(i).data != null) {
                return new String(inbox.get(i).data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog at all, or a dismissed one, counts as not showing; the text must also appear
        // somewhere in the dialog's view tree.
        return dialog != null && dialog.isShowing()
                && VideoCallTest.find(dialog.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void theServerReadsAndSetsASetting() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");

        // The reply echoes the request and appends the stored value, here 1001, the account just
        // logged in.
        data("type:getkey;key:Account;keytype:2;");
        assertEquals("type:getkey;key:Account;keytype:2;value:1001;", lastDataTo(1002));

        data("type:setkey;key:MessageBroadcast;keytype:3;value:false;");
        // The default passed is true, so reading false proves the setkey was written rather than
        // absent.
        assertFalse(AndroidUtil.loadSharedPreferences(mainView, "MessageBroadcast", true));
        data("type:getkey;key:MessageBroadcast;keytype:3;");
        assertEquals("type:getkey;key:MessageBroadcast;keytype:3;value:false;", lastDataTo(1002));

        data("type:setaltitude;height:35.5;");
        // The height text 35.5 is stored as a float under BaseHeight; the 0.001 tolerance absorbs
        // float rounding.
        assertEquals(35.5f, AndroidUtil.loadSharedPreferences(mainView, "BaseHeight", 0f), 0.001f);
    }

    @Test
    public void aFenceOutAlarmShowsUntilTheServerClearsIt() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");

        data("type:fenceout;status:1;");
        // the alarm brings the app to the front: its window gets the focus and the alert shows
        mainView.onWindowFocusChanged(true);
        AppHost.settle();
        assertTrue(dialogShows(mainView.getString(R.string.OutOfRange)));

        // Status 0 must dismiss the same alert that status 1 raised.
        data("type:fenceout;status:0;");
        assertFalse(dialogShows(mainView.getString(R.string.OutOfRange)));
    }

    @Test
    public void aRemindToSpeakShowsAnAlert() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        data("type:remindspeak;");
        assertTrue(dialogShows(mainView.getString(R.string.MonitorTimeNotSpeaker)));
    }
}
