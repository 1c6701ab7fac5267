package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class DJ083 extends DeviceHandler {
    public DJ083(PocService service) {
        super(service);
    }
}
