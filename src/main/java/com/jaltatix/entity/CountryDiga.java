/*
 * Region code table for the diga editions, chosen by CountryMap: codes run from 0 to 7, 0 is the
 * default, and every region this class does not list answers -1.
 */
package com.jaltatix.entity;

public class CountryDiga implements Country {

    private static CountryDiga instance;

    private final int DigaTalk = 0;
    private final int America = 1;
    private final int Australia = 2;
    private final int Brazil = 3;
    private final int Germany = 4;
    private final int SouthKorea = 5;
    private final int Singapore = 6;
    private final int England = 7;

    /**
     * Creates one shared instance lazily on the first call and returns that same object
     * afterwards; the codes are fixed constants, so every caller sees identical values.
     */
    public static CountryDiga getInstance() {
        if (instance == null) {
            instance = new CountryDiga();
        }
        return instance;
    }

    @Override
    public int getAmerica() {
        return America;
    }

    @Override
    public int getCustom1() {
        // Returns -1, which lies outside the 0 to 7 range this class uses, so it can never equal
        // one of its codes.
        return -1;
    }

    @Override
    public int getCustom2() {
        return -1;
    }

    @Override
    public int getCustom3() {
        return -1;
    }

    @Override
    public int getCzechRepublic() {
        return -1;
    }

    @Override
    public int getDefaultCountry() {
        return DigaTalk;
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
        return false;
    }

    @Override
    public boolean isUserDefined(int country) {
        return false;
    }
}
