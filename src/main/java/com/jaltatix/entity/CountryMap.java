package com.jaltatix.entity;

import com.jaltatix.common.Config;

public class CountryMap {
    /**
     * Checks run in order and the first match wins, so an explicit VersionType listed earlier
     * beats IsHaloPTTVersion or isEcarVersion.
     */
    public static Country getCountry() {
        if (Config.VersionType == 46 || Config.VersionType == 322) {
            return CountryDiga.getInstance();
        } else if (Config.VersionType == 314 || Config.VersionType == 438) {
            return CountryLidercom.getInstance();
        } else if (Config.VersionType == 409) {
            return CountryDigaTalkGov.getInstance();
        } else if (Config.IsHaloPTTVersion()) {
            return CountryHalo.getInstance();
        } else if (Config.VersionType == 69) {
            return CountryQpatch.getInstance();
        } else if (Config.isEcarVersion()) {
            return CountryEcar.getInstance();
        } else {
            // Any version not matched above falls back to CountryNormal.
            return CountryNormal.getInstance();
        }
    }
}
