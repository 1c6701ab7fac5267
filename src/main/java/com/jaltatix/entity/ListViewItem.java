package com.jaltatix.entity;

public class ListViewItem {
}
