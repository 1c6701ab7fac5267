package com.jaltatix.device.handler;

import com.jaltatix.PocService;

/**
 * Handler for the KLX M9 body camera (VersionType 205/217/279): keys arrive as PRESS_*_KEY
 * broadcasts (as on the DSJ-A1): PTT, photo, video (long: live upload), audio recording,
 * important-video mark and SOS.
 * Its keys are those of UnionHelmet.
 */
public class ZfyKLXM9 extends UnionHelmet {

    public ZfyKLXM9(PocService service) {
        super(service);
    }
}
