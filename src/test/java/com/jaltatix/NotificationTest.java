/*
 * Drives the app under Robolectric to check the ongoing status notification, the reading aloud of
 * a received message, and the prompt tone that replaces speech when both voice switches are off.
 * Each test launches the app, logs in as 1001, has the server send a text from 1002, and settles
 * the main looper so the service can handle it. ttsReady must run before any speech is expected,
 * because the shadowed engine reports success only when the test calls its init listener.
 * lastTonePool reads the sound manager's private onceSoundPool field by reflection, so it depends
 * on that field's exact name and type.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.speech.tts.TextToSpeech;

import com.jaltatix.standin.ServerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.List;

/** Status notification, prompt tones and spoken status. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** The host's speech engine finishes its start-up (Robolectric leaves that to the test). */
    static TextToSpeech ttsReady() {
        // Takes the last TextToSpeech created in the process, so it only works after launch and
        // login have made the app's engine.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull("the app made its speech engine", tts);
        // Without this SUCCESS callback the app would not see its engine as ready, and the spoken
        // text list would stay empty.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    static boolean spoke(TextToSpeech tts, String part) {
        // Matches on a substring because the app may speak the message with other words around it.
        for (String s : shadowOf(tts).getSpokenTextList()) {
            if (s.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The SoundPool that SoundPlayManager made for its last one-shot tone. */
    static SoundPool lastTonePool() throws Exception {
        Object manager = PocService.Self.getSoundPlayManager();
        // getDeclaredField looks only at fields declared on the manager's own class, not inherited
        // ones; a renamed field throws NoSuchFieldException.
        Field f = manager.getClass().getDeclaredField("onceSoundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(manager);
    }

    @Test
    public void theStatusIsNotifiedAndAMessageIsReadAloud() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");

        NotificationManager nm = (NotificationManager) mainView.getSystemService(Context.NOTIFICATION_SERVICE);
        // The status notification is looked up under id 1.
        Notification status = shadowOf(nm).getNotification(1);
        assertNotNull(status);
        assertEquals(mainView.getString(R.string.currentStatus) + mainView.getString(R.string.online),
                status.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // FLAG_ONGOING_EVENT is what keeps the status notification from being swiped away.
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        TextToSpeech tts = ttsReady();
        assertTrue(ServerControl.sendText(1002, "Meet at the gate"));
        AppHost.settle();
        // The spoken list is the failure message, so a failed assertion shows what was said
        // instead.
        assertTrue(shadowOf(tts).getSpokenTextList().toString(), spoke(tts, "Meet at the gate"));
    }

    @Test
    public void withSpokenStatusAndReadingSwitchedOffAMessageGetsAPromptToneAndNothingIsSpoken() throws Exception {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        TextToSpeech tts = ttsReady();
        SettingsTest.clickSettingGroup(mainView, "Voice");
        SettingsTest.enterAppPassword("2468");
        mainView.findViewById(R.id.Switch_voiceBroadcast).performClick();
        mainView.findViewById(R.id.Switch_messageBroadcast).performClick();
        AppHost.settle();
        // the prompt tone plays with the media volume up (Robolectric starts it at 0: muted)
        ((AudioManager) PocService.Self.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);

        assertTrue(ServerControl.sendText(1002, "Meet at the gate"));
        AppHost.settle();
        SoundPool pool = lastTonePool();
        assertNotNull(pool);
        // The shadow pool plays a sound only once its load is reported, so reporting R.raw.success
        // as loaded lets the queued play of that tone go through.
        shadowOf(pool).notifyResourceLoaded(R.raw.success, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.success));

        // Asks for the name-and-group announcement directly; with spoken status off, it must add
        // nothing to the spoken list.
        PocService.Self.voiceNameAndGroup(true);
        AppHost.settle();
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertTrue(spoken.toString(), spoken.isEmpty());
    }
}
