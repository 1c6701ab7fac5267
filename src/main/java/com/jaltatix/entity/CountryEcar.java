/*
 * Region code table for the Ecar editions, returned by CountryMap when Config.isEcarVersion holds
 * and no earlier edition check matched. Codes run without gaps from 0, the edition itself and the
 * default, up to 48, and the last three are custom slots. Czech Republic has no entry and answers
 * -1.
 */
package com.jaltatix.entity;

public class CountryEcar implements Country {

    private static CountryEcar instance;

    /**
     * Codes are consecutive in declaration order, so inserting a region shifts every later value,
     * including the custom slots that isUserDefined checks.
     */
    private final int Ecar = 0;
    private final int America = 1;
    private final int Argentina = 2;
    private final int Australia = 3;
    private final int Bahamas = 4;
    private final int Bangladesh = 5;
    private final int Belgium = 6;
    private final int Brazil = 7;
    private final int Cambodia = 8;
    private final int Canada = 9;
    private final int Chile = 10;
    private final int Colombia = 11;
    private final int Congo = 12;
    private final int CostaRica = 13;
    private final int Salvador = 14;
    private final int France = 15;
    private final int Germany = 16;
    private final int Guatemale = 17;
    private final int Honduras = 18;
    private final int HongKong = 19;
    private final int India = 20;
    private final int Indonesia = 21;
    private final int Ireland = 22;
    private final int Israel = 23;
    private final int Italy = 24;
    private final int IvoryCoast = 25;
    private final int Kazakhstan = 26;
    private final int Netherlands = 27;
    private final int NewZealand = 28;
    private final int Nigeria = 29;
    private final int Malaysia = 30;
    private final int Mexico = 31;
    private final int Myanmar = 32;
    private final int Philippines = 33;
    private final int Poland = 34;
    private final int Russia = 35;
    private final int Singapore = 36;
    private final int Panama = 37;
    private final int SouthAfrica = 38;
    private final int SouthKorea = 39;
    private final int Spain = 40;
    private final int SriLanka = 41;
    private final int TaiWan = 42;
    private final int Thailand = 43;
    private final int England = 44;
    private final int Vietnam = 45;
    /**
     * The last three codes, 46 to 48, are kept for user-defined regions.
     */
    private final int Custom1 = 46;
    private final int Custom2 = 47;
    private final int Custom3 = 48;

    public static CountryEcar getInstance() {
        if (instance == null) {
            instance = new CountryEcar();
        }
        return instance;
    }

    @Override
    public boolean isUserDefined(int country) {
        // Compares against the getters rather than the fields; for example 47 matches getCustom2
        // and gives true, while 45 (Vietnam) and -1 give false.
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
        // -1 falls outside 0 to 48, so it can never match a real code or count as user-defined.
        return -1;
    }

    @Override
    public int getDefaultCountry() {
        return Ecar;
    }

    @Override
    public int getMexico() {
        return Mexico;
    }

    @Override
    public int getMyanmar() {
        return Myanmar;
    }

    @Override
    public int getPanama() {
        return Panama;
    }

    @Override
    public int getSalvador() {
        return Salvador;
    }

    @Override
    public int getThailand() {
        return Thailand;
    }

    @Override
    public int getVietnam() {
        return Vietnam;
    }

    @Override
    public boolean isChina(int country) {
        // There is no China entry, so every code is reported as not China.
        return false;
    }
}
