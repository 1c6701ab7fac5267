package com.jaltatix.entity;

public class Icon {
}
