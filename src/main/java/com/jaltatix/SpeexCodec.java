package com.jaltatix;

public class SpeexCodec {
}
