package com.jaltatix.util;

public class NetworkUtils {
}
