/*
 * Drives each way to talk or listen in a logged-in app and checks the result through
 * ShadowPocEngine's recording counters, the server controls and the captured audio output. Each
 * talk test logs in as user 1001, presses a talk input (touches on the PTT button, the centre key,
 * a custom key code saved in preferences, a media-button broadcast, or onKeyEvent called by
 * reflection) and then waits in real time, because the microphone thread runs outside
 * Robolectric's paused main looper. Release is checked twice: the recording flag drops, and the
 * byte count stays still over a later wait. The listening test has the server send a tone, steps
 * the main looper task by task to catch the floating talker window, and compares the tail of what
 * ShadowPcmAudioTrack played with the tone.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPcmAudioTrack;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Talk (PTT button, custom key, headset button, accessibility key, microphone); hear a talker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPcmAudioTrack.class)
public class TalkTest {

    /**
     * Down time and event time are both now, and the point is (5,5) inside the view, so a down and
     * an up sent separately reach the view's touch handling as one press. The pooled MotionEvent
     * is recycled once dispatch returns.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pttButtonSendsTheMicrophone() throws Exception {
        MainView mainView = GroupPage.login("1001", "123456");
        View speak = mainView.findViewById(R.id.Button_SpkBtn);
        // a phone's screen shows the PTT button once the setting says so
        CompoundButton displayPTT = mainView.getSettingManager().getView().findViewById(R.id.Switch_displayPTT);
        // performClick toggles the switch, so it is clicked only when off; clicking a switch that
        // is already on would hide the button and make the isShown check fail.
        if (!displayPTT.isChecked()) {
            displayPTT.performClick();
            AppHost.settle();
        }
        assertTrue(speak.isShown());
        // the prompt tones play with the media volume up (Robolectric starts it at 0: muted)
        ((AudioManager) mainView.getService().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        // This sets the end-of-talk tone that is checked after the release below.
        AndroidUtil.saveSharedPreferences(mainView, "EndSendPrompt", 6);

        touch(speak, MotionEvent.ACTION_DOWN);
        // the microphone's thread runs in real time: waits for its first ten frames (at most 30 s)
        AppHost.waitRealUntil(() -> ShadowPocEngine.recordedBytes() >= 320 * 10, 30000);
        assertTrue(ShadowPocEngine.isRecording());
        // the start of one's talk plays the start-of-sending tone ("Sound effect 1"), its end the chosen end tone
        SoundPool tone = NotificationTest.lastTonePool();
        // The shadow pool treats a sample as loaded only when told, so the test reports the load
        // as finished before asking whether the start tone was played.
        shadowOf(tone).notifyResourceLoaded(R.raw.cpp_start1, true);
        assertTrue(shadowOf(tone).wasResourcePlayed(R.raw.cpp_start1));
        long sent = ShadowPocEngine.recordedBytes();
        // 20 ms frames of 320 bytes reach RecordData while the button is held
        assertTrue("recorded " + sent, sent >= 320 * 10);
        // A count that is a whole multiple of 320 shows that only full frames were recorded; for
        // example, 3520 bytes is 11 frames.
        assertEquals(0, sent % 320);

        touch(speak, MotionEvent.ACTION_UP);
        GroupPage.waitReal(100);
        assertFalse(ShadowPocEngine.isRecording());
        // The talk went to group 501, the group that login leaves user 1001 in.
        assertEquals(501, ShadowPocEngine.lastTalkGroupId());
        tone = NotificationTest.lastTonePool();
        shadowOf(tone).notifyResourceLoaded(R.raw.cpp_end2, true);
        assertTrue(shadowOf(tone).wasResourcePlayed(R.raw.cpp_end2));
        // The server's copy of the talk holds at least what had been recorded when it was sampled,
        // because recording went on until the release.
        assertTrue(ServerControl.lastTalk().length >= sent);
        // The count is read after release and read again 200 ms later; an equal value shows the
        // recording thread stopped, not just the flag.
        long after = ShadowPocEngine.recordedBytes();
        GroupPage.waitReal(200);
        assertEquals("the microphone stops with the button", after, ShadowPocEngine.recordedBytes());

        // with the button focused, the centre key talks as well
        speak.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Unlike the first press, this uses a fixed 300 ms real wait for the thread to start and
        // send frames, so the check only needs some bytes past the earlier total.
        GroupPage.waitReal(300);
        assertTrue(ShadowPocEngine.isRecording());
        assertTrue(ShadowPocEngine.recordedBytes() > after);
        speak.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        GroupPage.waitReal(100);
        assertFalse(ShadowPocEngine.isRecording());

        // a talk held past the PTT time limit chosen in the settings (120 s) is cut while the button is still down
        ((android.widget.Spinner) mainView.getSettingManager().getView().findViewById(R.id.Spinner_PTTLimitTime)).setSelection(1);
        AppHost.settle();
        touch(speak, MotionEvent.ACTION_DOWN);
        // The speaker id becomes 1001 once this user holds the talk, which marks the start of the
        // timed talk.
        AppHost.waitRealUntil(() -> mainView.getService().getSpeakerId() == 1001, 30000);
        // idleFor moves the main looper's clock forward and runs the tasks due. After 100 s the
        // talker is unchanged; the next 20 s reach the 120 s limit, and the talker then drops to 0
        // while the button is still down. This relies on the limit being timed on the main
        // looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(100));
        GroupPage.waitReal(200);
        assertEquals(1001, mainView.getService().getSpeakerId());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertTrue(AppHost.waitRealUntil(() -> mainView.getService().getSpeakerId() == 0, 30000));
        long cut = ShadowPocEngine.recordedBytes();
        GroupPage.waitReal(200);
        assertEquals("the microphone stops at the limit", cut, ShadowPocEngine.recordedBytes());
        // The button is released only after the cut, which shows the cut needed no release.
        touch(speak, MotionEvent.ACTION_UP);
    }

    @Test
    public void customKeyHeadsetButtonAndAccessibilityKeyTalk() throws Exception {
        MainView mainView = GroupPage.login("1001", "123456");
        // The custom key code is saved before the key is sent, so MainView's key handling reads it
        // as the talk key.
        AndroidUtil.saveSharedPreferences(mainView, "CustomPTTKeyCode", KeyEvent.KEYCODE_F5);

        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        AppHost.waitRealUntil(() -> ShadowPocEngine.recordedBytes() > 0, 30000);
        assertTrue(ShadowPocEngine.isRecording());
        assertTrue(ShadowPocEngine.recordedBytes() > 0);
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(100);
        assertFalse(ShadowPocEngine.isRecording());

        // the headset's button: one press talks, the next press ends
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Only a down event is attached. The same intent is sent again below to end the talk,
        // because the headset button toggles.
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        RuntimeEnvironment.getApplication().sendBroadcast(button);
        GroupPage.waitReal(300);
        assertTrue(ShadowPocEngine.isRecording());
        RuntimeEnvironment.getApplication().sendBroadcast(button);
        GroupPage.waitReal(100);
        assertFalse(ShadowPocEngine.isRecording());

        // the accessibility service sees the custom key while another app is in front
        MyAccessibilityService accessibility = Robolectric.setupService(MyAccessibilityService.class);
        // onKeyEvent is protected in AccessibilityService, so it is reached by reflection with
        // setAccessible; true means the service consumed the key.
        Method onKeyEvent = MyAccessibilityService.class.getDeclaredMethod("onKeyEvent", KeyEvent.class);
        onKeyEvent.setAccessible(true);
        assertTrue((Boolean) onKeyEvent.invoke(accessibility, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5)));
        GroupPage.waitReal(300);
        assertTrue(ShadowPocEngine.isRecording());
        onKeyEvent.invoke(accessibility, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(100);
        assertFalse(ShadowPocEngine.isRecording());
    }

    @Test
    public void noTalkOutsideAGroup() throws Exception {
        MainView mainView = GroupPage.login("1001", "123456");
        GroupPage.longPress(mainView, "Dispatch");
        // Leaving through the group's long-press menu sets the active group to 0, meaning no
        // group.
        GroupPage.pressMenu(R.id.Button_leaveGroup);
        assertEquals(0, ShadowPocEngine.activeGroupId());

        AndroidUtil.saveSharedPreferences(mainView, "CustomPTTKeyCode", KeyEvent.KEYCODE_F5);
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(300);
        assertFalse(ShadowPocEngine.isRecording());
        // A count of 0 shows that no frame at all was recorded in this test.
        assertEquals(0, ShadowPocEngine.recordedBytes());
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(100);

        // back in a group the key talks again
        GroupPage.tap(mainView, "Dispatch");
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(300);
        assertTrue(ShadowPocEngine.isRecording());
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(100);
        assertFalse(ShadowPocEngine.isRecording());
    }

    /** Texts of the windows floating over the apps (WindowManager views other than the activity's). */
    private static List<String> floatingTexts(MainView mainView) {
        // Only window roots that are themselves TextViews are read, and the activity's own decor
        // view is skipped. A floating window whose root is a layout with text inside would not be
        // listed.
        List<String> texts = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root != mainView.getWindow().getDecorView() && root instanceof TextView) {
                texts.add(((TextView) root).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void anotherUserTalksTheTalkerShowsAndIsPlayed() throws Exception {
        // Overlay permission is granted so that the app may add the floating talker window.
        ShadowSettings.setCanDrawOverlays(true);
        MainView mainView = GroupPage.login("1001", "123456");
        // Clearing the audio captured before this point leaves played() holding only this talk.
        ShadowPcmAudioTrack.reset();
        AtomicBoolean playerEnded = new AtomicBoolean();
        // The receiver only sets a flag when the app broadcasts the end of playback; this is how
        // the test knows the player thread has finished.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                playerEnded.set(true);
            }
        }, new IntentFilter("com.jaltatix.ptt.stopplay"), Context.RECEIVER_NOT_EXPORTED);
        byte[] tone = ServerControl.tone(1000);
        assertTrue(ServerControl.speak(1002, 501, tone));
        ServerControl.drain();

        // the app handles the talk's callbacks one by one: the talker's name floats while he talks
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean shown = false;
        // The floating name is added and then removed within the talk's callbacks, so it is looked
        // for after every single task; running the looper to idle at once could miss it. The bound
        // of 200 stops the loop if tasks keep arriving.
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
            shown |= floatingTexts(mainView).contains("Bob Leroy");
        }
        assertTrue(shown);
        GroupPage.waitReal(1500);
        // the player's thread runs in real time: waits until it has ended the talk (at most 30 s)
        AppHost.waitRealUntil(playerEnded::get, 30000);
        assertFalse(floatingTexts(mainView).contains("Bob Leroy"));
        // After the talk ends, the speaker id is back to 0, but the last talker's name is kept.
        assertEquals(0, mainView.getService().getSpeakerId());
        assertEquals("Bob Leroy", mainView.getService().getLastSpeakUserName());

        // the frames pulled from the engine went to the AudioTrack
        byte[] played = ShadowPcmAudioTrack.played();
        // Only half of the tone has to be played, which allows for frames lost at the start.
        assertTrue("played " + played.length, played.length >= tone.length / 2);
        // The last 320 bytes played must equal the tone's last 320 bytes, so the final frame
        // arrives unchanged and is the last one written. If fewer than 320 bytes were played,
        // arraycopy throws.
        byte[] tail = new byte[320];
        System.arraycopy(played, played.length - 320, tail, 0, 320);
        byte[] toneTail = new byte[320];
        System.arraycopy(tone, tone.length - 320, toneTail, 0, 320);
        assertArrayEquals(toneTail, tail);
    }
}
