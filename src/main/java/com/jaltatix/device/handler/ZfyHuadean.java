package com.jaltatix.device.handler;

import com.jaltatix.PocService;

/**
 * Handler for the Huadean body camera (VersionType 348): keys arrive as PRESS_*_KEY broadcasts
 * (as on the DSJ-A1): PTT, photo, video (long: live upload), audio recording, important-video
 * mark and SOS.
 * Its keys are those of UnionHelmet.
 */
public class ZfyHuadean extends UnionHelmet {

    public ZfyHuadean(PocService service) {
        super(service);
    }
}
