// Stand-in for the UVCCamera library's USBMonitor: watches USB attach/detach broadcasts, asks the user for access
// to a device and opens it, telling the OnDeviceConnectListener each step.
package com.serenegiant.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class USBMonitor {
    private static final String ACTION_USB_PERMISSION = "com.serenegiant.USB_PERMISSION";

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** An opened device. */
    public static final class UsbControlBlock {
        private final UsbDevice device;
        private final UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public UsbDevice getDevice() {
            return device;
        }

        public UsbDeviceConnection getConnection() {
            return connection;
        }

        void close() {
            if (connection != null) {
                connection.close();
            }
        }
    }

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private final Map<String, UsbControlBlock> openBlocks = new HashMap<>();
    private boolean registered;
    private boolean destroyed;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || destroyed) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    openDevice(device);
                } else {
                    listener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                listener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock block = openBlocks.remove(device.getDeviceName());
                if (block != null) {
                    listener.onDisconnect(device, block);
                    block.close();
                }
                listener.onDettach(device);
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * In this stub onAttach fires only for attach broadcasts that arrive after registering, so a
     * device already plugged in is never reported; the library's USBMonitor also checks the
     * attached devices after register and calls onAttach for them.
     */
    public synchronized void register() {
        if (destroyed) {
            throw new IllegalStateException("already destroyed");
        }
        if (!registered) {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
            registered = true;
        }
    }

    public synchronized void unregister() {
        if (registered) {
            context.unregisterReceiver(usbReceiver);
            registered = false;
        }
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    /** Unregisters and closes every opened device. */
    public synchronized void destroy() {
        unregister();
        for (UsbControlBlock block : openBlocks.values()) {
            block.close();
        }
        openBlocks.clear();
        destroyed = true;
    }

    /** Opens at once when access is already granted; otherwise the system asks the user. */
    public synchronized void requestPermission(UsbDevice device) {
        if (destroyed || device == null) {
            return;
        }
        if (usbManager.hasPermission(device)) {
            openDevice(device);
        } else {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            usbManager.requestPermission(device, permissionIntent);
        }
    }

    public List<UsbDevice> getDeviceList(List<DeviceFilter> filters) {
        List<UsbDevice> result = new ArrayList<>();
        Map<String, UsbDevice> devices = usbManager.getDeviceList();
        if (devices == null) {
            return result;
        }
        for (UsbDevice device : devices.values()) {
            if (filters == null || filters.isEmpty()) {
                result.add(device);
                continue;
            }
            for (DeviceFilter filter : filters) {
                if (filter != null && filter.matches(device)) {
                    if (!filter.isExclude) {
                        result.add(device);
                    }
                    break;
                }
            }
        }
        return result;
    }

    private void openDevice(UsbDevice device) {
        UsbControlBlock block = openBlocks.get(device.getDeviceName());
        boolean createNew = block == null;
        if (createNew) {
            block = new UsbControlBlock(device, usbManager.openDevice(device));
            openBlocks.put(device.getDeviceName(), block);
        }
        listener.onConnect(device, block, createNew);
    }
}
