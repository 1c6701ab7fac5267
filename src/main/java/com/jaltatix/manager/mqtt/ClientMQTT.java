/*
 * Subscribes from one Paho client to a wildcard topic and logs each message that arrives.
 * connect() builds the client on the calling thread. A new thread then sets options, starts a
 * five-second reconnect timer, and makes the first connect and subscribe. close() stops the timer
 * and shuts the client down. The instance lock orders close() against the timer start, and
 * needSubscribe carries a failed first subscribe over to the callback, which subscribes once a
 * later connect completes.
 */
package com.jaltatix.manager.mqtt;

import android.content.Context;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Holds one Paho client that subscribes to every topic under com/jaltatix/mqtt/topic/ and only logs
 * what arrives. MqttManager drops the instance after close() and builds a new one, because
 * connect() never rebuilds a client that already exists.
 */
public class ClientMQTT {
    /**
     * Combined in connect() with the stored Account value, or with the current time in
     * milliseconds when none is stored, so without an account each connect gets a new id.
     */
    private static final String ClientId="com.jaltatix.mqtt.client";
    private MqttClient mqttClient;
    private static final String TAG = ClientMQTT.class.getSimpleName();
    /**
     * The trailing # matches every topic level below the prefix. Qos gives the level for the topic
     * at the same index, so the two arrays must stay the same length.
     */
    private static final String[] Topics = {"com/jaltatix/mqtt/topic/#"};
    private static final int[] Qos = {2};

    private MemoryPersistence memoryPersistence;
    private MqttConnectOptions mqttConnectOptions;
    private Timer timer;
    private String host;
    /**
     * Gates the timer's reconnect. It is set true once in connect and never cleared, so reconnects
     * stop only because close() cancels the timer.
     */
    private boolean isRuning=false;
    /**
     * Set by close() under the instance lock, so that a connect thread still running cannot start
     * the timer afterwards.
     */
    private boolean isClosed=false;
    /**
     * Written by the connect thread and read on the Paho callback thread, hence volatile.
     */
    private volatile boolean needSubscribe=false;
    private Context context;

    public ClientMQTT(Context context, String host) {
        this.context = context;
        this.host = host;
    }

    public void connect(){
        if(mqttClient==null) {
            memoryPersistence = new MemoryPersistence();

            try {
                String realClientId=ClientId+"."+AndroidUtil.loadSharedPreferences(context, "Account",System.currentTimeMillis()+"");
                Log.i(TAG,"realClientId:"+realClientId);
                mqttClient = new MqttClient(host, realClientId, memoryPersistence);
            } catch (MqttException e) {
                Log.i(TAG, "connect:" + e.getMessage());
            }
            // The blocking connect and subscribe run here, off the caller's thread, since
            // connect(options) can wait up to the ten-second timeout.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mqttConnectOptions = new MqttConnectOptions();
                        /**
                         * 设置是否清空session，false，表示服务器会保留客户端的连接记录，
                         * 客户端重连之后，能获取到服务器在客户端断开连接期间推送的消息 true，
                         * 表示服务器不保留客户端的连接记录
                         */
                        mqttConnectOptions.setCleanSession(false);
                        /**
                         * 设置连接的超时时间
                         */
                        mqttConnectOptions.setConnectionTimeout(10);
                        /**
                         * 设置会话心跳时间 单位：秒
                         */
                        mqttConnectOptions.setKeepAliveInterval(20);
                        /**
                         * 是否自动重连
                         */
                        mqttConnectOptions.setAutomaticReconnect(true);


                        mqttClient.setCallback(new MqttManagerCallback());
                        // The flag and timer are set before the first connect, so a failed first
                        // attempt is retried by the timer.
                        synchronized (ClientMQTT.this) {
                            // If close() already ran, the timer is not started, but the connect
                            // below still proceeds.
                            if (!isClosed) {
                                isRuning=true;
                                startTimer();
                            }
                        }
                        Log.i(TAG, "connect:" + host);
                        mqttClient.connect(mqttConnectOptions);
                        Log.i(TAG, "订阅消息");
                        // This subscribe covers the first session. Later reconnects rely on the
                        // broker keeping the session, since cleanSession is false.
                        mqttClient.subscribe(Topics, Qos);
                        Log.i(TAG, "connect end");

                    } catch (Exception e) {
                        Log.i(TAG, "connect:" + e.getMessage());
                        // The subscription is made when a later connect completes.
                        needSubscribe = true;
                    }
                }
            }).start();
        }
    }

    public void close(){
        // Setting isClosed and stopping the timer under the same lock as connect's timer start
        // means the timer is either never started or is cancelled here.
        synchronized (this) {
            isClosed=true;
            stopTimer();
        }
        if(memoryPersistence!=null) {
            try {
                memoryPersistence.close();
            } catch (MqttPersistenceException e) {
                Log.i(TAG, "close：" + e.getMessage());
            }
        }
        if(mqttClient!=null) {
            // disconnect() runs only on a connected client. close() runs in every case.
            if(mqttClient.isConnected()) {
                try {
                    mqttClient.disconnect();
                } catch (MqttException e) {
                    Log.i(TAG, "close：" + e.getMessage());
                }
            }else{
                Log.i(TAG, "close:mqttClient is not connect");
            }
            try {
                // After close() the Paho client cannot be connected again.
                mqttClient.close();
            } catch (MqttException e) {
                Log.i(TAG, "close：" + e.getMessage());
            }
        }
    }

    /* 定时器-------------------------------------------------------------------- */
    /**
     * 开启定时器
     */
    public void startTimer() {
        // 判断定时器是否为null
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Example: if the first connect fails at time 0, this calls reconnect() at
                        // 5 s, 10 s and so on until isConnected() is true. Each exception is
                        // logged and the next tick tries again.
                        if (!mqttClient.isConnected() && isRuning) {
                            Log.i(TAG, "reconnect");
                            mqttClient.reconnect();
                        } else {
                            Log.i(TAG, "already connected");

                        }
                    } catch (MqttException e) {
                        Log.i(TAG, "reconnect:" + e.getMessage());
                    }
                }
            };
            // First run after 5000 ms, then every 5000 ms on Timer's single background thread.
            timer.schedule(task, 5000, 5000);
        }
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared to let
            // startTimer build a fresh one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Paho calls these methods on its own callback thread; only connectComplete does more than
     * log.
     */
    class MqttManagerCallback implements MqttCallback, MqttCallbackExtended {
        @Override
        public void connectionLost(Throwable cause) {
            Log.i(TAG, "connectionLost：连接断开，可以做重连:" + cause.getMessage());
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            Log.i(TAG, "messageArrived：收到消息");
            Log.i(TAG, "messageArrived：消息主题 : " + topic);
            Log.i(TAG, "messageArrived：消息Qos : " + message.getQos());
            // The payload is decoded with the platform's default charset.
            Log.i(TAG, "messageArrived：消息内容 : " + new String(message.getPayload()));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i(TAG, "deliveryComplete：发送状态：" + token.isComplete());
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.i(TAG, "连接完成");
            // needSubscribe is cleared only after subscribe succeeds, so a failure here is retried
            // on the next connectComplete.
            if (needSubscribe) {
                try {
                    mqttClient.subscribe(Topics, Qos);
                    needSubscribe = false;
                } catch (MqttException e) {
                    Log.i(TAG, "subscribe:" + e.getMessage());
                }
            }
        }
    }

}
