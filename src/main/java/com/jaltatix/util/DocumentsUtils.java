package com.jaltatix.util;

public class DocumentsUtils {
}
