package com.jaltatix.update;

public class UpdateFileManager {
}
