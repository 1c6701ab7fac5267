package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class FireControl extends DeviceHandler {
    public FireControl(PocService service) {
        super(service);
    }
}
