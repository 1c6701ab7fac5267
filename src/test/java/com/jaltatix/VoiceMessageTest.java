package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.jaltatix.entity.MyMessage;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPcmAudioTrack;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Talks saved as voice messages (the save-audio setting), the last voice replayed by MENU held or a custom key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPcmAudioTrack.class)
public class VoiceMessageTest {

    /** Chooses an entry of the settings page's save-audio list: 0 off, 1 saved, 2 saved as local files. */
    private static void chooseSaveAudio(MainView mainView, int position) {
        Spinner saveAudio = mainView.getSettingManager().getView().findViewById(R.id.Spinner_saveAudio);
        saveAudio.setSelection(position);
        saveAudio.getOnItemSelectedListener().onItemSelected(saveAudio, saveAudio.getSelectedView(), position, position);
        AppHost.settle();
    }

    /** The voice player's thread runs in real time: waits until it has played something and stopped (at most 30 s). */
    private static void replayed() {
        AppHost.waitRealUntil(() -> ShadowPcmAudioTrack.played().length > 0 && !PocService.Self.isAudioPlaying(), 30000);
    }

    private static void holdMenu(MainView mainView) {
        for (int repeat = 0; repeat <= 5; repeat++) {
            mainView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, repeat));
        }
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        AppHost.settle();
    }

    /**
     * The media volume is up (a muted device replays nothing); set through the service's
     * AudioManager, as Robolectric keeps the volume per AudioManager, not device-wide.
     */
    private static void volumeUp(MainView mainView) {
        AudioManager audio = (AudioManager) mainView.getService().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
    }

    private static MyMessage lastVoice(MainView mainView) {
        return mainView.getService().getDataBaseManager().getVoiceMessage(0, 1001, 1);
    }

    @Test
    public void savedTalkReplayedByHoldingMenu() throws Exception {
        MainView mainView = GroupPage.login("1001", "123456");
        volumeUp(mainView);
        chooseSaveAudio(mainView, 1);
        assertTrue(AndroidUtil.loadSharedPreferences(mainView, "RecordAudio", false));

        byte[] tone = ServerControl.tone(1000);
        ServerControl.speak(1002, 501, tone);
        GroupPage.waitReal(1500);
        // the player's thread saves the talk once played (real time: waits for it, at most 30 s)
        AppHost.waitRealUntil(() -> lastVoice(mainView) != null, 30000);
        MyMessage voice = lastVoice(mainView);
        assertNotNull(voice);
        assertEquals(1002, voice.getOtherId());
        assertEquals(2, voice.getContentType());
        assertNotNull(voice.getData());

        // an own talk is saved too, but the last voice replayed is the last one received
        AndroidUtil.saveSharedPreferences(mainView, "CustomPTTKeyCode", KeyEvent.KEYCODE_F5);
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(500);
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(300);
        AppHost.waitRealUntil(() -> mainView.getService().getDataBaseManager().getVoiceMessageCount(1001) >= 2, 30000);
        assertEquals(2, mainView.getService().getDataBaseManager().getVoiceMessageCount(1001));
        assertEquals(0, mainView.getService().getDataBaseManager().getVoiceMessage(0, 1001, 0).getOtherId());

        ShadowPcmAudioTrack.reset();
        holdMenu(mainView);
        GroupPage.waitReal(1500);
        replayed();
        // each saved frame of 10 bytes plays as 160 samples
        // most of the second of talk (50 frames of 10 bytes, less the 100-byte lead-in cut off)
        assertTrue("saved " + voice.getData().length, voice.getData().length >= 200);
        assertEquals(voice.getData().length / 10 * 320, ShadowPcmAudioTrack.played().length);

        // Speex on: the next talk is saved in frames of 20 bytes, each replayed as 160 samples of the tone
        ((CompoundButton) mainView.getSettingManager().getView().findViewById(R.id.Switch_Speex)).setChecked(true);
        AppHost.settle();
        ServerControl.speak(1002, 501, tone);
        GroupPage.waitReal(1500);
        AppHost.waitRealUntil(() -> mainView.getService().getDataBaseManager().getVoiceMessageCount(1001) >= 3, 30000);
        byte[] speex = lastVoice(mainView).getData();
        ShadowPcmAudioTrack.reset();
        holdMenu(mainView);
        GroupPage.waitReal(1500);
        replayed();
        byte[] played = ShadowPcmAudioTrack.played();
        assertEquals(speex.length / 20 * 320, played.length);
        long energy = 0;
        for (int i = 0; i < played.length; i += 2) {
            short sample = (short) ((played[i] & 0xff) | (played[i + 1] << 8));
            energy += sample * sample;
        }
        // the tone's mean square is 8000 * 8000 / 2
        assertTrue("mean square " + energy / (played.length / 2), energy / (played.length / 2) > 2000 * 2000);
    }

    @Test
    public void customKeyAndLocalFilesAndNothingSavedWhenOff() throws Exception {
        MainView mainView = GroupPage.login("1001", "123456");
        volumeUp(mainView);
        // off (the default of this build): a talk leaves no voice message, MENU held plays nothing
        ServerControl.speak(1002, 501, ServerControl.tone(400));
        GroupPage.waitReal(800);
        assertNull(lastVoice(mainView));
        ShadowPcmAudioTrack.reset();
        holdMenu(mainView);
        GroupPage.waitReal(500);
        assertEquals(0, ShadowPcmAudioTrack.played().length);

        // saved as local files: a WAV of the talk, replayed by the custom last-voice key
        chooseSaveAudio(mainView, 2);
        byte[] tone = ServerControl.tone(600);
        ServerControl.speak(1002, 501, tone);
        GroupPage.waitReal(1200);
        AppHost.waitRealUntil(() -> lastVoice(mainView) != null, 30000);
        MyMessage voice = lastVoice(mainView);
        assertNotNull(voice);
        File wav = new File(voice.getUriString());
        assertTrue(wav.getPath(), wav.isFile());
        assertTrue(wav.getName().startsWith("Bob Leroy-"));

        AndroidUtil.saveSharedPreferences(mainView, "CustomLastVoiceKeyCode", KeyEvent.KEYCODE_F6);
        ShadowPcmAudioTrack.reset();
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F6));
        GroupPage.waitReal(1200);
        replayed();
        // the whole file is played as PCM, its last part shorter than 160 bytes too
        assertEquals(wav.length(), ShadowPcmAudioTrack.played().length);
    }
}
