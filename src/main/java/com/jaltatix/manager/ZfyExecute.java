/*
 * Forwards an app-started hardware event to the adapter that the factory returns for the service.
 * When that adapter is null, the event is only logged.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.manager.zfyadapter.ZfyActiveSystemEventEnum;
import com.jaltatix.manager.zfyadapter.ZfyAdapter;
import com.jaltatix.util.Log;

/**
 * Hands hardware events started by the app to the build's body-camera adapter, if it has one.
 */
public class ZfyExecute {
    private static final String TAG = ZfyExecute.class.getSimpleName();
    private PocService service;

    public ZfyExecute(PocService service) {
        this.service = service;
    }

    public void handle(ZfyActiveSystemEventEnum event) {
        // The adapter is fetched from the factory on every call rather than kept in a field.
        ZfyAdapter zfyAdapter = VersionZfyAdapterFactory.getInstance(service).getZfyAdapter();
        Log.i(TAG, "handle:" + event + ",adapter:" + zfyAdapter);
        // With no adapter the event is dropped after logging, and no error is raised.
        if (zfyAdapter != null) {
            zfyAdapter.handle(event);
        }
    }
}
