package com.jaltatix.entity;

public class PlacemarkPoint {
}
