package com.jaltatix.listener;

public class InputEditTextKeyListener {
}
