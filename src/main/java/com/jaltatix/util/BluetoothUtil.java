/*
 * Decides when to carry voice audio over a Bluetooth headset's SCO link, and drives the
 * AudioManager calls that start and stop it. Two static fields are shared by all callers.
 * startScoCount counts start requests not yet undone, and WaitingOperation holds a start or stop
 * put off because MyDynamicBroadcastReceiver reported the link as still connecting.
 * checkWaitingOperation takes the next SCO audio state and then replays or clears that deferred
 * request. Helpers query A2DP, SCO and headset-profile state, and find the connected bonded device
 * through reflection.
 */
package com.jaltatix.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.listener.MyPhoneStateListener;

import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothUtil {
	
	private static final String TAG = BluetoothUtil.class.getSimpleName();
	
	public static final int WaitingOperation_None = 0;
	public static final int WaitingOperation_StartSco = 1;
	public static final int WaitingOperation_StopSco = 2;
	/**
	 * Holds one of the three WaitingOperation_ values; it is set by the start and stop methods and
	 * cleared in checkWaitingOperation.
	 */
	public static int WaitingOperation = WaitingOperation_None;
	
	/**
	 * Each startBluetoothSco call to AudioManager adds one here; a stop that goes ahead calls
	 * stopBluetoothSco this many times, then resets the count to 0.
	 */
	private static int startScoCount = 0;
	
	/**
	 * True when the headset profile is connected or A2DP is on. Wired-headset, SCO and off-call
	 * SCO states are only logged and do not affect the result.
	 */
	public static boolean isBluetoothConnected(Context context){
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		boolean isBluetoothA2dpOn = am.isBluetoothA2dpOn();
		boolean isWiredHeadsetOn = am.isWiredHeadsetOn();
		boolean isBluetoothScoOn = am.isBluetoothScoOn();
		boolean isBluetoothScoAvailableOffCall = am.isBluetoothScoAvailableOffCall();
		boolean isEADSETProfileConnected = isHEADSETProfileConnected();
		Log.e(TAG, "isBluetoothA2dpOn:" + isBluetoothA2dpOn);
		Log.e(TAG, "isBluetoothScoOn:" + isBluetoothScoOn);
		Log.e(TAG, "isWiredHeadsetOn:" + isWiredHeadsetOn);
		Log.e(TAG, "isHEADSETProfileConnected:" + isEADSETProfileConnected);
		Log.e(TAG, "isBluetoothScoAvailableOffCall:" + isBluetoothScoAvailableOffCall);
		return isEADSETProfileConnected || isBluetoothA2dpOn;
	}
	
	public static boolean isBluetoothA2dpOn(Context context){
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		boolean isBluetoothA2dpOn = am.isBluetoothA2dpOn();
		Log.e(TAG, "isBluetoothA2dpOn" + isBluetoothA2dpOn);
		return isBluetoothA2dpOn;
	}
	
	public static boolean isBluetoothScoOn(Context context){
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		boolean isBluetoothScoOn = am.isBluetoothScoOn();
		Log.e(TAG, "isBluetoothScoOn" + isBluetoothScoOn);
		return isBluetoothScoOn;
	}
	
	/**
	 * Any exception gives false, including the NullPointerException raised when getDefaultAdapter
	 * returns null on a device without Bluetooth.
	 */
	public static boolean isHEADSETProfileConnected(){
		try{
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			int profileConnectionState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			if(profileConnectionState == BluetoothProfile.STATE_CONNECTED) return true;
			else return false;
		} catch (Exception e){
			return false;
		}
	}
	
	/**
	 * Guards run in order. A stored BluetoothPTTStatus of 0 turns the feature off (an unset value
	 * reads as 1). The adapter must be enabled and a headset connected, and the phone call state
	 * must be idle.
	 */
	public static void startBluetoothSco(Context context){
		int BluetoothPTTStatus = AndroidUtil.loadSharedPreferences(context, "BluetoothPTTStatus", 1);
		Log.i("startBluetoothSco", "BluetoothPTTStatus:" + BluetoothPTTStatus);
		if(BluetoothPTTStatus == 0) return;
		
		boolean isBluetoothEnable = isBluetoothEnabled();
		boolean isBluetoothConnected = isBluetoothConnected(context);
		
		Log.e("startBluetoothSco", "isBluetoothEnabled:" + isBluetoothEnable);
		Log.e("startBluetoothSco", "isBluetoothConnected:" + isBluetoothConnected);
		if(!isBluetoothEnable || !isBluetoothConnected) return;
		Log.e("startBluetoothSco", "begin");
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		boolean isBluetoothScoOn = am.isBluetoothScoOn();
		Log.e("startBluetoothSco", "isBluetoothScoOn:" + isBluetoothScoOn);
		int phoneState = MyPhoneStateListener.getLastState();
		boolean isPhoneIDLE = phoneState == TelephonyManager.CALL_STATE_IDLE ? true : false;
		Log.e("startBluetoothSco", "isScoDisConnected:" + MyDynamicBroadcastReceiver.isScoDisConnected());
		Log.e("startBluetoothSco", "isPhoneIDLE:" + isPhoneIDLE);
		if (isPhoneIDLE) {
			Log.e("startBluetoothSco", "startScoCount:" + startScoCount);
			Log.e("startBluetoothSco", "isScoDisConnected:" + MyDynamicBroadcastReceiver.isScoDisConnected());
			// If SCO is off, it is started and counted. If SCO is on and the receiver reports
			// connecting, the start is deferred. If it reports connected, any deferral is cleared.
			// In any other case nothing changes.
			if (isBluetoothScoOn==false) {
				Log.e("startBluetoothSco", "real start BluetoothSco");
				am.setBluetoothScoOn(true);
				am.startBluetoothSco();
				startScoCount ++;
				WaitingOperation = WaitingOperation_None;
			}else if(MyDynamicBroadcastReceiver.isScoConnecting()){
				WaitingOperation = WaitingOperation_StartSco;
				Log.e("startBluetoothSco", "isScoConnecting");
			}else if(MyDynamicBroadcastReceiver.isScoConnected()){
				WaitingOperation = WaitingOperation_None;
				Log.e("startBluetoothSco", "isScoConnected");
			}
		}
	}
	
	/**
	 * Non-forced stop: it goes ahead only when the receiver reports the link as connected or
	 * disconnected.
	 */
	public static void stopBluetoothSco(Context context){
		stopBluetoothSco(context, false);
	}
	
	public static void stopBluetoothSco(Context context, boolean isForce){
		Log.e("stopBluetoothSco", "begin");
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		Log.e("stopBluetoothSco", "isBluetoothScoOn:" + am.isBluetoothScoOn());
		Log.e("stopBluetoothSco", "isScoConnected:" + MyDynamicBroadcastReceiver.isScoConnected());
		Log.e("stopBluetoothSco", "startScoCount:" + startScoCount);
		// With no counted starts, this returns without touching AudioManager, even when isForce is
		// true.
		if (startScoCount<=0) return;
		// Stops at once when the link is settled or the stop is forced. While the link is still
		// connecting, the stop is deferred to checkWaitingOperation.
		if(MyDynamicBroadcastReceiver.isScoConnected() || MyDynamicBroadcastReceiver.isScoDisConnected() || isForce){
			Log.e("stopBluetoothSco", "real stop BluetoothSco");
			am.setBluetoothScoOn(false);
			// Balances every counted start: with startScoCount at 3, stopBluetoothSco is called
			// three times.
			for (int i = 0; i < startScoCount; i++) {
				am.stopBluetoothSco();
			}
			startScoCount = 0;
			WaitingOperation = WaitingOperation_None;
		}else if(MyDynamicBroadcastReceiver.isScoConnecting()){
			WaitingOperation = WaitingOperation_StopSco;
			Log.e("stopBluetoothSco", "isScoConnecting");
		}
	}
	
	/**
	 * Uses reflection to call getConnectionState and BluetoothDevice.isConnected. It returns the
	 * first bonded device that reports itself connected, or null when there is no adapter, the
	 * adapter is not connected, no device matches or reflection throws.
	 */
	public static BluetoothDevice getConnecteDevice() { 
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); 
        if(bluetoothAdapter == null) return null;
        try { 
        	Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            // The invoked method returns a boxed Integer, which the cast unboxes.
            int state = (int) method.invoke(bluetoothAdapter, (Object[]) null);
 
            if (state == BluetoothAdapter.STATE_CONNECTED) { 
                Log.i(TAG, "getConnecteDevice:" + "STATE_CONNECTED");
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                Log.i(TAG, "getConnecteDevice:" + "devices.size():" + devices.size());
                // When several bonded devices are connected, the Set's iteration order decides
                // which one is returned.
                for (BluetoothDevice device : devices) {
                	method = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                	method.setAccessible(true);
                	boolean isConnected = (boolean) method.invoke(device, (Object[]) null);
                	if(isConnected) {
                		Log.i(TAG, "getConnecteDevice:" + device.getName());
                		return device;
                	}
                } 
            } 
        } catch (Exception e) { 
        	Log.i(TAG, "getConnecteDevice:" + e.getMessage());
        } 
        return null; 
	}
	
	public static String getConnecteDeviceName(){
		BluetoothDevice connecteDevice = getConnecteDevice();
		if(connecteDevice != null) return connecteDevice.getName();
		return null;
	}
	
	//是否需要保持蓝牙sco连接
	public static boolean needKeepSco(Context context){
		// Checks by device name come first: one exact name never keeps SCO, while another exact
		// name and one name prefix always do. Any other name, or no device, keeps SCO only when
		// A2DP is off.
		String connecteDeviceName = getConnecteDeviceName();
		if("YY-BT-01P".equals(connecteDeviceName)) return false;
		if("NJX A8".equals(connecteDeviceName)) return true;
		if(connecteDeviceName != null && connecteDeviceName.startsWith("DellKing")) return true;
		boolean isBluetoothA2dpOn = isBluetoothA2dpOn(context);
		if(!isBluetoothA2dpOn) return true;
		return false;
	}
	
	
	/**
	 * For a pending start, CONNECTED clears it and DISCONNECTED retries startBluetoothSco, which
	 * may defer the start again. For a pending stop, DISCONNECTED clears it and stops, while
	 * CONNECTED stops and lets stopBluetoothSco clear it. Any other state leaves the pending
	 * request as it is.
	 */
	public static void checkWaitingOperation(Context context, int scoConnectionState){
		Log.i(TAG, "checkWaitingOperation:" + WaitingOperation);
		if(WaitingOperation == WaitingOperation_StartSco){
			if(scoConnectionState == AudioManager.SCO_AUDIO_STATE_CONNECTED){
				WaitingOperation = WaitingOperation_None;
			}else if(scoConnectionState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED){
				startBluetoothSco(context);
			}
		}else if(WaitingOperation == WaitingOperation_StopSco){
			if(scoConnectionState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED){
				WaitingOperation = WaitingOperation_None;
				stopBluetoothSco(context);
			}else if(scoConnectionState == AudioManager.SCO_AUDIO_STATE_CONNECTED){
				stopBluetoothSco(context);
			}
		}
	}
	
	/**
	 * False when the device has no Bluetooth adapter.
	 */
	public static boolean isBluetoothEnabled(){
		BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		if(defaultAdapter != null) return defaultAdapter.isEnabled();
		return false;
	}
}
