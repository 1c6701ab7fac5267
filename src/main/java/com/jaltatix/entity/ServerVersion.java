package com.jaltatix.entity;

public class ServerVersion {
}
