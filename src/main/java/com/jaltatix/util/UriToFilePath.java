package com.jaltatix.util;

public class UriToFilePath {
}
