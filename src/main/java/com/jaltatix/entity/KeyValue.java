package com.jaltatix.entity;

public class KeyValue {
}
