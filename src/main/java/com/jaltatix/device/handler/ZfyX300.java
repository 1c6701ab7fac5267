package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class ZfyX300 extends DeviceHandler {
    public ZfyX300(PocService service) {
        super(service);
    }
}
