package com.jaltatix.manager.zfyadapter;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.manager.NtdzZfyManager;

/**
 * Picks the body-camera adapter of the build. Only the builds of the newer adapter scheme have
 * one; every other build gets null.
 */
public class VersionZfyAdapterFactory {
    private static VersionZfyAdapterFactory instance;
    private ZfyAdapter zfyAdapter;

    private VersionZfyAdapterFactory(PocService service) {
        if (Config.VersionType == Config.VERSION_zfy_ntdz) {
            zfyAdapter = NtdzZfyManager.getInstance(service);
        }
    }

    /**
     * Only the first call's service is kept.
     */
    public static VersionZfyAdapterFactory getInstance(PocService service) {
        if (instance == null) {
            instance = new VersionZfyAdapterFactory(service);
        }
        return instance;
    }

    public static boolean isNewZfyAdapterVersion() {
        return Config.VersionType == Config.VERSION_zfy_ntdz;
    }

    public ZfyAdapter getZfyAdapter() {
        return zfyAdapter;
    }
}
