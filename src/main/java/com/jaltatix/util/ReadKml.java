package com.jaltatix.util;

public class ReadKml {
}
