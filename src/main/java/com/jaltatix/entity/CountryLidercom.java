/*
 * Region code table for the Lidercom editions, pt variant included, chosen by CountryMap: 0 is the
 * edition default, 1 and 2 are America and Germany, and 3 to 5 are custom slots.
 */
package com.jaltatix.entity;

public class CountryLidercom implements Country {

    private static CountryLidercom instance;

    private final int Lidercom = 0;
    private final int America = 1;
    private final int Germany = 2;
    private final int Custom1 = 3;
    private final int Custom2 = 4;
    private final int Custom3 = 5;

    public static CountryLidercom getInstance() {
        if (instance == null) {
            instance = new CountryLidercom();
        }
        return instance;
    }

    @Override
    public boolean isUserDefined(int country) {
        // True only for 3, 4 or 5; for example Germany's code 2 gives false.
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
        // Regions without a field here return -1, outside the 0 to 5 range, so they never equal a
        // defined code.
        return -1;
    }

    @Override
    public int getDefaultCountry() {
        return Lidercom;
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
        return -1;
    }

    @Override
    public int getThailand() {
        return -1;
    }

    @Override
    public int getVietnam() {
        return -1;
    }

    @Override
    public boolean isChina(int country) {
        // There is no China entry, so the answer is false for every input.
        return false;
    }
}
