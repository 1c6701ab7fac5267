/*
 * Declares a BroadcastReceiver with a listener for USB attach and detach. Its constructors,
 * registration methods, onReceive and setUsbDeviceListener have empty bodies, so the listener is
 * neither stored nor invoked.
 */
package com.camera.haisi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

public class UsbDeviceReceiver extends BroadcastReceiver {

	public interface UsbDeviceListener {
		public void onUsbDeviceAtached(UsbDevice usbDevice);

		public void onUsbDeviceDetached(UsbDevice usbDevice);
	}

	public UsbDeviceReceiver(UsbDeviceListener udL) {
	}

	public UsbDeviceReceiver() {
	}
	
	public void registerReceiver(Context context) {
		
	}
	
	public void unRegisterReceiver(Context context) {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void setUsbDeviceListener(UsbDeviceListener udL) {
	}
}
