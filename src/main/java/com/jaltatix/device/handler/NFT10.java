package com.jaltatix.device.handler;

import com.jaltatix.PocService;

public class NFT10 extends DeviceHandler {
    public NFT10(PocService service) {
        super(service);
    }
}
