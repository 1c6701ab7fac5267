package com.jaltatix.entity;

public class Placemark {
}
