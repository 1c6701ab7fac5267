package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class DJ015 extends DeviceHandler {
    public DJ015(PocService service) {
        super(service);
    }
}
