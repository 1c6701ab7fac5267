/*
 * Connects to a Bluetooth device that is already connected to the phone, using an RFCOMM serial
 * socket. It reads short text commands from that socket and turns them into app broadcasts for PTT
 * press and release, SOS and group switching. tryConnectDevice starts a ConnectThread, which
 * starts a ReadThread once the socket connects; each thread closes the socket and undoes the name
 * bookkeeping when it fails. Two name lists are shared between the caller and these threads,
 * guarded by the manager's monitor, and changes to the first one drive connecting and disconnected
 * notifications to the service. A registered receiver collects discovered devices for SPPscan, and
 * an A2DP profile proxy, delivered asynchronously, is driven through reflection; release undoes
 * the registration and the proxy.
 */
package com.jaltatix.engine;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.entity.MyBluetoothDevice;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

public class MyBluetoothSPPManager {
    private static final String TAG = MyBluetoothSPPManager.class.getSimpleName();
    private BluetoothAdapter bluetoothAdapter;
    private static MyBluetoothSPPManager instance;
    private PocService service;
    /**
     * Standard Serial Port Profile service UUID, used to find the RFCOMM channel on the remote
     * device.
     */
    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Static, so it outlives release() and is shared by every instance; it is cleared when
     * discovery starts and filled as devices are found.
     */
    private static ArrayList<MyBluetoothDevice> SPPBlueToothDevices = new ArrayList<>();
    /**
     * Names whose connection attempt has started and not yet ended; ArrayList keeps duplicates,
     * and each remove drops only one occurrence.
     */
    private ArrayList<String> alreadyConnectNames = new ArrayList<>();
    /**
     * Names whose socket connect succeeded, added and removed by the worker threads inside a block
     * synchronized on the manager.
     */
    private ArrayList<String> alreadyConnectedNames = new ArrayList<>();
    /**
     * Null until the profile listener delivers the proxy, and again after the profile service
     * disconnects; every A2DP method returns early while it is null.
     */
    private BluetoothA2dp mA2dp;

    /**
     * Lazily creates one shared instance. The service given on the first call is kept until
     * release(), and the argument of later calls is ignored.
     */
    public static MyBluetoothSPPManager getInstance(PocService service) {
        if (MyBluetoothSPPManager.instance == null) {
            MyBluetoothSPPManager.instance = new MyBluetoothSPPManager(service);
        }
        return MyBluetoothSPPManager.instance;
    }

    private MyBluetoothSPPManager(PocService service) {
        // Null on hardware without Bluetooth, in which case init registers nothing.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.service = service;
        init();
    }

    private void init() {
        // Without an adapter no receiver is registered, so a later unregister in release() throws
        // and is only logged.
        if (BluetoothAdapter.getDefaultAdapter() == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        // Maximum priority only affects ordering among receivers of ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);//设置级别
        service.registerReceiver(receiver, filter);
        // The proxy arrives later through bluetoothProfileListener, so mA2dp is still null when
        // the constructor returns.
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(service, bluetoothProfileListener, BluetoothProfile.A2DP);
    }

    /**
     * Called when the service is destroyed: its receiver and the A2DP proxy are let go, and the
     * next getInstance builds a manager for the service that runs then.
     */
    public static void release() {
        if (instance == null) return;
        try {
            // Caught because unregistering a receiver that was never registered throws.
            instance.service.unregisterReceiver(instance.receiver);
        } catch (Exception e) {
            Log.e(TAG, "release:" + e.getMessage());
        }
        if (instance.mA2dp != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, instance.mA2dp);
        }
        instance = null;
    }

    /**
     * Acts only when the adapter is enabled and BluetoothUtil reports a connected device, and
     * starts at most one attempt per call.
     */
    public void tryConnectDevice() {
        if (BluetoothAdapter.getDefaultAdapter() == null) return;
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothDevice device = BluetoothUtil.getConnecteDevice();
            if (device != null) {
                connectedDevice(device);
            }
        }
    }

    /**
     * The name is recorded before the socket is made, so the service hears about the connecting
     * state first; if socket creation throws, the name is removed again, which reports a
     * disconnect when no other attempt is pending.
     */
    private void connectedDevice(BluetoothDevice device) {
        Log.d(TAG, "connectedDevice:" + device.getName());
        logDeviceType(device);
        // One fixed device name is skipped after logging, so no connecting state or socket is
        // created for it.
        if ("NJX A8".equals(device.getName())) return;
        addConnectName(device.getName());
        try {
            // Creating the socket does not connect; the blocking connect runs in ConnectThread,
            // off the caller's thread.
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
            ConnectThread m_ConnectThread = new ConnectThread(device.getName(), socket);
            m_ConnectThread.start();
        } catch (Exception e) {
            Log.d(TAG, "获取Socket失败:" + device.getName() + "," + e.getMessage());
            removeConnectName(device.getName());
        }
    }

    /**
     * Only found devices and discovery start change state; ACL and A2DP events are only logged.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive:" + action);
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice dd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (dd != null && dd.getName() != null) {
                    Log.d(TAG, "Connected Device:" + dd.getName() + "|" + dd.getAddress());
                    if (alreadyConnectNames.contains(dd.getName())) {

                    }
                }
            } else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                Log.i(TAG, "a2dp state:" + state);
            } else if (action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
                Log.i(TAG, "a2dp play state:" + state);
            } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bundle.getShort yields 0 when the RSSI extra is absent.
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                // Accepts a name starting with "G" followed by either an ASCII or a fullwidth
                // colon; a device reported twice is added twice.
                if (device.getName() != null && (device.getName().startsWith("G:") || device.getName().startsWith("G："))) {
                    SPPBlueToothDevices.add(new MyBluetoothDevice(device, rssi));
                }
                Log.i(TAG, "findDevice:" + device.getAddress() + device.getName() + rssi);
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                // Clearing at discovery start makes the list hold only the results of the latest
                // scan.
                MyBluetoothSPPManager.SPPBlueToothDevices.clear();
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

            }
        }
    };

    /**
     * Tolerates null and logs an IOException instead of rethrowing, so the cleanup steps after it
     * still run.
     */
    public void closeInputStream(InputStream inputStream, String name) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.d(TAG, "异常:" + name + "," + e.getMessage());
            }
        }
    }

    public void closeSocket(BluetoothSocket socket, String name) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.d(TAG, "异常:" + name + "," + e.getMessage());
            }
        }
    }

    /**
     * Takes over the socket that ConnectThread connected and reads commands until a read fails or
     * the stream ends, then cleans up the same state that ConnectThread set.
     */
    class ReadThread extends Thread {
        private String name;
        private BluetoothSocket socket;

        public ReadThread(String name, BluetoothSocket socket) {
            this.name = name;
            this.socket = socket;
        }

        @Override
        public void run() {
            InputStream inputStream;
            try {
                // On this failure there is no stream to close yet, so only the socket and the two
                // name lists are cleaned up.
                inputStream = socket.getInputStream();
            } catch (Exception e) {
                Log.e(TAG, "获取输入流失败:" + name + "," + e.getMessage());
                closeSocket(socket, name);
                removeConnectName(name);
                synchronized (MyBluetoothSPPManager.this) {
                    alreadyConnectedNames.remove(name);
                }
                return;
            }
            // Each read handles up to 1024 bytes as one message, so a command split across two
            // reads, or two commands in one read, fails the exact comparisons in handleMsg.
            byte[] buffer = new byte[1024];
            // The loop ends only through the break in the catch block.
            while (true) {
                Log.d("ReadThread", "run");
                try {
                    int data;
                    data = inputStream.read(buffer);
                    // end of stream: the remote side closed the connection
                    if (data < 0) {
                        throw new IOException("end of stream");
                    }
                    // The last byte of each read is left out of the message, so a 7-byte read
                    // builds the string from the first 6 bytes, decoded with the platform default
                    // charset.
                    String msg = new String(buffer, 0, data - 1);
                    Log.d(TAG, "读取:" + name + "," + msg);
                    handleMsg(msg);
                    // Pauses 10 ms between reads.
                    CommonUtil.sleep(10);
                } catch (IOException e) {
                    Log.d(TAG, "读取异常:" + name + "," + e.getMessage());
                    closeInputStream(inputStream, name);
                    closeSocket(socket, name);
                    removeConnectName(name);
                    synchronized (MyBluetoothSPPManager.this) {
                        alreadyConnectedNames.remove(name);
                    }
                    break;
                }
            }
        }

        /**
         * Compares the whole message exactly and ignores anything it does not recognise.
         */
        private void handleMsg(String msg) {
            if (msg.equals("C:SOS*")) {
                AndroidUtil.sendBroadcast(service, "com.android.intent.sos.down");
            } else if (msg.equals("C:VM*")) {
                AndroidUtil.sendBroadcast(service, "com.jaltatix.group.previous");
            } else if (msg.equals("C:VP*")) {
                AndroidUtil.sendBroadcast(service, "com.jaltatix.group.next");
            } else if (msg.equals("C:BRGIN*") || msg.equals("+PTT=P") || msg.equals("AT+P=P") || msg.equals("+SPP=P")) {
                String name = BluetoothUtil.getConnecteDeviceName();
                // On one named board the press is ignored here, and the release branch below
                // decides what is broadcast.
                if (Build.BOARD.equals("DJ027")) {
                } else {
                    // For one named device, a mute voice is played first and PTT down is posted
                    // 300 ms later on the service handler.
                    if ("YY-BT-01P".equals(name)) {
                        service.playMuteVoice();
                        service.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.down");
                            }
                        }, 300);
                    } else {
                        AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.down");
                    }
                }
            } else if (msg.equals("C:END*") || msg.equals("+PTT=R") || msg.equals("AT+R=R") || msg.equals("+SPP=R")) {
                if (Build.BOARD.equals("DJ027")) {
                    // On that board the release message acts as a toggle: with speaker id 0 it
                    // sends PTT down, otherwise PTT up.
                    if (service.getSpeakerId() == 0) {
                        AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.down");
                    } else {
                        AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.up");
                    }
                } else {
                    AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.up");
                }
            }
        }
    }

    /**
     * Runs the blocking connect off the caller's thread and hands the connected socket to a new
     * ReadThread, which then owns and closes it.
     */
    class ConnectThread extends Thread {
        private String name;
        private BluetoothSocket socket;

        public ConnectThread(String name, BluetoothSocket socket) {
            this.name = name;
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                Log.d("ConnectThread", "run");
                socket.connect();
                Log.d(TAG, "连接成功:" + name);
                synchronized (MyBluetoothSPPManager.this) {
                    // The name is added before the service is notified, so a listener that reads
                    // getAlreadyConnectedNames during the callback already sees it.
                    alreadyConnectedNames.add(name);
                }
                service.notifyBluetoothSppConnected(name);
                ReadThread readThread = new ReadThread(name, socket);
                readThread.start();
            } catch (IOException e) {
                Log.d(TAG, "连接失败:" + name + "," + e.getMessage());
                // On failure the connecting name is dropped, which reports a disconnect to the
                // service if no other attempt is pending.
                closeSocket(socket, name);
                removeConnectName(name);
                synchronized (MyBluetoothSPPManager.this) {
                    alreadyConnectedNames.remove(name);
                }
            }
        }
    }

    /**
     * Synchronized together with removeConnectName, because the worker threads call
     * removeConnectName.
     */
    public synchronized void addConnectName(String name) {
        alreadyConnectNames.add(name);
        service.notifyBluetoothSppConnecting(name);
    }

    public synchronized void removeConnectName(String name) {
        alreadyConnectNames.remove(name);
        // The disconnect is reported only when the last pending name is gone; with two devices,
        // losing one sends nothing.
        if (alreadyConnectNames.size() == 0) {
            service.notifyBluetoothSppDisConnected();
        }
    }

    /**
     * Returns the live list rather than a copy, and callers read it without taking the manager's
     * lock.
     */
    public ArrayList<String> getAlreadyConnectNames() {
        return alreadyConnectNames;
    }

    public ArrayList<String> getAlreadyConnectedNames() {
        return alreadyConnectedNames;
    }

    /**
     * Stores or clears mA2dp only for the A2DP profile; other profiles are only logged.
     */
    private BluetoothProfile.ServiceListener bluetoothProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            Log.i(TAG, "onServiceDisconnected profile=" + profile);
            if (profile == BluetoothProfile.A2DP) {
                mA2dp = null;
            }
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.i(TAG, "onServiceConnected profile=" + profile);
            if (profile == BluetoothProfile.A2DP) {
                mA2dp = (BluetoothA2dp) proxy;
            }
        }
    };

    /**
     * Gives the connected device priority 100, then calls connect through reflection; a null
     * device or a failed lookup or invoke is logged, not thrown.
     */
    public void connectA2dp() {
        if (mA2dp == null) return;
        BluetoothDevice device = BluetoothUtil.getConnecteDevice();
        Log.i(TAG, "connectA2dp:" + device);
        setPriority(device, 100);
        try {
            Method method = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            method.invoke(mA2dp, device);
        } catch (Exception e) {
            Log.i(TAG, "connectA2dp:" + e.getMessage());
        }
    }

    /**
     * Sets priority 0 before disconnecting, so the order mirrors connectA2dp.
     */
    public void disConnectA2dp() {
        if (mA2dp == null) return;
        BluetoothDevice device = BluetoothUtil.getConnecteDevice();
        setPriority(device, 0);
        try {
            Method method = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
            method.invoke(mA2dp, device);
        } catch (Exception e) {
            Log.i(TAG, "disConnectA2dp:" + e.getMessage());
        }
    }

    /**
     * Looks up setPriority by reflection on every call; any failure, such as a missing method or a
     * security error, is only logged.
     */
    public void setPriority(BluetoothDevice device, int priority) {
        if (mA2dp == null) return;
        try {
            Method method = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            method.invoke(mA2dp, device, priority);
        } catch (Exception e) {
            Log.i(TAG, "setPriority:" + e.getMessage());
        }
    }

    public void logDeviceType(BluetoothDevice device) {
        // Every major class other than PHONE and COMPUTER is logged as "other".
        int cls = device.getBluetoothClass().getMajorDeviceClass();
        Log.i(TAG, "name:" + device.getName());
        Log.i(TAG, "type:" + cls);
        // The major class is compared as an int; for example, PHONE takes the first branch.
        switch (cls) {
            case BluetoothClass.Device.Major.PHONE:
                Log.i(TAG, "type:手机");
                break;
            case BluetoothClass.Device.Major.COMPUTER:
                Log.i(TAG, "type:平板电脑");
                break;
            default:
                Log.i(TAG, "type:其他类型");
        }
    }

    /**
     * Cancels a running discovery first so startDiscovery begins a fresh scan, whose start
     * broadcast clears the found list.
     */
    public void SPPscan() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) return;
        cancelSPPScan();
        bluetoothAdapter.startDiscovery();
    }

    public void cancelSPPScan() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Returns the live static list, which the receiver changes on the main thread while a scan
     * runs.
     */
    public static ArrayList<MyBluetoothDevice> getSPPBlueToothDevices() {
        return MyBluetoothSPPManager.SPPBlueToothDevices;
    }
}
