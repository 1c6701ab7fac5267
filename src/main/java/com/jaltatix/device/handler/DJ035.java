package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class DJ035 extends DeviceHandler {
    public DJ035(PocService service) {
        super(service);
    }
}
