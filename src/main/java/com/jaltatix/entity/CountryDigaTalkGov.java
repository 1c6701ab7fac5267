/*
 * Region code table for the diga TalkGov edition, chosen by CountryMap; it defines only codes 0
 * and 1, and every region getter returns -1.
 */
package com.jaltatix.entity;

public class CountryDigaTalkGov implements Country{

    private static CountryDigaTalkGov instance;

    private final int DigaTalk = 0;
    private final int DigaTalkGov = 1;

    public static CountryDigaTalkGov getInstance() {
        if (instance == null) {
            instance = new CountryDigaTalkGov();
        }
        return instance;
    }

    @Override
    public int getAmerica() {
        return -1;
    }

    @Override
    public int getCustom1() {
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

    /**
     * The default is 1, not 0, so callers that fall back to getDefaultCountry get the TalkGov
     * entry rather than the plain DigaTalk code.
     */
    @Override
    public int getDefaultCountry() {
        return DigaTalkGov;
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
        // There are no custom slots here, so no code counts as user-defined, just as isChina is
        // false for every input.
        return false;
    }
}
