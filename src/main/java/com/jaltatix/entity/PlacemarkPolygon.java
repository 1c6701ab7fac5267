package com.jaltatix.entity;

public class PlacemarkPolygon {
}
