package com.jaltatix.entity;

public class MyAlertDialog {
}
