package com.jaltatix.listener;

public class GotaKeyListener {
}
