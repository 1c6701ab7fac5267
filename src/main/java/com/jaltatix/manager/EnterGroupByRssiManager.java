/*
 * While PocService.Status_Current is 3, it enters the group whose number is in the name of the
 * strongest nearby SPP Bluetooth device. enterGroupForBlueToothName asks for Bluetooth to be
 * enabled, or starts an SPP scan and sets isAutoBlueToothScan. getMaxBlueToothRssi picks the
 * device with the highest RSSI from MyBluetoothSPPManager's list, enters the group parsed from its
 * name, and always posts enterGroupForBlueToothName to run one second later.
 */
package com.jaltatix.manager;

import android.bluetooth.BluetoothAdapter;

import com.jaltatix.PocService;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.entity.MyBluetoothDevice;
import com.jaltatix.util.Log;

import java.util.ArrayList;

public class EnterGroupByRssiManager {

	private static EnterGroupByRssiManager instance;
	private static final String TAG = EnterGroupByRssiManager.class
			.getSimpleName();
	private PocService service;
	private ArrayList<MyBluetoothDevice> bluetoothDevices = new ArrayList<MyBluetoothDevice>();

	public static boolean isAutoBlueToothScan = false;
	public static long lastBlueBoothScanTime = 0;

	public EnterGroupByRssiManager(PocService service) {
		this.service = service;
	}

	public static EnterGroupByRssiManager getInstance(PocService service) {
		if (instance == null) {
			instance = new EnterGroupByRssiManager(service);
		}
		return instance;
	}

	public void getMaxBlueToothRssi() {
		try {
			if (PocService.Status_Current == 3) {
				bluetoothDevices = MyBluetoothSPPManager
						.getSPPBlueToothDevices();
				Log.i(TAG, "rssiList.size:" + bluetoothDevices);
				// An empty list returns early, but the finally block still schedules the next
				// scan.
				if(bluetoothDevices.size()==0) {
					return;
				}
				MyBluetoothDevice maxRssi = bluetoothDevices.get(0);
				for (MyBluetoothDevice bt : bluetoothDevices) {
					// The strict comparison keeps the earlier device when two have the same RSSI.
					if (bt.getRssi() > maxRssi.getRssi()) {
						maxRssi = bt;
					}
				}
				String deviceName = maxRssi.getBluetoothDevice().getName();
				Log.i(TAG, "The Max Rssi" + maxRssi.getRssi() + ":" + deviceName);
				// The group id follows a two-character prefix in the device name
				long groupId = Long.valueOf(deviceName.substring(2));
				service.EnterGroup(groupId, false);
			}
		} catch (Exception e) {
			Log.i(TAG, "MyBluetoothDevice:Exception" + e.getMessage());
		} finally {
			// Always schedule the next scan
			service.getHandler().postDelayed(new Runnable() {
				public void run() {
					getInstance(service).enterGroupForBlueToothName();
				}
			}, 1000);
		}
	}

	public void enterGroupForBlueToothName() {
		Log.i(TAG, "isBluetoothScaning:"+ MyBluetoothBLEManager.isBluetoothScaning);
		if (PocService.Status_Current == 3) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// When Bluetooth is off it only requests enabling, and no new scan is scheduled from
			// here.
			if (!adapter.isEnabled()) {
				MyBluetoothBLEManager.getInstance(service)
						.requestBluetoothEnable();
				return;
			}
			// No SPP scan is started while a BLE scan is running.
			if(MyBluetoothBLEManager.isBluetoothScaning)
				return;
			MyBluetoothSPPManager.getInstance(service).SPPscan();
			isAutoBlueToothScan = true;
		}
	}

}
