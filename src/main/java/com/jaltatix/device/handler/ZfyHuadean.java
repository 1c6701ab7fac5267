package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class ZfyHuadean extends DeviceHandler {
    public ZfyHuadean(PocService service) {
        super(service);
    }
}
