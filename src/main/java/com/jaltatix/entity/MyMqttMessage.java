/*
 * Pairs a Paho MQTT topic with the message to send on it, so both can be set up first and
 * published later in a single call.
 */
package com.jaltatix.entity;

import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;

public class MyMqttMessage {
    private MqttTopic mqttTopic;
    private MqttMessage mqttMessage;

    public MqttTopic getMqttTopic() {
        return mqttTopic;
    }

    public void setMqttTopic(MqttTopic mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    public MqttMessage getMqttMessage() {
        return mqttMessage;
    }

    public void setMqttMessage(MqttMessage mqttMessage) {
        this.mqttMessage = mqttMessage;
    }

    /**
     * Both setters must be called first: a null topic fails here, and the message is passed to the
     * topic's publish as it stands. The returned token tracks delivery of this message.
     */
    public MqttDeliveryToken publish() throws MqttPersistenceException, MqttException {
        return mqttTopic.publish(mqttMessage);
    }
}
