package com.jaltatix.entity;

public class Voice {
}
