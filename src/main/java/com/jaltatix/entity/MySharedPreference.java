package com.jaltatix.entity;

public class MySharedPreference {
}
