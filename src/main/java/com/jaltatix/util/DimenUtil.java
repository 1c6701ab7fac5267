package com.jaltatix.util;

public class DimenUtil {
}
