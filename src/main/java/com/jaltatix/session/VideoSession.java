package com.jaltatix.session;

public class VideoSession {
}
