/*
 * Keeps one shared subscriber and one publisher, both built from the broker URL stored in shared
 * preferences, or from the default URL when none is stored. The start methods create a wrapper on
 * first use and call its connect(). The close methods shut it down and clear the field, so the
 * next start builds a new one; reConnectMqtt does this for the publisher.
 */
package com.jaltatix.manager.mqtt;

import android.content.Context;

import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MqttManager {
    private ServerMQTT serverMQTT;
    private ClientMQTT clientMQTT;
    private static MqttManager instance;
    private static final String TAG = MqttManager.class.getSimpleName();
    private Context context;
    public static final String NfcTopic = "com/jaltatix/mqtt/topic/nfc";
    public static final String LocationTopic = "com/jaltatix/mqtt/topic/location";

    public MqttManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context of the first call is kept; later contexts are ignored.
     */
    public static MqttManager getInstance(Context context) {
        if(instance==null) {
            instance = new MqttManager(context);
        }
        return instance;
    }

    /**
     * 发布
     * @param topic
     * @param message
     */
    public void publish(String topic,String message) {
        // Creates and connects the publisher on first use. On later calls its connect() finds the
        // client already built and does nothing.
        startMqttServer();
        // 地址无效时不会创建发布服务
        if(serverMQTT!=null) {
            serverMQTT.publish(topic,message);
        }
    }

    /**
     * 启动订阅服务
     */
    public void startMqttClient() {

        String url = AndroidUtil.loadSharedPreferences(context, Constant.MqttUrl, Constant.getDefaultMqttUrl());
        if (!url.matches("[a-zA-z]+://[^\\s]*")) {
            return;
        }

        if(clientMQTT==null) {
            Log.i(TAG, "publish:new ClientMQTT");
            clientMQTT = new ClientMQTT(context, url);
        }

        clientMQTT.connect();
    }

    /**
     * 启动发步服务
     */
    public void startMqttServer() {

        String url = AndroidUtil.loadSharedPreferences(context, Constant.MqttUrl, Constant.getDefaultMqttUrl());
        if (!url.matches("[a-zA-z]+://[^\\s]*")) {
            return;
        }

        if(serverMQTT==null) {
            Log.i(TAG, "publish:new ServerMQTT");
            serverMQTT = new ServerMQTT(context, url);
        }

        serverMQTT.connect();
    }

    /**
     * 关闭发布接收
     */
    public void closeMqttServer(){
        if(serverMQTT!=null) {
            serverMQTT.close();
            serverMQTT=null;
        }
    }

    /**
     * 关闭订阅
     */
    public void closeMqttClient(){
        if(clientMQTT!=null) {
            clientMQTT.close();
            clientMQTT=null;
        }
    }

    public void reConnectMqtt(){
        closeMqttServer();
        startMqttServer();
    }
}
