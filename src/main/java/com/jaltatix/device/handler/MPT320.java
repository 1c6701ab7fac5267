package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class MPT320 extends DeviceHandler {
    public MPT320(PocService service) {
        super(service);
    }
}
