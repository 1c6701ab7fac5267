package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class E690 extends DeviceHandler {
    public E690(PocService service) {
        super(service);
    }
}
