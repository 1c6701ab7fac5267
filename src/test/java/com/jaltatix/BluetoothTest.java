/*
 * Drives a Bluetooth LE PTT button end to end against Robolectric's Bluetooth shadows. Each test
 * logs in, and scanAndConnect opens the settings' Bluetooth group and starts a scan. It then feeds
 * the button in through the app's LE scan callback, picks it in the scan dialog, and brings up the
 * GATT link once the key service has been made discoverable. key plays the button's notifications
 * straight into the app's GATT callback, and the tests read the engine shadow's recording state.
 * The later tests drop and restore the link through the GATT objects the app opened, and count
 * them to see whether it connects again.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.standin.ShadowPocEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/**
 * A Bluetooth LE PTT button: the settings' Bluetooth row scans (scan dialog), the found button is picked and
 * connected over GATT (Robolectric's Bluetooth shadows play the button), and its key presses talk.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * The button's hardware address: getRemoteDevice returns the device for it, and
     * notifyConnection and notifyDisconnection name it when the link changes state.
     */
    static final String BUTTON = "AA:BB:CC:01:02:03";
    /**
     * The service and key characteristic the app has to discover; keyService builds them, and key
     * looks them up again on the live GATT object.
     */
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID KEY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor on the key characteristic; the first test reads it back to see that the app wrote
     * the notification-enable value to subscribe.
     */
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Runs before each test and so before any login: the adapter is switched on and the package
     * manager declares the LE feature before the app starts, as on a phone with Bluetooth on.
     */
    @Before
    public void bluetoothOn() {
        // a new process starts with no devices found (the engine keeps them in a static list)
        MyBluetoothBLEManager.getBluetoothDevices().clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** The PTT button as it advertises: a GATT service 0xFFE0 with the key characteristic 0xFFE1. */
    static BluetoothDevice pttButton() {
        // The name set on the device's shadow is what the scan dialog's list and the PTT-button
        // row show, as the asserts on "PTT-K1" check.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BUTTON);
        shadowOf(device).setName("PTT-K1");
        return device;
    }

    static BluetoothGattService keyService() {
        // Builds new objects on each call, so every GATT connection gets a service of its own; a
        // reconnection must be given one again before notifyConnection, as the later tests do.
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Only the notify property is set, so the button pushes key codes rather than being read;
        // the CCC descriptor is where the app switches those notifications on.
        BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(KEY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        key.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(key);
        return service;
    }

    private static String text(MainView mainView, int id) {
        return ((TextView) mainView.findViewById(id)).getText().toString();
    }

    /** From the settings' Bluetooth row: scan, pick the button in the scan dialog, and the button connects. */
    static BluetoothGatt scanAndConnect(MainView mainView, BluetoothDevice button) throws InterruptedException {
        // The SPP row being shown confirms that the Bluetooth group, not another one, is open.
        FallDetectionTest.openSettingGroup(mainView, "Bluetooth BLE");
        assertTrue("SPP row shown", mainView.findViewById(R.id.RelativeLayout_bluetoothSPP).isShown());
        mainView.findViewById(R.id.RelativeLayout_bluetoothState).performClick();
        AppHost.settle();
        // Clicking the state row starts an LE scan; settle lets the main looper show the scan
        // dialog and the status text first.
        assertEquals("Scanning for BLE devices", text(mainView, R.id.TextView_bluetoothState));
        Dialog dialog = null;
        // Several dialogs may have been shown since launch; the loop keeps the last one that is
        // still showing and contains the scan dialog's title, so a stale dialog is not picked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("Scan bluetooth device")) {
                dialog = d;
            }
        }
        assertNotNull("scan dialog shown", dialog);

        // the button advertises
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(button, -50, new byte[0]);
        // Settling lets the found device reach the dialog's list before its texts are read.
        AppHost.settle();
        ListView list = dialog.findViewById(R.id.ListView_blueToothDevice);
        assertTrue(AppHost.texts(list).contains("PTT-K1"));
        shadowOf(list).performItemClick(1); // below the list's empty header
        AppHost.settle();
        assertFalse(dialog.isShowing());
        // An empty list of LE scan callbacks shows that the app stopped scanning once a device was
        // picked.
        assertTrue("scan stopped", shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // the link comes up; the app finds the key service and subscribes to its key characteristic
        BluetoothGatt gatt = shadowOf(button).getBluetoothGatts().get(0);
        // The service is added first, so the discovery the app runs after the connection already
        // sees it.
        shadowOf(gatt).addDiscoverableService(keyService());
        shadowOf(gatt).notifyConnection(BUTTON);
        AppHost.settle();
        return gatt;
    }

    /** The button notifies a key code (1 pressed, 0 released). */
    static void key(BluetoothGatt gatt, int code) {
        // The characteristic comes from the app's own GATT object, so the value is set on the same
        // instance the app subscribed to.
        BluetoothGattCharacteristic key = gatt.getService(SERVICE).getCharacteristic(KEY);
        key.setValue(new byte[] {(byte) code});
        // Calling the registered callback directly plays the button's notification; settle then
        // runs the main-looper work the app posts from it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key);
        AppHost.settle();
    }

    @Test
    public void scanConnectAndTalkWithTheBleButton() throws Exception {
        MainView mainView = MessageTest.login();
        BluetoothGatt gatt = scanAndConnect(mainView, pttButton());
        assertEquals("Connect success", text(mainView, R.id.TextView_bluetoothState));
        assertEquals("Bluetooth PTT button\n(PTT-K1)", text(mainView, R.id.TextView_bluetoothPTTButton));
        BluetoothGattDescriptor ccc = gatt.getService(SERVICE).getCharacteristic(KEY).getDescriptor(CCC);
        // Subscription check: after discovery the app has written the notification-enable value to
        // the key's CCC descriptor.
        assertEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, ccc.getValue());

        key(gatt, 1);
        assertTrue("talking", ShadowPocEngine.isRecording());
        // The real sleep and the wait that follows give the microphone thread time to record; the
        // release then finds audio for lastTalk.
        Thread.sleep(300);
        // the microphone's thread runs in real time: waits for its first frame (at most 30 s)
        AppHost.waitRealUntil(() -> ShadowPocEngine.recordedBytes() > 0, 30000);
        key(gatt, 0);
        assertFalse(ShadowPocEngine.isRecording());
        assertTrue(ShadowPocEngine.lastTalk().length > 0);
    }

    @Test
    public void aDroppedLinkEndsTheTalkAndReconnectsUntilForgotten() throws Exception {
        MainView mainView = MessageTest.login();
        BluetoothDevice button = pttButton();
        BluetoothGatt gatt = scanAndConnect(mainView, button);
        key(gatt, 1);
        assertTrue(ShadowPocEngine.isRecording());

        // The link drops while the button holds the key: the talk must end, and the app calls
        // connectGatt again, so the device's shadow now lists two GATT objects.
        shadowOf(gatt).notifyDisconnection(BUTTON);
        AppHost.settle();
        assertFalse("talk ended with the link", ShadowPocEngine.isRecording());
        assertEquals("the app connects again", 2, shadowOf(button).getBluetoothGatts().size());

        // held row: disconnect and forget the button
        BluetoothGatt again = shadowOf(button).getBluetoothGatts().get(1);
        shadowOf(again).addDiscoverableService(keyService());
        shadowOf(again).notifyConnection(BUTTON);
        AppHost.settle();
        // The long click on the state row disconnects and forgets the button, so the disconnection
        // that follows must not lead to a third connection; the count stays at 2.
        mainView.findViewById(R.id.RelativeLayout_bluetoothState).performLongClick();
        AppHost.settle();
        shadowOf(again).notifyDisconnection(BUTTON);
        AppHost.settle();
        assertEquals("no new connection", 2, shadowOf(button).getBluetoothGatts().size());
        assertEquals("Disconnected", text(mainView, R.id.TextView_bluetoothState));
    }

    @Test
    public void aLaterDropLeavesATalkTheButtonDidNotStart() throws Exception {
        MainView mainView = MessageTest.login();
        BluetoothDevice button = pttButton();
        BluetoothGatt gatt = scanAndConnect(mainView, button);
        key(gatt, 1);
        shadowOf(gatt).notifyDisconnection(BUTTON);
        AppHost.settle();
        assertFalse(ShadowPocEngine.isRecording());
        // Index 1 is the GATT object of the reconnection made after the first drop.
        BluetoothGatt again = shadowOf(button).getBluetoothGatts().get(1);
        shadowOf(again).addDiscoverableService(keyService());
        shadowOf(again).notifyConnection(BUTTON);
        AppHost.settle();

        // the phone's own PTT key talks; the button's link drops meanwhile
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PTT.down"));
        AppHost.settle();
        // This talk comes from the phone's PTT key broadcast, not from the button.
        assertTrue(ShadowPocEngine.isRecording());
        shadowOf(again).notifyDisconnection(BUTTON);
        AppHost.settle();
        // A drop ends only a talk that the button started, so this recording keeps going.
        assertTrue("the key's talk goes on", ShadowPocEngine.isRecording());
    }

    /** The service stopped with the process alive (closed from the notification): the SPP manager lets go of it, and the next service gets one of its own. */
    @Test
    public void aNewServiceGetsAnSppManagerOfItsOwn() {
        MainView mainView = MessageTest.login();
        PocService stopped = mainView.getService();
        MyBluetoothSPPManager old = MyBluetoothSPPManager.getInstance(stopped);
        // onDestroy is called directly, as when the service is closed while the process lives;
        // freshProcess is not run, so static state stays as it was.
        stopped.onDestroy();
        PocService next = Robolectric.buildService(PocService.class).create().get();
        // getInstance for the new service returns a different manager, so the old one was released
        // along with its service.
        assertNotSame(old, MyBluetoothSPPManager.getInstance(next));
        int receivers = 0;
        // Matching on the class-name prefix also counts the SPP manager's nested and anonymous
        // receiver classes; the test expects exactly one, so the stopped manager's receiver must
        // be gone and only the new one's left.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver.getClass().getName().startsWith(MyBluetoothSPPManager.class.getName())) {
                receivers++;
            }
        }
        assertEquals(1, receivers);
    }
}
