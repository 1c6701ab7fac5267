package com.jaltatix.device.handler;

import com.jaltatix.PocService;

/**
 * Handler for model NFT10: side keys arrive as android.intent.action.ptt / sos / p1 / p2
 * broadcasts: PTT, SOS, next group (or user) and the name-and-group prompt.
 * Its keys are those of AoYouM5.
 */
public class NFT10 extends AoYouM5 {

    public NFT10(PocService service) {
        super(service);
    }
}
