package com.jaltatix.entity;

public class PatrolEvent {
}
