package com.jaltatix.entity;

public class AppPassword {
}
