package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Announcements that must be heard (low battery, patrol reminders). Callers add the text to the
 * list and speak it when nothing else is playing; a text stays on the list until its playback
 * has ended, so one that was skipped or cut off is spoken when the speaker is free again.
 */
public class MustPlayVoiceManager {
    private static final String TAG = MustPlayVoiceManager.class.getSimpleName();
    private PocService service;
    private final List<String> voiceList = new CopyOnWriteArrayList<String>();

    public MustPlayVoiceManager(PocService service) {
        this.service = service;
    }

    public List<String> getVoiceList() {
        return voiceList;
    }

    /**
     * To be called when a spoken text has finished: it leaves the list, and the next waiting text
     * is spoken if nothing else is playing.
     */
    public void notifyPlayEnd(String text) {
        if (text != null) {
            voiceList.remove(text);
        }
        if (voiceList.isEmpty()) {
            return;
        }
        if (!service.isMyTTSPlaying() && !service.isAudioPlaying()) {
            String next = voiceList.get(0);
            Log.i(TAG, "notifyPlayEnd:next:" + next);
            service.voice(next, true);
        }
    }
}
