package com.jaltatix.device.handler;

import com.jaltatix.PocService;

/**
 * Handler for the fire-control build (VersionType 439): side keys arrive as
 * android.intent.action.ptt / sos / p1 / p2 broadcasts: PTT, SOS, next group (or user) and the
 * name-and-group prompt.
 * Its keys are those of AoYouM5.
 */
public class FireControl extends AoYouM5 {

    public FireControl(PocService service) {
        super(service);
    }
}
