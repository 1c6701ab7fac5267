/*
 * Binds a key through each customise dialog, then dispatches it to MainView and checks the result
 * on the engine shadow, the server shadow's inboxes or the service. bind opens the dialog from its
 * settings row and sends it a key down and up. key dispatches one event and settles, so a down and
 * an up sent with key are six simulated seconds apart, while two bare dispatches are not. The PTT
 * and SOS rows sit in the Other group behind the app password.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The PTT, SOS and last-voice keys chosen in the settings dialogs, then pressed. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyTest {

    /** Opens the customise dialog by its settings row and presses the key to bind. */
    private static void bind(MainView mainView, int rowId, int keyCode) {
        // The dialog that opens listens for the key and must close after the key's up, which shows
        // that the binding was taken.
        mainView.findViewById(rowId).performClick();
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        AppHost.settle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Settling after each event runs the main looper for 30 × 200 ms = 6 s of simulated time, so a
     * down and an up sent this way count as a long hold.
     */
    private static void key(MainView mainView, int action, int keyCode) {
        mainView.dispatchKeyEvent(new KeyEvent(action, keyCode));
        AppHost.settle();
    }

    @Test
    public void theCustomisedPttKeyTalksInTheGroup() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        SettingsTest.clickSettingGroup(mainView, "Other");
        SettingsTest.enterAppPassword("2468");
        bind(mainView, R.id.RelativeLayout_customizePTTButton, KeyEvent.KEYCODE_F5);

        key(mainView, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5);
        assertTrue(ShadowPocEngine.isRecording());
        key(mainView, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5);
        assertFalse(ShadowPocEngine.isRecording());
        // The test expects the talk in group 501, the group it reaches after login as 1001.
        assertEquals(501, ShadowPocEngine.lastTalkGroupId());
    }

    @Test
    public void theCustomisedSosKeySendsSosWhenHeldAndItsBindingCanBeCancelled() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        SettingsTest.clickSettingGroup(mainView, "Other");
        SettingsTest.enterAppPassword("2468");
        bind(mainView, R.id.RelativeLayout_customizeSOSButton, KeyEvent.KEYCODE_F6);

        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F6));
        AppHost.settle();
        // Both events go in before any settle, so no looper time passes between them and the press
        // counts as short.
        assertEquals("a short press sends nothing", 0, sosTo(1002));
        // key settles between down and up, so the key is held for about 6 s of simulated time,
        // which sends one SOS.
        key(mainView, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6);
        key(mainView, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F6);
        assertEquals(1, sosTo(1002));

        // "cancel customising" drops the binding: the key no longer sends SOS
        mainView.findViewById(R.id.RelativeLayout_customizeSOSButton).performClick();
        AppHost.settle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(-1, (int) AndroidUtil.loadSharedPreferences(mainView, "CustomSOSKeyCode", -1));
        key(mainView, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6);
        key(mainView, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F6);
        // Still one: the held press after cancelling added no SOS.
        assertEquals(1, sosTo(1002));
    }

    @Test
    public void theCustomisedLastVoiceKeyTurnsOnSavingAndReplaysTheLastTalk() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        // the settings row of this dialog is shown for VersionType 341 only; its onClick handler opens it
        mainView.customizeLastVoiceButton(null);
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F7));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7));
        AppHost.settle();
        // Binding the last-voice key also turns on the saving of received talks (RecordAudio).
        assertTrue(AndroidUtil.loadSharedPreferences(mainView, "RecordAudio", false));

        // User 1002 talks into group 501, and the player plays and saves this tone.
        ServerControl.speak(1002, 501, ServerControl.tone(400));
        // the player saves the talk on its own thread once it has played it
        for (int i = 0; i < 20 && PocService.Self.getDataBaseManager().getVoiceMessageCount(PocService.Self.getId()) == 0; i++) {
            Thread.sleep(200);
            AppHost.settle();
        }
        key(mainView, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F7);
        // Only the down is settled; isAudioPlaying is then polled up to 20 times, 50 ms apart,
        // because playback runs on the player's thread and may stop again.
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7));
        boolean played = false;
        for (int i = 0; i < 20 && !played; i++) {
            played = PocService.Self.isAudioPlaying();
            Thread.sleep(50);
        }
        assertTrue(played);
    }

    /**
     * Counts the messages in the user's server inbox whose text starts with "SOS", skipping any
     * with no text.
     */
    private static int sosTo(long userId) {
        int n = 0;
        for (PocServer.Message m : ServerControl.inbox(userId)) {
            if (m.text != null && m.text.startsWith("SOS")) {
                n++;
            }
        }
        return n;
    }
}
