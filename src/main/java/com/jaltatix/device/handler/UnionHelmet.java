package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class UnionHelmet extends DeviceHandler {
    public UnionHelmet(PocService service) {
        super(service);
    }
}
