package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class D03 extends DeviceHandler {
    public D03(PocService service) {
        super(service);
    }
}
