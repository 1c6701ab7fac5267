package com.jaltatix.util;

public class AndroidUtil {
}
