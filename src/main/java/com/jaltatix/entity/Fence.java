package com.jaltatix.entity;

public class Fence {
}
