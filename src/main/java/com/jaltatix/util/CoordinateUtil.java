package com.jaltatix.util;

public class CoordinateUtil {
}
