package com.jaltatix.update;

public class VersionParser {
}
