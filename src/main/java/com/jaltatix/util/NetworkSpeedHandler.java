/*
 * Measures this app's download and upload rate once a second from its uid traffic counters on a
 * Timer thread. It hands the rates, in KB per second, to a callback posted on the given Handler.
 * startCalculateSpeed does nothing while a timer is already running. stopCalculateSpeed cancels it
 * and clears the previous counters, so the first sample after a restart reports 0.
 */
package com.jaltatix.util;

import android.net.TrafficStats;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedHandler {
    private static final String TAG = NetworkSpeedHandler.class.getSimpleName();

    private Timer Timer_calculateNetworkSpeed;
    private Handler handler;
    //上一秒的流量，用于计算网速
    private long previousRxBytes;
    private long previousTxBytes;
    private NetworkSpeedCallBack calculateNetworkSpeedCallBack;

    public NetworkSpeedHandler(Handler handler,NetworkSpeedCallBack calculateNetworkSpeedCallBack){
        this.handler = handler;
        this.calculateNetworkSpeedCallBack = calculateNetworkSpeedCallBack;
    }

    public void startCalculateSpeed(){
        if(Timer_calculateNetworkSpeed == null) {
            Timer_calculateNetworkSpeed = new Timer();
            try {
                //每秒实时计算当前的网速
                Timer_calculateNetworkSpeed.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        long rxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
                        long txBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());

                        Log.e(TAG, "RxBytes: " + rxBytes);
                        Log.e(TAG, "TxBytes: " + txBytes);
                        float kbRxBytes = 0;
                        float kbTxBytes = 0;
                        // With no previous sample the rate stays 0. If TrafficStats reports -1 for
                        // unsupported counters, the previous value never turns positive and 0 is
                        // reported. Example: 1048576 then 1153024 bytes gives 102 KB.
                        if (previousRxBytes > 0) {
                            kbRxBytes = (float) (rxBytes - previousRxBytes) / 1024;
                        }
                        if (previousTxBytes > 0) {
                            kbTxBytes = (float) (txBytes - previousTxBytes) / 1024;
                        }
                        //更新上一秒总流量
                        previousRxBytes = rxBytes;
                        previousTxBytes = txBytes;
                        Log.i(TAG, "previousRxBytes:" + kbRxBytes + ":" + kbTxBytes);
                        // Rounds to two decimals: 12.3456 becomes 1235 / 100 = 12.35.
                        final float down = (float) Math.round(kbRxBytes * 100) / 100;
                        final float up = (float) Math.round(kbTxBytes * 100) / 100;
                        // Posting moves the callback from the timer thread to the handler's
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                calculateNetworkSpeedCallBack.OnSpeed(down, up);
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.e(TAG, "startCalculateSpeed: " + e.getMessage());
            }
        }
    }

    public void stopCalculateSpeed(){
        previousRxBytes = 0;
        previousTxBytes = 0;
        if(Timer_calculateNetworkSpeed != null){
            Timer_calculateNetworkSpeed.cancel();
            Timer_calculateNetworkSpeed = null;
        }
    }

    public interface NetworkSpeedCallBack  {
        void OnSpeed(float down, float up);
    }
}
