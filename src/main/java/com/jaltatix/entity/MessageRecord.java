package com.jaltatix.entity;

public class MessageRecord {
}
