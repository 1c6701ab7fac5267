package com.jaltatix.util;

public class MediaFile {
}
