package com.jaltatix.entity;

public class LatLng {
}
