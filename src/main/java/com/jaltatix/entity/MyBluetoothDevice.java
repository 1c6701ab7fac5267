package com.jaltatix.entity;

public class MyBluetoothDevice {
}
