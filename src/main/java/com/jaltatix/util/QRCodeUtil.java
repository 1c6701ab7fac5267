package com.jaltatix.util;

public class QRCodeUtil {
}
