package com.jaltatix.device.handler;

import com.jaltatix.PocService;

/**
 * Handler for the X300 body camera: keys arrive as PRESS_*_KEY broadcasts (as on the DSJ-A1): PTT,
 * photo, video (long: live upload), audio recording, important-video mark and SOS.
 * Its keys are those of UnionHelmet.
 */
public class ZfyX300 extends UnionHelmet {

    public ZfyX300(PocService service) {
        super(service);
    }
}
