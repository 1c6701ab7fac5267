/*
 * Region code table for the HaloPTT editions, returned by CountryMap when Config.IsHaloPTTVersion
 * holds and none of the diga, Lidercom or TalkGov checks matched first. Codes are offsets from
 * HaloPTT (0), giving 0 to 37, with 0 as the default and 35 to 37 as custom slots.
 */
package com.jaltatix.entity;

public class CountryHalo implements Country {

    private static CountryHalo instance;

    /**
     * Every other code is HaloPTT plus an offset, so changing this base moves the whole table
     * together and keeps it without gaps.
     */
    private final int HaloPTT = 0;
    private final int America = HaloPTT + 1;
    private final int Australia = HaloPTT + 2;
    private final int Bangladesh = HaloPTT + 3;
    private final int Brazil = HaloPTT + 4;
    private final int Canada = HaloPTT + 5;
    private final int Chile = HaloPTT + 6;
    private final int Congo = HaloPTT + 7;
    private final int CostaRica = HaloPTT + 8;
    private final int Salvador = HaloPTT + 9;
    private final int France = HaloPTT + 10;
    private final int Germany = HaloPTT + 11;
    private final int Holland = HaloPTT + 12;
    private final int HongKong = HaloPTT + 13;
    private final int India = HaloPTT + 14;
    private final int Indonesia = HaloPTT + 15;
    private final int Ireland = HaloPTT + 16;
    private final int Israel = HaloPTT + 17;
    private final int IvoryCoast = HaloPTT + 18;
    private final int Kazakhstan = HaloPTT + 19;
    private final int NewZealand = HaloPTT + 20;
    private final int Nigeria = HaloPTT + 21;
    private final int Malaysia = HaloPTT + 22;
    private final int Mexico = HaloPTT + 23;
    private final int Philippines = HaloPTT + 24;
    private final int Poland = HaloPTT + 25;
    private final int Russia = HaloPTT + 26;
    private final int Singapore = HaloPTT + 27;
    private final int SouthAfrica = HaloPTT + 28;
    private final int SouthKorea = HaloPTT + 29;
    private final int Spain = HaloPTT + 30;
    private final int SriLanka = HaloPTT + 31;
    private final int TaiWan = HaloPTT + 32;
    private final int Thailand = HaloPTT + 33;
    private final int England = HaloPTT + 34;
    /**
     * Custom1 to Custom3 come out as 35, 36 and 37, the top of the range.
     */
    private final int Custom1 = HaloPTT + 35;
    private final int Custom2 = HaloPTT + 36;
    private final int Custom3 = HaloPTT + 37;

    public static CountryHalo getInstance() {
        if (instance == null) {
            instance = new CountryHalo();
        }
        return instance;
    }

    @Override
    public boolean isUserDefined(int country) {
        // True only for 35, 36 or 37; for example 34 (England) gives false.
        return country == getCustom1() || country == getCustom2() || country == getCustom3();
    }

    @Override
    public int getAmerica() {
        return America;
    }

    @Override
    public int getCustom1() {
        return Custom1;
    }

    @Override
    public int getCustom2() {
        return Custom2;
    }

    @Override
    public int getCustom3() {
        return Custom3;
    }

    @Override
    public int getCzechRepublic() {
        // -1 lies below the 0 to 37 range, so isUserDefined returns false for it.
        return -1;
    }

    @Override
    public int getDefaultCountry() {
        return HaloPTT;
    }

    @Override
    public int getMexico() {
        return -1;
    }

    @Override
    public int getMyanmar() {
        return -1;
    }

    @Override
    public int getPanama() {
        return -1;
    }

    @Override
    public int getSalvador() {
        // Salvador comes out as 0 + 9 = 9, and Thailand below as 0 + 33 = 33; both follow the base
        // offset like every other field.
        return Salvador;
    }

    @Override
    public int getThailand() {
        return Thailand;
    }

    @Override
    public int getVietnam() {
        return -1;
    }

    @Override
    public boolean isChina(int country) {
        // There is no China entry, so the answer is false for every code.
        return false;
    }
}
