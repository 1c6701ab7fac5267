package com.jaltatix.util;

public class MemoryUtil {
}
