package com.jaltatix.entity;

public class StorageInfo {
}
