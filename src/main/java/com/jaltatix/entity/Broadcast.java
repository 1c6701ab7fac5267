package com.jaltatix.entity;

public class Broadcast {
}
