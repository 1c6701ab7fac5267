/*
 * Gives a fixed list of ten positions, 0 to 9, with QPatchAU (4) as the default and China_dx (9)
 * as the only entry isChina accepts. Countries this list lacks, and all three custom slots, come
 * back as -1, which lies outside the 0–9 range, and isUserDefined is always false. Unlike
 * CountryNormal, the positions here are final instance fields, so no shift applies.
 */
package com.jaltatix.entity;

public class CountryQpatch implements Country{

    private final int America = 0;

    private final int Brazil = 1;

    private final int Germany = 2;

    private final int HongKong = 3;

    private final int QPatchAU = 4;

    private final int QPatchNZ = 5;

    private final int Singapore = 6;

    private final int SouthAfrica = 7;

    private final int England = 8;
    private final int China_dx = 9;

    private static CountryQpatch instance;

    /**
     * Public, so instances can be created besides the shared one from getInstance; all of them
     * hold the same constant positions.
     */
    public CountryQpatch() {
    }

    public static CountryQpatch getInstance() {
        if (instance == null) {
            instance = new CountryQpatch();
        }
        return instance;
    }

    @Override
    public boolean isChina(int country) {
        return country == China_dx;
    }

    @Override
    public int getDefaultCountry() {
        return QPatchAU;
    }

    @Override
    public int getSalvador(){
        return -1;
    }

    @Override
    public int getPanama(){
        return -1;
    }

    @Override
    public int getThailand(){
        return -1;
    }

    @Override
    public int getVietnam(){
        return -1;
    }

    @Override
    public int getMyanmar(){
        return -1;
    }

    @Override
    public int getMexico(){
        return -1;
    }

    @Override
    public int getCzechRepublic(){
        return -1;
    }

    @Override
    public int getAmerica(){
        return America;
    }

    @Override
    public boolean isUserDefined(int country) {
        return false;
    }

    @Override
    public int getCustom1(){
        return -1;
    }

    @Override
    public int getCustom2(){
        return -1;
    }

    @Override
    public int getCustom3(){
        return -1;
    }
}
