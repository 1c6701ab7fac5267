/*
 * Contract for an edition's region code table: each getter returns the int code that edition uses
 * for a region, and the two predicates classify a given code.
 */
package com.jaltatix.entity;

/**
 * 基类，各地区某些特定地区自定义走此类
 */
public interface Country {
    boolean isUserDefined(int country);

    /**
     * 美国
     */
    int getAmerica();

    int getCustom1();

    int getCustom2();

    int getCustom3();

    /**
     * 捷克
     */
    int getCzechRepublic();

    int getDefaultCountry();

    int getMexico();

    /**
     * 缅甸
     */
    int getMyanmar();

    int getPanama();

    int getSalvador();

    int getThailand();

    int getVietnam();


    boolean isChina(int country);
}
