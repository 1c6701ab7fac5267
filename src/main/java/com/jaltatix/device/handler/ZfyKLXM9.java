package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class ZfyKLXM9 extends DeviceHandler {
    public ZfyKLXM9(PocService service) {
        super(service);
    }
}
