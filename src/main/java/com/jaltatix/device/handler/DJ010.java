package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class DJ010 extends DeviceHandler {
    public DJ010(PocService service) {
        super(service);
    }
}
