/*
 * Picks the region code table that matches the build's edition as read from Config.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;

public class CountryMap {
    public static Country getCountry() {
        // Checks run top to bottom and the first match wins, so a build that passes several tests
        // gets the earliest table; anything unmatched gets CountryNormal.
        if (Config.VersionType == Config.VERSION_diga || Config.VersionType == Config.VERSION_diga_nomap) {
            return CountryDiga.getInstance();
        } else if (Config.VersionType == Config.VERSION_Lidercom || Config.VersionType == Config.VERSION_Lidercom_pt) {
            return CountryLidercom.getInstance();
        } else if (Config.VersionType == Config.VERSION_Diga_TalkGov) {
            return CountryDigaTalkGov.getInstance();
        } else if (Config.IsHaloPTTVersion()) {
            return CountryHalo.getInstance();
        } else if (Config.VersionType == Config.VERSION_qpatch) {
            return CountryQpatch.getInstance();
        } else if (Config.isEcarVersion()) {
            return CountryEcar.getInstance();
        } else {
            return CountryNormal.getInstance();
        }
    }
}
