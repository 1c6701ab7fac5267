package com.jaltatix.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device found by a scan, with the signal strength it was seen at.
 */
public class MyBluetoothDevice {
    private BluetoothDevice bluetoothDevice;
    private int rssi;

    public MyBluetoothDevice(BluetoothDevice bluetoothDevice, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getRssi() {
        return rssi;
    }
}
