/*
 * Manages one Bluetooth LE push-to-talk accessory for a PocService: it scans, connects over GATT,
 * turns on notifications and turns the button events it receives into PTT, SOS, volume and group
 * actions on the service. A scan started by startLeScan reports devices to BleScanCallback, which
 * can pick a device and call connectGatt. MyBluetoothGattCallback then moves through connected,
 * service discovery, an optional verify write and enableNotification. The fields bluetoothDevice,
 * bluetoothGatt, retryConnect and isPTTPressed are shared between the public methods and the
 * callbacks. Every step reports its progress through service.onBlueToothStateChange using the int
 * codes declared at the top.
 */
package com.jaltatix.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.aill.androidserialport.ByteUtil;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyBluetoothDevice;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public class MyBluetoothBLEManager {
    private static MyBluetoothBLEManager instance;
    /**
     * State codes passed to service.onBlueToothStateChange. Their numbers do not follow the order
     * in which a connection moves through them, so compare by name rather than by range.
     */
    public static final int BeginConnect = 4;//开始连接
    public static final int BeginDisConnect = 7;//开始断开连接
    public static final int BluetoothDisabled = 14;//未开启蓝牙
    public static final int Connected = 6;//已经连接
    public static final int Connecting = 5;//正在连接
    public static final int ConnectSuccess = 13;//连接成功
    public static final int DisCoverServiceing = 9;//发现服务中
    public static final int DisConnected = 3;//连接断开
    public static final int DisConnecting = 8;//正在断开连接
    public static final int DiscoverServiceFailed = 12;//服务发现失败
    public static final int FindDevice = 2;//发现设备
    public static final int LeScaning = 1;//正在扫描
    public static final int NoCharacteristic = 11;//获取特征包失败
    public static final int NotDiscoverService = 10;//未发现服务
    public static final int NotLeScan = 0;//未在扫描
    /**
     * Milliseconds before BleScanTimeOutCallback stops a scan that found no match; startLeScan
     * posts it with this delay.
     */
    public static final int ScanTime = 30 * 1000;//扫描时间
    private static final String TAG = MyBluetoothBLEManager.class.getSimpleName();
/**
 * Service UUIDs tried in array order by getBluetoothGattService. The first one the peripheral
 * offers wins, whatever order the peripheral lists its services in.
 */
private static final String[] ServiceUUIDS = {
        "00004100-0000-1000-8000-00805F9B34FB",
        "8925D23D-03E4-4447-826C-418DADC7F483",
        "0000FFE0-0000-1000-8000-00805F9B34FB",
        "89A8591D-BB19-485B-9F59-58492BC33E24",
        "0000FF01-0000-1000-8000-00805F9B34FB",
        "0000FFF0-0000-1000-8000-00805F9B34FB"
};
    /**
     * Characteristic UUIDs tried in array order by getBluetoothGattCharacteristic. The first one
     * present in the chosen service is the one notifications are enabled on.
     */
    private static final String[] CharacteristicUUIDS = {
            "14C56166-6888-4089-B0CE-269D098FE528",
            "0000FFE1-0000-1000-8000-00805F9B34FB",
            "894C8042-E841-461C-A5C9-5A73D25DB08E",
            "0000FF02-0000-1000-8000-00805F9B34FB",
            "00004102-0000-1000-8000-00805F9B34FB",
            "0000FFF1-0000-1000-8000-00805F9B34FB"
    };
    /**
     * Holds only the standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral push characteristic changes.
     */
    private static final String[] DescriptorUUIDS = {
            "00002902-0000-1000-8000-00805F9B34FB",
    };
    /**
     * Static, so it survives across calls and is shared with callers of getBluetoothDevices. This
     * class only adds to it, once per address, in onLeScan.
     */
    private static ArrayList<MyBluetoothDevice> bluetoothDevices = new ArrayList<MyBluetoothDevice>();
    public static boolean isBluetoothScaning = false;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    public BluetoothGattService bluetoothGattService;
    private MyBluetoothGattCallback myBluetoothGattCallback;
    private BleScanCallback bleScanCallback;
    private BleScanTimeOutCallback bleScanTimeOutCallback;
    /**
     * Set true once notifications are enabled and set false by a disconnect the user starts. The
     * disconnected callback reads it to decide whether to reconnect by itself.
     */
    private boolean retryConnect = false;
    /**
     * Reset to true at every scan and cleared after the first "connected" announcement, so
     * automatic reconnects stay silent.
     */
    private boolean needVoiceConnectSucces = true;
    private PocService service;
    private BluetoothGatt bluetoothGatt;
    /**
     * Records an ongoing press so a link drop during a press still ends PTT on the service.
     */
    private boolean isPTTPressed =false;
    /**
     * Lazy singleton: only the service passed on the first call is kept, and later arguments are
     * ignored.
     */
    public static MyBluetoothBLEManager getInstance(PocService service) {
        if (instance == null) {
            instance = new MyBluetoothBLEManager(service);
        }
        return instance;
    }

    private MyBluetoothBLEManager(PocService service) {
        this.service = service;

        // BLE APIs start at API 18. Below that, the callbacks and bluetoothAdapter stay null, and
        // only methods that repeat this check avoid touching them.
        if (Build.VERSION.SDK_INT >= 18) {
            bleScanCallback = new BleScanCallback();
            myBluetoothGattCallback = new MyBluetoothGattCallback();
            bleScanTimeOutCallback = new BleScanTimeOutCallback();
            BluetoothManager manager = (BluetoothManager) this.service.getSystemService(Context.BLUETOOTH_SERVICE);

            bluetoothAdapter = manager.getAdapter();

        }
    }


    /**
     * Reconnects to the remembered accessory at startup when the user allows it. The address saved
     * by enableNotification is what makes a later onLeScan with isAuto pick that device.
     */
    public void autoStartLeScan() {

        String address = AndroidUtil.loadSharedPreferences(service, "BlueToothPTTAddress", null);
        Log.e("autoStartLeScan", "address:" + address);

        boolean autoConnectBluetoothBLE =  AndroidUtil.loadSharedPreferences(
                service, "AutoConnectBluetoothBLE", Constant.getDefaultAutoConnectBluetoothBLE());
        Log.e("autoStartLeScan", "autoConnectBluetoothBLE:" + autoConnectBluetoothBLE);

        if (address != null && autoConnectBluetoothBLE) {
            boolean isEnabled = bluetoothAdapter.isEnabled();
            Log.e("autoStartLeScan", "isEnabled:" + isEnabled);
            if (!isEnabled) {
                // This branch only switches the adapter on and does not start a scan.
                bluetoothAdapter.enable();
            } else {
                service.voice(service.getString(R.string.pressPTT), true);
                // An auto scan connects only to the saved address, unless the PTT-Z rule in
                // onLeScan applies.
                startLeScan(true);
            }
        }

    }

    public void requestBluetoothEnable() {
        try {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);   //直接跳出是否开启蓝牙界面
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        } catch (Exception e) {
            Log.e("requestBluetoothEnable", e.getMessage());
        }
    }

    /**
     * Has a side effect: when the adapter is off it also launches the system enable prompt. Every
     * caller that uses it as a gate, including the disconnect callback, can therefore show that
     * prompt.
     */
    public boolean checkBluetoothEnabled() {
        boolean isEnabled = bluetoothAdapter.isEnabled();
        Log.e("checkBluetoothEnabled", "isEnabled:" + isEnabled);
        if (!isEnabled) {
            requestBluetoothEnable();
        }
        return isEnabled;
    }

    public void startLeScan() {
        startLeScan(false);
    }

    public void startLeScan(boolean isAuto) {
        if (Build.VERSION.SDK_INT >= 18) {
            //检查设备是否支持BLE
            if (!service.getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                AndroidUtil.showToast(service, service.getString(R.string.notSupportBLE));

            }
            needVoiceConnectSucces = true;
            if (bluetoothAdapter != null) {
                if (checkBluetoothEnabled()) {
                    // Clearing the target device lets the null check in onLeScan accept the first
                    // matching device of this scan.
                    bluetoothDevice = null;
                    Log.e("startLeScan", "LeScaning");
                    service.onBlueToothStateChange(LeScaning);
                    // Set before the scan starts because onLeScan reads isAuto for every result.
                    bleScanCallback.isAuto = isAuto;
                    //开始扫描周围的BLE蓝牙设备
                    bluetoothAdapter.startLeScan(bleScanCallback);
                    // Stops a scan that never matched; stopLeScan removes this callback so it
                    // cannot fire later and report NotLeScan over a newer state.
                    service.getHandler().postDelayed(bleScanTimeOutCallback, ScanTime);

                }
            }
        }

    }

    public void stopLeScan() {
        if (Build.VERSION.SDK_INT >= 18&&bluetoothAdapter != null) {
            service.getHandler().removeCallbacks(bleScanTimeOutCallback);
            service.onBlueToothStateChange(NotLeScan);
            bluetoothAdapter.stopLeScan(bleScanCallback);
        }
    }


    /**
     * Formats the low byte of value as exactly two uppercase hex digits. Longer results keep their
     * last two characters and single digits get a leading zero: 15 gives "0F", 500 (1F4) gives
     * "F4", and -1 (FFFFFFFF) gives "FF".
     */
    public String toHexString(int value) {
        String result = Integer.toHexString(value).toUpperCase();
        if (result.length() > 2) {
            result = result.substring(result.length() - 2);
        } else if (result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Must run after onServicesDiscovered has filled bluetoothGattService. It is reached either
     * straight from there or from onCharacteristicWrite once the PTT-Z verify write completes.
     */
    public void enableNotification(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = getBluetoothGattCharacteristic(bluetoothGattService);
        if (characteristic != null) {
            Log.e("onServicesDiscovered", "characteristic:" + characteristic);

            // Local notification routing needs both this call and the descriptor write below
            // before the peripheral sends changes.
            gatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor bluetoothGattDescriptor = getBluetoothGattDescriptor(characteristic);
            bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(bluetoothGattDescriptor);
            // Remembering the address here means only devices that reached full setup are
            // auto-reconnected later.
            AndroidUtil.saveSharedPreferences(service, "BlueToothPTTAddress", gatt.getDevice().getAddress());

            Log.e("onServicesDiscovered", "ConnectSuccess");
            service.onBlueToothStateChange(ConnectSuccess);
            // From now on an unexpected disconnect triggers connectGatt again.
            retryConnect = true;


            if (needVoiceConnectSucces) {
                service.voice(service.getString(R.string.ConnectedPTT), false);
                needVoiceConnectSucces = false;
            }


        } else {
            Log.e("onServicesDiscovered", "NoCharacteristic");
            service.onBlueToothStateChange(NoCharacteristic);
        }
    }
    private void writeData(BluetoothGatt gatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, String hexValue) {
        // WRITE_TYPE_DEFAULT is a write with response. onCharacteristicWrite fires only
        // after the peripheral answers, and that callback drives the next step.
        bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        byte[] value = ByteUtil.hexStringToBytes(hexValue);
        Log.e(TAG, "writeData: length=" + value.length);
        bluetoothGattCharacteristic.setValue(value);
        gatt.writeCharacteristic(bluetoothGattCharacteristic);
        Log.e(TAG, "writeCharacteristic");
    }
    public void disconnect() {
        if (bluetoothGatt != null) {
            Log.e("disconnect", "BeginDisConnect");
            service.onBlueToothStateChange(BeginDisConnect);
            // A disconnect started by the user clears the retry flag so this link is not
            // reconnected automatically. It is cleared first: the disconnected callback may come
            // before disconnect() returns.
            retryConnect = false;
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Expects bluetoothDevice to be set already, either by onLeScan, by setBluetoothDevice or by
     * the disconnect callback. autoConnect=false asks for a direct connection attempt, and each
     * call creates a new BluetoothGatt delivered to onConnectionStateChange.
     */
    public void connectGatt() {


        if (checkBluetoothEnabled()) {
            Log.e("connectGatt", "BeginConnect:" + bluetoothDevice.getAddress());
            service.onBlueToothStateChange(BeginConnect);
            bluetoothDevice.connectGatt(service, false, myBluetoothGattCallback);
        }
    }


    public void discoverServices() {
        if (bluetoothGatt != null) {
            bluetoothGatt.discoverServices();
        }
    }

    /**
     * Matches by address only, so a repeated advertisement keeps the first entry and its first
     * rssi.
     */
    public boolean hasSearchDevice(String address) {
        for (MyBluetoothDevice bluetoothDevice : bluetoothDevices) {
            if (bluetoothDevice.getBluetoothDevice().getAddress().equals(address)) {
                return true;
            }

        }
        return false;
    }

    public static ArrayList<MyBluetoothDevice> getBluetoothDevices() {
        return bluetoothDevices;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * Falls back to the MAC address when the device reports no name.
     */
    public static String getBlueToothDeviceName(BluetoothDevice device) {
        String name = device.getName();
        String address = device.getAddress();
        if (name != null) {
            return name;
        }
        return address;
    }

    public BluetoothGattService getBluetoothGattService(BluetoothGatt gatt) {
        // Only logs every offered service; the lookup that decides the result is the loop that
        // follows.
        for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
            if(bluetoothGattService!=null){
                Log.e("MyBluetoothEngine","bluetoothGattService:"+bluetoothGattService.getUuid());
            }

        }
        for (String uuid : ServiceUUIDS) {
            BluetoothGattService result = gatt.getService(UUID.fromString(uuid.toLowerCase()));
            if (result != null) {
                Log.e("MyBluetoothEngine","getBluetoothGattService:"+result.getUuid());
                return result;
            }
        }
        return null;
    }

    /**
     * Same two-pass pattern as getBluetoothGattService: log all characteristics, then return the
     * first in CharacteristicUUIDS order, or null.
     */
    public BluetoothGattCharacteristic getBluetoothGattCharacteristic(BluetoothGattService service) {

        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : service.getCharacteristics()) {
            if(bluetoothGattCharacteristic!=null){
                Log.e("MyBluetoothEngine","BluetoothGattCharacteristic:"+bluetoothGattCharacteristic.getUuid());
            }
        }
        for (String uuid : CharacteristicUUIDS) {
            BluetoothGattCharacteristic result = service.getCharacteristic(UUID.fromString(uuid.toLowerCase()));
            if (result != null) {
                Log.e("MyBluetoothEngine", "getBluetoothGattCharacteristic:" + result.getUuid());
                return result;
            }
        }
        return null;
    }


    /**
     * Returns the configuration descriptor of characteristic, or null when the peripheral does not
     * expose it.
     */
    public BluetoothGattDescriptor getBluetoothGattDescriptor(BluetoothGattCharacteristic characteristic) {

        for (BluetoothGattDescriptor bluetoothGattDescriptor : characteristic.getDescriptors()) {
            if(bluetoothGattDescriptor!=null){
                Log.e("MyBluetoothEngine","bluetoothGattDescriptor:"+bluetoothGattDescriptor.getUuid());
            }
        }
        for (String uuid : DescriptorUUIDS) {
            BluetoothGattDescriptor result = characteristic.getDescriptor(UUID.fromString(uuid.toLowerCase()));
            if (result != null) {
                Log.e("MyBluetoothEngine","getBluetoothGattDescriptor:"+result.getUuid());
                return result;
            }
        }
        return null;
    }


    public boolean isBluetoothGattConnected() {
        return isBluetoothGattConnected;
    }

    public void setBluetoothGattConnected(boolean bluetoothGattConnected) {
        this.isBluetoothGattConnected = bluetoothGattConnected;
    }

    private boolean isBluetoothGattConnected;

    class BleScanTimeOutCallback implements Runnable {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 18) {
                Log.e("LeScanCallback", "NotLeScan");
                service.onBlueToothStateChange(NotLeScan);

                bluetoothAdapter.stopLeScan(bleScanCallback);
            }
        }
    }

    class BleScanCallback implements BluetoothAdapter.LeScanCallback {
        public boolean isAuto = false;

        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {

            // Runs for every advertisement received while scanning, so one device can arrive many
            // times.
            String devName = device.getName();
            String devAddr = device.getAddress();
            Log.e("onLeScan", "name：" + devName);
            Log.e("onLeScan", "address：" + devAddr);
            Log.e("onLeScan", "rssi:" + rssi);
            MyBluetoothDevice bluetoothDevice = new MyBluetoothDevice(device, rssi);
            if (!hasSearchDevice(devAddr)) {
                bluetoothDevices.add(bluetoothDevice);
                service.onBlueToothStateChange(FindDevice);
            }
            String address = AndroidUtil.loadSharedPreferences(service, "BlueToothPTTAddress", null);
            // Connects when an auto scan sees the saved address, or, on the Ctyon GT build only,
            // whenever a device named "PTT-Z" appears, even in a manual scan.
            if ((address != null && address.equals(devAddr) && isAuto) ||
                    (Config.VersionType == Config.VERSION_Ctyon_GT && devName!=null && devName.equals("PTT-Z"))) {
                stopLeScan();
                Log.e("onLeScan", "bluetoothDevice：" + MyBluetoothBLEManager.this.bluetoothDevice);
                // Because startLeScan reset the field, only the first matching result of a scan
                // starts a connection.
                if (MyBluetoothBLEManager.this.bluetoothDevice == null) {
                    MyBluetoothBLEManager.this.bluetoothDevice = bluetoothAdapter.getRemoteDevice(devAddr);
                    Log.e("onLeScan", "bluetoothDevice：" + MyBluetoothBLEManager.this.bluetoothDevice);
                    connectGatt();
                }

            }


        }
    }


    class MyBluetoothGattCallback extends BluetoothGattCallback {


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The device name chooses the payload format: "ELET-PTT" sends ASCII text, "BTctr_"
            // sends a state byte at index 2, and any other device sends a code in the first byte.
            String name = gatt.getDevice().getName();
            Log.e("onCharacteristicChanged", "bluetoothDevice name:" + name);
            byte[] value = characteristic.getValue();
            Log.e("onCharacteristicChanged", "value.length" + value.length);
            if (value.length > 0) {
                if (name != null && name.startsWith("ELET-PTT")) {
                    String valueStr = new String(value);
                    Log.e("onCharacteristicChanged", "valueStr:" + valueStr);
                    if (valueStr.equals("ELET1")) {
                        service.OnStartPtt();
                        isPTTPressed = true;
                    } else if (valueStr.equals("ELET2")) {
                        service.OnEndPtt();
                        isPTTPressed = false;
                    } else if (valueStr.startsWith("BATT")) {
                        // After the "BATT" prefix, the fifth byte is passed on as the battery
                        // value.
                        byte battery = value[4];
                        Log.e("onCharacteristicChanged", "battery:" + battery);
                        service.onBluetoothBatteryChange(battery);
                    }
                }else if (name != null && name.startsWith("BTctr_")){

                    byte real_value = value[2];

                    Log.e("onCharacteristicChanged", "real_value:" + real_value);
                    // Only 0x01 counts as a press; any other value releases PTT.
                    if (real_value == (byte)0x01){

                        service.OnStartPtt();
                        isPTTPressed = true;
                    }else {

                        service.OnEndPtt();
                        isPTTPressed = false;
                    }
                } else {
                    byte data = value[0];
                    Log.e("onCharacteristicChanged", "value[0]："+data);
                    // The BlueToothFunction preference reuses codes 1 and 0: with 0 they press and
                    // release PTT, and with any other value they start and cancel SOS.
                    int function = AndroidUtil.loadSharedPreferences(
                            service, "BlueToothFunction",0 );
                    if (data == 1) {
                        if(function==0){
                            service.OnStartPtt();
                            isPTTPressed = true;
                        }else {
                            service.getSOSManager().post();
                        }
                    } else if (data == 0) {
                        if(function==0) {
                            service.OnEndPtt();
                            isPTTPressed = false;
                        }else {
                            service.getSOSManager().remove();
                        }

                    } else if (data == 8||data == 16) {
                        //忽略
                    } else if (data == 32) {
                        //VolUp
                        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                    } else if (data == 64) {
                        //VolDown
                        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                    } else if (data == 2) {
                        //SOS
                        service.getSOSManager().post();

                    } else if (data == 3) {
                        //CancelSOS
                        service.getSOSManager().remove();
                    }else if (data == 4) {
                        //enterPreviousGroup
                        service.enterPreviousGroup();
                    } else if (data == 5) {
                        //enterNextGroup
                        service.enterNextGroup();
                    }
                }
            }
        }


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Kept on every state change so disconnect and discoverServices act on the newest GATT
            // object.
            bluetoothGatt = gatt;


            if (newState == BluetoothGatt.STATE_CONNECTED) {
                Log.e("onConnectionBlueToothStateChange", "Connected");
                service.onBlueToothStateChange(Connected);
                Log.e("onConnectionBlueToothStateChange", "DisCoverServiceing");
                service.onBlueToothStateChange(DisCoverServiceing);
                // Discovery results arrive in onServicesDiscovered, which continues the setup.
                gatt.discoverServices();
                isBluetoothGattConnected = true;
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                isBluetoothGattConnected = false;
                // Closing frees this GATT object; a reconnect makes a new one through connectGatt.
                gatt.close();
                if (checkBluetoothEnabled()) {
                    Log.e("onConnectionBlueToothStateChange", "DisConnected");
                    service.onBlueToothStateChange(DisConnected);
                    service.voice(service.getString(R.string.BluetoothDisConnetced), true);
                    Log.e("onConnectionBlueToothStateChange", "retryConnect:" + retryConnect);
                    if (retryConnect) {
                        // The device is taken back from the closed GATT object when the field is
                        // empty, so connectGatt has a target.
                        if (bluetoothDevice == null) {
                            bluetoothDevice = gatt.getDevice();
                        }
                        connectGatt();
                    }
                } else {
                    Log.e("onConnectionBlueToothStateChange", "BluetoothDisabled");
                    service.onBlueToothStateChange(BluetoothDisabled);
                }

                // Ends a press that was still held, whatever the reason for the drop, so the
                // service does not stay transmitting.
                if(isPTTPressed){
                    service.OnEndPtt();
                    isPTTPressed = false;


                }
            } else if (newState == BluetoothGatt.STATE_CONNECTING) {
                isBluetoothGattConnected = false;
                Log.e("onConnectionBlueToothStateChange", "Connecting");
                service.onBlueToothStateChange(Connecting);
            } else if (newState == BluetoothGatt.STATE_DISCONNECTING) {
                isBluetoothGattConnected = false;
                Log.e("onConnectionBlueToothStateChange", "DisConnecting");
                service.onBlueToothStateChange(DisConnecting);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("onServicesDiscovered", "GATT_SUCCESS");
                bluetoothGattService = getBluetoothGattService(gatt);
                Log.e("onServicesDiscovered", "bluetoothGattService:" + bluetoothGattService);
                if (bluetoothGattService != null) {
                    Log.e("onServicesDiscovered", "bluetoothGattService:"+"Uuid:" + bluetoothGattService.getUuid());
                    // Only a device named "PTT-Z" whose chosen service is 00004100 and which has
                    // characteristic 00004103 gets the verify write; every other device goes
                    // straight to enableNotification.
                    BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString("00004103-0000-1000-8000-00805F9B34FB".toLowerCase()));
                    if(characteristic!=null&&"PTT-Z".equals(gatt.getDevice().getName())&&bluetoothGattService.getUuid().toString().toUpperCase().equals("00004100-0000-1000-8000-00805F9B34FB")){
                        Log.e(TAG, "Characteristic_PTTZ_Verify:Address:" + gatt.getDevice().getAddress());
                        String address = gatt.getDevice().getAddress();
                        // The verify value is built from the six bytes of the MAC address: h1 OR
                        // 35, h2 AND 103, h3 XOR 34, and h4+h5+h6, each cut to one byte by
                        // toHexString. For example, 01:02:03:04:05:06 gives 23, 02, 21 and 0F.
                        String[] e=address.split(":");
                        Integer h1=Integer.valueOf(e[0], 16);
                        Integer h2=Integer.valueOf(e[1], 16);
                        Integer h3=Integer.valueOf(e[2], 16);
                        Integer h4=Integer.valueOf(e[3], 16);
                        Integer h5=Integer.valueOf(e[4], 16);
                        Integer h6=Integer.valueOf(e[5], 16);

                        Integer b1=35|h1;
                        Integer b2=103&h2;
                        Integer b3=34^h3;
                        Integer b4=h4+h5+h6;

                        String b1s=toHexString(35);
                        String b2s=toHexString(2);
                        String b3s=toHexString(103);
                        String b4s=toHexString(1);
                        String b5s=toHexString(34);
                        String b6s=toHexString(3);

                        String b7s=toHexString(b1);
                        String b8s=toHexString(b2);
                        String b9s=toHexString(b3);
                        String b10s=toHexString(b4);

                        // Six fixed bytes followed by the four derived ones, giving 20 hex
                        // characters (10 bytes). With the example address this is
                        // "2302670122032302210F".
                        String value=b1s+b2s+b3s+b4s+b5s+b6s+b7s+b8s+b9s+b10s;
                        Log.e(TAG, "Characteristic_PTTZ_Verify:verifyValue:" + value);
                        // Notifications are not enabled here; onCharacteristicWrite does it once
                        // the peripheral has acknowledged this write.
                        writeData(gatt, characteristic, value);
                    }else {
                        enableNotification(gatt);

                    }

                } else {
                    service.onBlueToothStateChange(NotDiscoverService);
                }
            } else {
                Log.e("onServicesDiscovered", "DiscoverServiceFailed");
                service.onBlueToothStateChange(DiscoverServiceFailed);
            }
        }

        /**
         * writeData is called only from the PTT-Z verify path, so every write completion in this
         * class continues to enableNotification, and it does so whatever the status is.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            Log.d(TAG, "onCharacteristicWrite:" + characteristic.getUuid() + ",status:" + status);
            enableNotification(gatt);

        }
    }


}
