package com.jaltatix.entity;

public class MessageTag {
}
