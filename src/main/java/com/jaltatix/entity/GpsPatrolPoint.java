package com.jaltatix.entity;

public class GpsPatrolPoint {
}
