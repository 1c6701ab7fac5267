package com.jaltatix.device.handler;

import com.jaltatix.PocService;

/**
 * Handler for the DJ015 board (Unipro hotkeys): PTT, SOS (long press sends SOS, a short press
 * announces the group) and P1 (name and group; long press: battery).
 * Its keys are those of D03.
 */
public class DJ015 extends D03 {

    public DJ015(PocService service) {
        super(service);
    }
}
