package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class OuBiao extends DeviceHandler {
    public OuBiao(PocService service) {
        super(service);
    }
}
