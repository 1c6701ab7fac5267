/*
 * Handles one device model whose keys arrive as broadcast intents rather than KeyEvents. onReceive
 * turns each known action string into a PocService call and reports whether it consumed the
 * action. Laser control reaches a system binder service through reflection, and night vision
 * writes a byte payload to a device node. The red, green and yellow LED setters all go through the
 * service's notification manager. updateLed picks one state for the inherited setLed from the
 * service's talk and recording status.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.lang.reflect.Method;

public class ZfyDSJA1 extends DeviceHandler {

    private static final String TAG = ZfyDSJA1.class.getSimpleName();
    /**
     * Byte payloads that setNightVision writes to the IR filter device node.
     */
    private final static byte[] ON = new byte[]{0x31};
    private final static byte[] OFF = new byte[]{0x30};

    public ZfyDSJA1(PocService s) {
        super(s);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Each action is compared by calling equals on the constant, so a null action matches
        // nothing and falls through to false.
        if ("android.intent.action.PRESS_PTT_KEY".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("android.intent.action.UP_PTT_KEY".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("android.intent.action.GLOBAL_BUTTON".equals(action)) {
            return true;
        } else if ("android.intent.action.PRESS_PIC_KEY".equals(action)) {
            service.takePhoto();
            return true;
        } else if ("android.intent.action.LONG_PRESS_PIC_KEY".equals(action)) {
            service.endTakePhoto();
            return true;
        } else if ("android.intent.action.PRESS_VIDEO_KEY".equals(action)) {
            service.switchRecordVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_VIDEO_KEY".equals(action)) {
            service.switchUploadVideo();
            return true;
        } else if ("android.intent.action.PRESS_RECORD_KEY".equals(action)) {
            // Short and long presses of the record key both toggle audio recording.
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.LONG_PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.PRESS_MARK_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.LONG_PRESS_MARK_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.PRESS_TRANS_IMG_KEY".equals(action)) {
            service.markImportantVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_TRANS_IMG_KEY".equals(action)) {
            service.switchLaser();
            return true;
        } else if ("android.intent.action.SOS_KEY".equals(action)) {
            service.sendSOSData();
            return true;
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean setLaser(int onOff) {
        // Any reflection or binder failure lands in the catch and yields false. That includes a
        // missing class or method, or an invoke on an object of the wrong type.
        try {
            Class mClass = Class.forName("android.os.ServiceManager");// 获取serviceManager类
            Method method = mClass.getMethod("getService", new Class[]{String.class});// 获取getService方法
            if (method == null) {
                Log.e(TAG, "open laser fail");
                return false;
            }
            // getService is static, hence the null receiver. The binder it returns is then wrapped
            // by the stub's asInterface.
            Object obj = method.invoke(null, new Object[]{"laser_light"});// 获取Ilaser_lightService对象
            if (obj == null) {
                Log.e(TAG, "open laser fail,for LaserLightService null");
                return false;
            }
            // 得到类名
            Class mClassIlaser_lightStub = Class.forName("android.os.ILaserLightService$Stub");
            Method methodAsInterface = mClassIlaser_lightStub.getMethod("asInterface",
                    new Class[]{IBinder.class});
            if (methodAsInterface == null) {
                Log.e(TAG, "open laser fail,for asInterface null");
                return false;
            }
            Object mInstance = methodAsInterface.invoke(null, obj);// 得到接口对象
            // The control method is looked up on the proxy class, so invoking it works only when
            // asInterface returned an instance of that proxy.
            Class mClassIlaser_lightProxy = Class.forName("android.os.ILaserLightService$Stub$Proxy");
            Method methodLaserLightCtrl = mClassIlaser_lightProxy.getMethod("laser_light_ctrl",
                    new Class[]{int.class});
            if (methodLaserLightCtrl == null) {
                Log.e(TAG, "open laser fail,for LaserLightCtrl null");
                return false;
            }
            // onOff 1 sends 1; every other value sends 0.
            if (onOff == 1) {
                methodLaserLightCtrl.invoke(mInstance, 1);
            } else {
                methodLaserLightCtrl.invoke(mInstance, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "open laser fail:" + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean setNightVision(int onOff) {
        if (onOff == 1) {
            AndroidUtil.writeToDevice(ON, "/dev/ir_filter");
        } else {
            AndroidUtil.writeToDevice(OFF, "/dev/ir_filter");
        }
        return true;
    }

    @Override
    public boolean setRedLed(int onOff) {
        // The colour, 1000 and 0 arguments are fixed, so the same notification update is made
        // whatever onOff is. The three LED setters differ only in the colour value they pass.
        service.getMyNotificationManager().updateNotification("", -65536, 1000, 0);
        return true;
    }

    @Override
    public boolean setGreenLed(int onOff) {
        service.getMyNotificationManager().updateNotification("", -16711936, 1000, 0);
        return true;
    }

    @Override
    public boolean setYellowLed(int onOff) {
        service.getMyNotificationManager().updateNotification("", -256, 1000, 0);
        return true;
    }

    @Override
    public boolean updateLed() {
        // The checks run in priority order. A positive speaker id equal to this device's id means
        // it is talking, and any other positive id means someone else is. Only when there is no
        // speaker do video recording and then audio recording decide. Example: speaker 5 with own
        // id 5 gives setLed(2); speaker 5 with own id 7 gives setLed(1); speaker 0 while recording
        // audio gives setLed(4).
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            setLed(2);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            setLed(4);
        } else {
            Log.i(TAG, "updateLed:normal");
            setLed(1);
        }
        return true;
    }
}
