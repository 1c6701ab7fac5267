/*
 * Shows a dialog that lists BLE devices found by the Bluetooth engine, and reacts to the state
 * numbers the service reports. The constructor inflates the list once. onBlueToothStateChange
 * drives everything else: on state 2 it copies the device list, it updates the status and
 * PTT-button text on the settings manager, and it opens or closes the dialog depending on the
 * state. Picking a row stops scanning, stores that device in the engine and starts a GATT
 * connection. The adapter reads the shared bluetoothDevices field, which is replaced rather than
 * edited on refresh and emptied on disconnect.
 */
package com.jaltatix.manager;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.entity.MyBluetoothDevice;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;

//蓝牙扫描设备
public class BlueToothSearchDialogManager {
	//标签
	private static final String TAG = BlueToothSearchDialogManager.class.getSimpleName();
	//主界面
	private MainView mainView;
	//搜索蓝牙设备对话框
	private android.support.v7.app.AlertDialog AlertDialog_searchBlueTooth;
	//设备对话框
	private View Dialog_searchBluetoothDevice;
	//ListView蓝牙设备
	private ListView ListView_bluetoothDevice;
	//蓝牙设备列表适配器
	private DeviceListAdapter bluetoothDeviceListAdapter;
	//蓝牙设备列表
	private ArrayList<MyBluetoothDevice> bluetoothDevices = new ArrayList<MyBluetoothDevice>();

	/**
	 * initView has to run here because notifyDataSetChanged and the dialog builder both use the
	 * adapter and inflated view that it creates.
	 */
	public BlueToothSearchDialogManager(MainView mainView) {
		this.mainView = mainView;
		initView();
	}

	public void initView() {
		Dialog_searchBluetoothDevice = mainView.getLayoutInflater().inflate(R.layout.dialog_searchdevice, null);//搜索蓝牙设备对话框
		ListView_bluetoothDevice = (ListView) Dialog_searchBluetoothDevice.findViewById(R.id.ListView_blueToothDevice);//ListView蓝牙设备
		ListView_bluetoothDevice.setOnItemClickListener(new DeviceListItemClickListener());//设置列表点击事件
		ListView_bluetoothDevice.setFocusable(true);//可聚焦设备
		ListView_bluetoothDevice.setFocusableInTouchMode(true);//设置列表可聚焦
		bluetoothDeviceListAdapter = new DeviceListAdapter();//初始化蓝牙设备适配器
		// The empty header and footer shift ListView positions by one, which is why the click
		// listener reads the device from the row's tag instead of from the position.
		ListView_bluetoothDevice.addHeaderView(new View(mainView));//添加空列表头
		ListView_bluetoothDevice.addFooterView(new View(mainView));//添加空列表尾
		// Headers and footers are added before setAdapter, since older Android versions only
		// accept them in that order.
		ListView_bluetoothDevice.setAdapter(bluetoothDeviceListAdapter);//添加蓝牙设备适配器
	}

	/**
	 * Callers run this after bluetoothDevices changes so the list redraws.
	 */
	public void notifyDataSetChanged() {
		bluetoothDeviceListAdapter.notifyDataSetChanged();
	}

	//蓝牙设备列表适配器
	class DeviceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only real devices; ListView adds the header and footer rows itself.
			return bluetoothDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return bluetoothDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			BluetoothDevice bluetoothDevice = bluetoothDevices.get(position).getBluetoothDevice();
			// A recycled row view is reused when given; each row is tagged with the platform
			// BluetoothDevice, which the click listener reads back.
			if (view == null) {
				view = mainView.getLayoutInflater().inflate(R.layout.item_device, null);
			}
			((TextView) view.findViewById(R.id.TextView_name)).setText(MyBluetoothBLEManager.getBlueToothDeviceName(bluetoothDevice));
			view.setTag(bluetoothDevice);
			return view;
		}

	}

	//设备列表点击事件
	public class DeviceListItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// Scanning stops on every tap, before the check, so a row click ends the scan even
			// when a device is already chosen.
			mainView.getBluetoothEngine().stopLeScan();
			// A device is chosen and connected only when the engine holds none yet; otherwise the
			// tap does nothing more and the dialog stays open.
			if (mainView.getBluetoothEngine().getBluetoothDevice() == null) {
				BluetoothDevice bluetoothDevice = (BluetoothDevice) view.getTag();
				mainView.getBluetoothEngine().setBluetoothDevice(bluetoothDevice);
				mainView.getBluetoothEngine().connectGatt();
				AndroidUtil.dismissDialog(AlertDialog_searchBlueTooth);
			}
		}

	}

	//显示搜索蓝牙设备对话框
	public void showSearchBluetoothDeviceDialog() {
		// For this configured version type the dialog is never shown.
		if (Config.VersionType == Config.VERSION_Ctyon_GT)
			return;
		// The dialog is built once and reused; later calls only show it again.
		if (AlertDialog_searchBlueTooth == null) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mainView);
			builder.setTitle(mainView.getString(R.string.ScanBluetoothDevice));
			builder.setIcon(R.drawable.alert);
			builder.setView(Dialog_searchBluetoothDevice);
			// Not cancelable, so it closes only through a button, a row pick or dismissDialog.
			builder.setCancelable(false);
			// A null listener is given here because the real click handler is attached after show.
			builder.setPositiveButton(mainView.getString(R.string.StopScan), null);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					mainView.getBluetoothEngine().stopLeScan();
				}
			});
			AlertDialog_searchBlueTooth = builder.create();
			AndroidUtil.setAlertDialogWindow(AlertDialog_searchBlueTooth);
		}
		if (AlertDialog_searchBlueTooth.isShowing()) {
			return;
		}
		// show() must come before getButton, because the dialog's buttons only exist once it is
		// shown.
		AlertDialog_searchBlueTooth.show();
		AndroidUtil.setAlertDialogButton(AlertDialog_searchBlueTooth, false);
		final android.support.v7.app.AlertDialog finalAlertDialog = AlertDialog_searchBlueTooth;
		finalAlertDialog.getButton(finalAlertDialog.BUTTON_POSITIVE).setText(mainView.getString(R.string.StopScan));
		// Replacing the button's View listener keeps the dialog open on click, unlike a
		// DialogInterface listener, which closes it; this lets the button toggle scanning
		// repeatedly.
		finalAlertDialog.getButton(finalAlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 未扫描时开始扫描，否则停止扫描
				if (mainView.getService().getCurrentBluetoothState() == 0) {
					// Service state 0 means start scanning; any other state stops. For example, in
					// state 1 a click stops the scan and relabels the button StartScan.
					mainView.getBluetoothEngine().startLeScan();
					((Button) view).setText(mainView.getString(R.string.StopScan));
				} else {
					mainView.getBluetoothEngine().stopLeScan();
					((Button) view).setText(mainView.getString(R.string.StartScan));
				}
			}
		});
	}

	//关闭对话框
	public void dismissDialog() {
		AndroidUtil.dismissDialog(AlertDialog_searchBlueTooth);
	}

	//蓝牙连接断开时
	public void onBluetoothDisConnected() {
		// Emptying the list on disconnect leaves an empty dialog until the next state 2 refresh.
		bluetoothDevices.clear();
		notifyDataSetChanged();
	}

	//蓝牙状态变化
	public void onBlueToothStateChange() {
		// Nothing is updated unless the main view's current status is 2.
		if (mainView.getCurrentStatus() != 2) {
			return;
		}
		int currentBluetoothState = mainView.getService().getCurrentBluetoothState();
		// Starts empty, so state 2 and any state not listed below set an empty status text.
		String blueToothStateInfo = "";
		if (currentBluetoothState == 0) {
			blueToothStateInfo = mainView.getString(R.string.NotLeScan);
			// In state 0 the positive button is relabelled StartScan, matching the toggle in
			// showSearchBluetoothDeviceDialog, but only if the dialog exists and is showing.
			if (AlertDialog_searchBlueTooth != null) {
				if (AlertDialog_searchBlueTooth.isShowing())
					AlertDialog_searchBlueTooth.getButton(AlertDialog_searchBlueTooth.BUTTON_POSITIVE).setText(mainView.getString(R.string.StartScan));
			}
		} else if (currentBluetoothState == 1) {
			blueToothStateInfo = mainView.getString(R.string.LeScaning);
		}
		// 刷新设备列表
		else if (currentBluetoothState == 2) {
			// A shallow copy of the BLE manager's list is taken, so the adapter works on its own
			// list while the manager keeps adding to the original.
			bluetoothDevices = (ArrayList<MyBluetoothDevice>) MyBluetoothBLEManager.getBluetoothDevices().clone();
			notifyDataSetChanged();
		} else if (currentBluetoothState == 4) {
			blueToothStateInfo = mainView.getString(R.string.BeginConnect);
		} else if (currentBluetoothState == 5) {
			blueToothStateInfo = mainView.getString(R.string.Connecting);
		} else if (currentBluetoothState == 6) {
			blueToothStateInfo = mainView.getString(R.string.Connected);
		} else if (currentBluetoothState == 7) {
			blueToothStateInfo = mainView.getString(R.string.BeginDisConnect);
		} else if (currentBluetoothState == 8) {
			blueToothStateInfo = mainView.getString(R.string.DisConnecting);
		} else if (currentBluetoothState == 3) {
			blueToothStateInfo = mainView.getString(R.string.DisConnected);
		} else if (currentBluetoothState == 9) {
			blueToothStateInfo = mainView.getString(R.string.DisCoverServiceing);
		} else if (currentBluetoothState == 10) {
			blueToothStateInfo = mainView.getString(R.string.NotDiscoverService);
		} else if (currentBluetoothState == 12) {
			blueToothStateInfo = mainView.getString(R.string.DiscoverServiceFailed);
		} else if (currentBluetoothState == 11) {
			blueToothStateInfo = mainView.getString(R.string.NoCharacteristic);
		} else if (currentBluetoothState == 13) {
			blueToothStateInfo = mainView.getString(R.string.ConnectSuccess);
		} else if (currentBluetoothState == 14) {
			blueToothStateInfo = mainView.getString(R.string.BluetoothDisabled);
		}
		Log.e("onBlueToothStateChange", "blueToothStateInfo:" + blueToothStateInfo);
		mainView.getSettingManager().setBluetoothStateTextView(blueToothStateInfo);
		if (mainView.getBluetoothEngine() != null) {
			BluetoothDevice bluetoothDevice = mainView.getBluetoothEngine().getBluetoothDevice();
			if (bluetoothDevice == null) {
				mainView.getSettingManager().setBluetoothPTTKeyTextView(mainView.getString(R.string.bluetoothPTTButton));
			} else {
				// With a device selected, the label becomes two lines, e.g. "<PTT
				// label>\n(DeviceName)"; the span starts at the newline, so only the second line
				// is drawn at 0.8 size.
				blueToothStateInfo = mainView.getString(R.string.bluetoothPTTButton) + "\n(" + MyBluetoothBLEManager.getBlueToothDeviceName(bluetoothDevice) + ")";
				SpannableStringBuilder builder = new SpannableStringBuilder(blueToothStateInfo);
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
				builder.setSpan(sizeSpan, blueToothStateInfo.indexOf("\n"), blueToothStateInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mainView.getSettingManager().setBluetoothPTTKeyTextView(builder);
			}
		}
		// States 1 and 2 open the dialog, every state above 2 closes it, and state 0 leaves it as
		// it is.
		if (currentBluetoothState == 1 || currentBluetoothState == 2) {
			showSearchBluetoothDeviceDialog();
		}
		if (currentBluetoothState > 2) {
			dismissDialog();
		}
	}
}
