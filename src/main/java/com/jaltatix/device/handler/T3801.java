package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class T3801 extends DeviceHandler {
    public T3801(PocService service) {
        super(service);
    }
}
