package com.jaltatix.manager;

import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * The TE390 has a small outer display; the app's status text is sent to it by broadcast
 * whenever it changes.
 */
public class TE390Manager {
    private static final String TAG = TE390Manager.class.getSimpleName();
    public static final String Action_UpdateContent = "com.jaltatix.te390.UPDATE_CONTENT";
    private static TE390Manager instance;
    private PocService service;
    private String lastText;

    private TE390Manager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static TE390Manager getInstance(PocService service) {
        if (instance == null) {
            instance = new TE390Manager(service);
        }
        return instance;
    }

    public void updateContentView(String text) {
        if (text == null || text.equals(lastText)) {
            return;
        }
        lastText = text;
        Log.i(TAG, "updateContentView:" + text);
        Intent intent = new Intent(Action_UpdateContent);
        intent.putExtra("content", text);
        service.sendBroadcast(intent);
    }
}
