package com.jaltatix.util;

public class MultipleClickDetectionUtil {
}
