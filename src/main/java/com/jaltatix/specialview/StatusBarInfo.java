package com.jaltatix.specialview;

public class StatusBarInfo {
}
