package com.jaltatix.api;

public class AppAction {
}
