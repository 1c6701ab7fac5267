/*
 * Tests the settings tab, whose groups open only after the app password fetched for the account is
 * accepted. clickSettingGroup switches to the tab, clicks a group header and waits for the
 * password request to finish. enterAppPassword then fills in the latest dialog and confirms it.
 * The tests check that settings changes are written to shared preferences and the AudioManager.
 * They also check that a group stays open when the tab is shown again, that a wrong password is
 * refused, and that an account without a password opens groups directly while the next account is
 * asked for its own.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.jaltatix.common.Config;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings page behind the server's app password; customised PTT, SOS and last-voice keys.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The settings tab, then a click on the header of the settings group with this name. */
    static void clickSettingGroup(MainView mainView, String name) throws InterruptedException {
        // LinearLayout_tab4 is the settings tab; the group headers exist only after it is shown
        // and settled.
        mainView.findViewById(R.id.LinearLayout_tab4).performClick();
        AppHost.settle();
        View header = VideoCallTest.find(mainView.getWindow().getDecorView(), name);
        assertNotNull("settings group " + name, header);
        // The view found by its text sits inside the clickable header, so the loop climbs parents
        // until it reaches the view that carries the click listener.
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        // the app password comes from the vendor web service on a worker thread: waits for its answer (at most 30 s)
        AppHost.waitRealUntil(() -> !mainView.getAppPasswordManager().hasRequest, 30000);
        // The UI work triggered by the password answer runs only once the looper is settled.
        AppHost.settle();
    }

    /** Types the password into the app password dialog and presses OK. */
    static void enterAppPassword(String password) {
        // The password dialog is taken to be the most recently created one, so nothing else may
        // open a dialog between the header click and this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("app password dialog shown", dialog != null && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.EditText_auth)).setText(password);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The OK button is BUTTON_NEUTRAL in this dialog; settling applies the check and shows or
        // keeps hiding the group.
        AppHost.settle();
    }

    @Test
    public void settingsOpenWithTheServersAppPasswordAndKeepWhatIsChanged() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        clickSettingGroup(mainView, "Voice");
        assertEquals("Account:", ((TextView) mainView.findViewById(R.id.TextView_account_head)).getText().toString());
        TextView name = mainView.findViewById(R.id.TextView_name);
        assertTrue(name.isShown());
        assertEquals("Alice Martin", name.getText().toString());
        assertEquals("1001", ((TextView) mainView.findViewById(R.id.TextView_account)).getText().toString());
        View volumeRow = mainView.findViewById(R.id.RelativeLayout_volumeControl);
        // the password 1001 has on the vendor web service guards the group
        assertFalse(volumeRow.isShown());
        // For account 1001 the Voice group stays hidden until 2468 is accepted.
        enterAppPassword("2468");
        assertTrue(volumeRow.isShown());

        Switch voiceBroadcast = mainView.findViewById(R.id.Switch_voiceBroadcast);
        assertTrue(voiceBroadcast.isChecked());
        // The switch starts checked, so one click turns it off; reading it back with a default of
        // true proves that false was actually written.
        voiceBroadcast.performClick();
        AppHost.settle();
        assertFalse(voiceBroadcast.isChecked());
        assertEquals(false, AndroidUtil.loadSharedPreferences(mainView, "VoiceBroadcast", true));

        Spinner startSendPrompt = mainView.findViewById(R.id.Spinner_StartSendPrompt);
        startSendPrompt.setSelection(2);
        AppHost.settle();
        assertEquals(startSendPrompt.getItemAtPosition(2).toString(),
                ((TextView) startSendPrompt.getSelectedView()).getText().toString());
        assertEquals(2, (int) AndroidUtil.loadSharedPreferences(mainView, "StartSendPrompt", 0));

        SeekBar volume = mainView.findViewById(R.id.SeekBar_volumeControl);
        // The target always differs from the current progress, so the change can be seen: progress
        // 4 gives target 5, and anything else gives 4.
        int target = volume.getProgress() == 4 ? 5 : 4;
        volume.setProgress(target);
        AppHost.settle();
        // the app sets the volume through the application's AudioManager (Robolectric keeps one state per instance)
        AudioManager audio = (AudioManager) mainView.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(target, audio.getStreamVolume(Config.getDefaultStreamType()));

        SeekBar promptVolume = mainView.findViewById(R.id.SeekBar_promptVolumeControl);
        // As with the stream volume, a current value of 6 gives 5 and anything else gives 6, so
        // the saved preference must change.
        int prompt = promptVolume.getProgress() == 6 ? 5 : 6;
        promptVolume.setProgress(prompt);
        AppHost.settle();
        assertEquals(prompt, (int) AndroidUtil.loadSharedPreferences(mainView, "PromptVolumeControl", 0));
    }

    @Test
    public void anOpenGroupKeepsItsUpArrowWhenTheSettingsTabIsShownAgain() throws Exception {
        MainView mainView = AppHost.launch();
        // Account 1002 needs no app password, so the Voice group opens without a dialog.
        MapRun.login(mainView, "1002", "bob2024");
        clickSettingGroup(mainView, "Voice");
        // back to the settings tab: the groups are rebuilt and the open one opened again
        mainView.findViewById(R.id.LinearLayout_tab1).performClick();
        mainView.findViewById(R.id.LinearLayout_tab4).performClick();
        AppHost.settle();
        // The volume row is visible again only if the rebuilt groups reopened Voice.
        assertTrue(mainView.findViewById(R.id.RelativeLayout_volumeControl).isShown());
        View header = VideoCallTest.find(mainView.getWindow().getDecorView(), "Voice");
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        ImageView icon = header.findViewById(R.id.ImageView_icon);
        // The header icon created from arrow_up marks the group as open after the rebuild.
        assertEquals(R.drawable.arrow_up, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWrongAppPasswordKeepsTheGroupClosed() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        clickSettingGroup(mainView, "Voice");
        enterAppPassword("1357");
        // A refused password shows this toast, and the volume row stays hidden.
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertFalse(mainView.findViewById(R.id.RelativeLayout_volumeControl).isShown());
    }

    @Test
    public void anAccountWithoutAppPasswordOpensTheSettingsDirectlyAndTheNextAccountIsAskedForItsOwn() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1002", "bob2024");
        clickSettingGroup(mainView, "Voice");
        assertTrue(mainView.findViewById(R.id.RelativeLayout_volumeControl).isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can be null when no dialog was created in this test, so both no dialog
        // and a closed dialog count as passing.
        assertTrue(dialog == null || !dialog.isShowing());

        // log out and in with the account that has an app password on the server
        mainView.logout(null);
        AppHost.settle();
        MapRun.login(mainView, "1001", "123456");
        // The row is looked up before its group is opened, so the same view is checked before and
        // after the password is entered.
        View customizePTT = mainView.findViewById(R.id.RelativeLayout_customizePTTButton);
        clickSettingGroup(mainView, "Other");
        assertFalse(customizePTT.isShown());
        enterAppPassword("2468");
        assertTrue(customizePTT.isShown());
    }
}
