package com.jaltatix.entity;

public class ListItem {
}
