package com.jaltatix.entity;

public class PlacemarkLineString {
}
