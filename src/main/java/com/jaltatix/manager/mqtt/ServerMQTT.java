/*
 * Publishes text messages through one Paho client and holds them in a queue while offline. The
 * constructor already calls connect(), which builds the client and, on a new thread, sets options,
 * starts a five-second reconnect timer and makes the first connect. publish() sends at once when
 * connected and otherwise queues. Every connectComplete callback, whether first connect or
 * automatic reconnect, drains the queue in order. Each send waits on its delivery token, so the
 * sending thread blocks until delivery completes.
 */
package com.jaltatix.manager.mqtt;

import android.content.Context;

import com.jaltatix.common.Config;
import com.jaltatix.entity.MyMqttMessage;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class ServerMQTT {
    /**
     * The .server suffix keeps this id apart from the subscriber's when both use the same Account
     * value; an MQTT broker drops an older connection that reuses a client id.
     */
    private static final String ClientId="com.jaltatix.mqtt.server";
    private MqttClient mqttClient;
    private static final String TAG = ServerMQTT.class.getSimpleName();

    /**
     * Unbounded, so offer() never fails; messages wait here until a connect completes.
     */
    private BlockingQueue<MyMqttMessage> messageQueue = new LinkedBlockingQueue<>();
    private MemoryPersistence memoryPersistence;
    private Timer timer;
    private String host;
    private boolean isRuning=false;
    private Context context;

    public ServerMQTT(Context context, String host) {
        this.host = host;
        this.context = context;
        // Because of this call, the connect() that MqttManager makes right after construction does
        // nothing once the client exists.
        connect();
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

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "connect:mqttClient:" + mqttClient);
                    try {
                        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
                        /**
                         * 设置是否清空session，false，表示服务器会保留客户端的连接记录，
                         * 客户端重连之后，能获取到服务器在客户端断开连接期间推送的消息 true，
                         * 表示服务器不保留客户端的连接记录
                         */
                        mqttConnectOptions.setCleanSession(false);
                        // Credentials are set only for one build variant chosen through Config;
                        // other variants connect without a user name.
                        if(Config.IsVersionType(Config.VERSION_Mqtt_Hytera)){
                            mqttConnectOptions.setUserName("test");
                            mqttConnectOptions.setPassword("PASSWORD_PLACEHOLDER".toCharArray());
                        }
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
                        isRuning = true;
                        startTimer();
                        Log.i(TAG, "connect:" + host);
                        // No subscribe follows, since this client only publishes.
                        mqttClient.connect(mqttConnectOptions);
                    } catch (Exception e) {
                        Log.i(TAG, "connect:" + e.getMessage());
                    }
                }
            }).start();
        }
    }

    public void publish(String topic,String message){
        try {
            Log.i(TAG,"publish:"+message);
            MqttMessage mqttMessage=new MqttMessage();
            // QoS 1 means at-least-once delivery, so a subscriber may see a message twice.
            mqttMessage.setQos(1);
            mqttMessage.setRetained(true);
            mqttMessage.setPayload(message.getBytes());

            /**
             * 不保留消息
             */
            mqttMessage.setRetained(false);

            // getTopic only builds a topic handle; nothing is sent until realPublish.
            MqttTopic mqttTopic = mqttClient.getTopic(topic);
            MyMqttMessage myMqttMessage=new MyMqttMessage();
            myMqttMessage.setMqttMessage(mqttMessage);
            myMqttMessage.setMqttTopic(mqttTopic);
            /**
             * 判断连接状态
             */
            if(mqttClient.isConnected()){
                realPublish(myMqttMessage);
            }else{
                // The second isConnected() check covers a connect that completes between the first
                // check and offer(). Without it, the message would wait for the next
                // connectComplete.
                messageQueue.offer(myMqttMessage);
                if(mqttClient.isConnected()){
                    publishQueue();
                }
            }
        } catch (Exception e) {
            // Any exception is only logged. If it arises before offer(), the message is neither
            // sent nor queued.
            Log.i(TAG, "publish:" + e.getMessage());
        }
    }

    /** Publishes the queued messages FIFO until poll() returns null. */
    private void publishQueue(){
        // poll() returns null on an empty queue instead of blocking, which ends the loop. Messages
        // offered during the loop are sent in the same pass.
        MyMqttMessage myMqttMessage = messageQueue.poll();
        while (myMqttMessage != null) {
            realPublish(myMqttMessage);

            myMqttMessage = messageQueue.poll();
        }
    }

    private void realPublish(MyMqttMessage myMqttMessage){
        try {
            // The wrapper's publish() returns the token that tracks this one delivery.
            MqttDeliveryToken mqttDeliveryToken = myMqttMessage.publish();
            // 阻塞等待直到消息发布完成
            Log.i(TAG, "waitForCompletion");
            // Blocks without a time limit until delivery completes or fails. A failure is logged,
            // and that message is not put back on the queue.
            mqttDeliveryToken.waitForCompletion();
            Log.i(TAG, "message is published completely");
        } catch (Exception e) {
            Log.i(TAG, "realPublish:" + e.getMessage());
        }
    }

    /**
     * No closed flag is set here, so only the cancelled timer stops reconnect attempts; the queue
     * is left as it is.
     */
    public void close(){
        stopTimer();
        if(memoryPersistence!=null) {
            try {
                memoryPersistence.close();
            } catch (MqttPersistenceException e) {
                Log.i(TAG, "close：" + e.getMessage());
            }
        }
        if(mqttClient!=null) {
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
                        // Runs on the Timer thread. At 5 s, 10 s and so on it calls reconnect()
                        // while the client is down, and each failure is only logged.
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
            timer.schedule(task, 5000, 5000);
        }
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Cleared because a cancelled Timer cannot be scheduled again.
            timer = null;
        }
    }

    /**
     * Paho calls these on its callback thread, so the queue drain below runs there too.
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
            Log.i(TAG, "messageArrived：消息内容 : " + new String(message.getPayload()));

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i(TAG, "deliveryComplete：发送状态：" + token.isComplete());
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.i(TAG, "连接完成");

            // Runs on every connect, including automatic reconnects.
            publishQueue();
        }

    }
}
