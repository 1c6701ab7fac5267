package com.jaltatix.entity;

public class Group {
}
