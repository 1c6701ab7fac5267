package com.jaltatix.entity;

public class MqttMessage {
}
