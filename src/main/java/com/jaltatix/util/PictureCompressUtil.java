package com.jaltatix.util;

public class PictureCompressUtil {
}
