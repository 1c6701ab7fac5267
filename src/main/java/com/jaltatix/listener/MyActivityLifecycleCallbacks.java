package com.jaltatix.listener;

public class MyActivityLifecycleCallbacks {
}
