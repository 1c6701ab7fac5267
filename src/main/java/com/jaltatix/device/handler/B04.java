/*
 * Drives a device whose keys, LEDs and external camera are reached over a serial port at 115200
 * baud. The constructor opens the port picked by Build.MODEL and starts a thread that reads from
 * it, turns each read into a hex string and passes it to processCode, which maps key codes to
 * PocService actions. Outgoing commands go out through writeSerialPort as four-byte frames. If a
 * camera action is requested while the UVC camera is not connected, its name is kept in
 * videoOperate and an openCamera command is written. notifyUvcCameraConnect runs the kept action
 * once the camera reports connected.
 */
package com.jaltatix.device.handler;

import android.os.Build;

import com.aill.androidserialport.SerialPort;
import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class B04 extends DeviceHandler {
    private static final String TAG = B04.class.getSimpleName();
    /**
     * Static, so all instances and the static writeSerialPort share it; a later successful open
     * replaces the earlier port object.
     */
    private static SerialPort serialPort;
    private ListenerSerialPortThread listenerSerialPortThread;
    //摄像头未连接时按键请求的操作，摄像头连接后执行
    private String videoOperate;
    private String filePath = "";

    /**
     * The port is opened before the listener starts, and the thread tries once more to open it if
     * it is still null.
     */
    public B04(PocService service) {
        super(service);
        openSerialPort();
        startListenerSerialPort();
    }

    /**
     * A SerialPort is created only when the file exists; otherwise serialPort keeps its earlier
     * value, null on the first call. Exceptions are logged and swallowed, so callers see a failure
     * only as a null port.
     */
    public void openSerialPort() {
        try {
            //打开串口
            if (Build.MODEL.equals("T320")) {
                filePath = "/dev/ttyMT0";
            } else if (Build.MODEL.equals("PU1Z")) {
                filePath = "/dev/ttyMTSHOUMI";
            }
            File file = new File(filePath);
            Log.i(TAG, "serialPort:" + file.exists());
            AndroidUtil.chmodPath(file.getAbsolutePath());
            // chmodPath leaves others read-only; the port is read and written.
            file.setWritable(true, false);
            if (file.exists()) {
                serialPort = new SerialPort(file, 115200, 0);
            }
            Log.i(TAG, "serialPort:" + serialPort);
        } catch (Exception e) {
            Log.i(TAG, "openSerialPort:" + CommonUtil.getStackTrace(e));
        }
    }

    /**
     * code is the hex text of a single read, so it matches a branch only when a whole frame
     * arrived in that one read. Camera keys use isShortPress: the press code sets it true, the
     * long-press code sets it false, and the release code acts only while it is still true. A long
     * press therefore runs its own action, and its release does nothing.
     */
    private void processCode(String code) {
        Log.i(TAG, "code:" + code);
        if (code.equals("7E0211EF")) {
            //PTT 开始
            service.StartPTT();
        } else if (code.equals("7E0289EF")) {
            service.EndPTT();
        } else if (code.equals("7E0282EF") || code.equals("7E0202EF")) {
            //Back 键 短按、长按
        } else if (code.equals("7E0212EF")) {
            //LSK1 按键
            service.switchRecordAudio();
        } else if (code.equals("7E0283EF")) {
            //sos长按
            service.sendSOSData();
        } else if (code.equals("7E0203EF") || code.equals("7E0213EF")) {
            //sos 短按、松开
            //暂时无用
        } else if (code.equals("7E0284EF")) {
            // The long-press action runs at once; if the camera is not connected, the request is
            // parked in videoOperate and replayed by notifyUvcCameraConnect.
            isShortPress = false;
            if (!service.getUVCCameraManager().isConnected()) {
                videoOperate = "UploadVideo";
                writeSerialPort("openCamera");
            } else {
                service.switchUploadVideo();
            }
        } else if (code.equals("7E0204EF")) {
            isShortPress = true;
        } else if (code.equals("7E0214EF")) {
            if (isShortPress) {
                //P1 短按 松开
                if (!service.getUVCCameraManager().isConnected()) {
                    videoOperate = "RecordVideo";
                    writeSerialPort("openCamera");
                } else {
                    service.switchRecordVideo();
                }
            }
        } else if (code.equals("7E0285EF")) {
            //P2 长按
            service.endTakePhoto();
            isShortPress = false;
        } else if (code.equals("7E0205EF")) {
            isShortPress = true;
        } else if (code.equals("7E0215EF")) {
            if (isShortPress) {
                //P2 短按 松开
                if (!service.getUVCCameraManager().isConnected()) {
                    videoOperate = "TakePhoto";
                    writeSerialPort("openCamera");
                } else {
                    service.takePhoto();
                }
            }
        } else if (code.equals("7E0286EF") || code.equals("7E0206EF")) {
            //P3 长按
        } else if (code.equals("7E0216EF")) {
            //P3 短按
        }
    }

    /**
     * Builds the frame 7E 02 <command> EF, in which only the third byte depends on data. A string
     * matching none of the six names leaves that byte at 0, and the frame is still written.
     * Nothing is sent while serialPort is null, and an IOException is only printed.
     */
    public static void writeSerialPort(String data) {
        if (serialPort != null) {
            try {
                OutputStream outputStream = serialPort.getOutputStream();
                byte[] bytes = new byte[4];
                bytes[0] = (byte) Integer.parseInt("7E", 16);
                bytes[1] = (byte) Integer.parseInt("02", 16);
                bytes[3] = (byte) Integer.parseInt("EF", 16);
                if (data.equals("openred")) {
                    //开红灯
                    bytes[2] = (byte) Integer.parseInt("21", 16);
                } else if (data.equals("closered")) {
                    //关红灯
                    bytes[2] = (byte) Integer.parseInt("22", 16);
                } else if (data.equals("opengreen")) {
                    //开绿灯
                    bytes[2] = (byte) Integer.parseInt("23", 16);
                } else if (data.equals("closegreen")) {
                    //关绿灯
                    bytes[2] = (byte) Integer.parseInt("24", 16);
                } else if (data.equals("openCamera")) {
                    //打开摄像头
                    bytes[2] = (byte) Integer.parseInt("25", 16);
                } else if (data.equals("closeCamera")) {
                    //关闭摄像头
                    bytes[2] = (byte) Integer.parseInt("26", 16);
                }
                Log.i(TAG, "data:" + bytes[2]);
                outputStream.write(bytes);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true whether or not a port is open, since writeSerialPort reports nothing; state 1
     * turns the LED on and any other value turns it off.
     */
    @Override
    public boolean setRedLed(int state) {
        if (state == 1) {
            writeSerialPort("openred");
        } else {
            writeSerialPort("closered");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        if (state == 1) {
            writeSerialPort("opengreen");
        } else {
            writeSerialPort("closegreen");
        }
        return true;
    }

    /**
     * Runs the parked action once and clears it, so a second connect does nothing, and a
     * disconnect leaves the action parked. Only the latest request is kept, because each key press
     * overwrites videoOperate.
     */
    @Override
    public void notifyUvcCameraConnect(boolean connected) {
        Log.i(TAG, "notifyUvcCameraConnect:" + videoOperate);
        if (connected && videoOperate != null) {
            if (videoOperate.equals("UploadVideo")) {
                service.switchUploadVideo();
            } else if (videoOperate.equals("RecordVideo")) {
                service.switchRecordVideo();
            } else if (videoOperate.equals("TakePhoto")) {
                service.takePhoto();
            }
            videoOperate = null;
        }
    }

    public void startListenerSerialPort() {
        listenerSerialPortThread = new ListenerSerialPortThread();
        listenerSerialPortThread.start();
    }

    /**
     * Reads up to 8 bytes at a time and calls processCode on this thread, so the service actions
     * that keys trigger run on the listener thread.
     */
    public class ListenerSerialPortThread extends Thread {
        @Override
        public void run() {
            if (serialPort == null) {
                openSerialPort();
            }
            if (serialPort != null) {
                try {
                    byte[] buffer = new byte[8];
                    InputStream inputStream = serialPort.getInputStream();
                    // The loop ends when the stream throws or reaches its end. The thread then
                    // exits and stops listening.
                    while (true) {
                        int size = inputStream.read(buffer);
                        if (size < 0) {
                            break;
                        }
                        // The bytes' hex strings are joined in order; a read holding more than one
                        // frame gives one longer string that matches no code.
                        String valueString = "";
                        for (int i = 0; i < size; i++) {
                            Log.i(TAG, "buffer:" + buffer[i]);
                            valueString += CommonUtil.toHexString(buffer[i]);
                        }
                        processCode(valueString);
                        Log.i(TAG, "valueString:" + valueString + ":" + size);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "readSerialPort:" + e.getMessage());
                }
            }
        }
    }
}
