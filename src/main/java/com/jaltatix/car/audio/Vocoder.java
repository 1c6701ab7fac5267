package com.jaltatix.car.audio;

import com.jaltatix.util.AndroidUtil;

/**
 * The app's JNI EVRC vocoder (native library "vocoder"): decodes one encoded voice frame of 10
 * bytes into 16-bit PCM (160 samples, 320 bytes).
 */
public class Vocoder {

    static {
        AndroidUtil.loadLibrary("vocoder");
    }

    /** Decodes one frame into pcm (little-endian 16-bit); returns the bytes written. */
    public static native int Decode(byte[] encoded, byte[] pcm);
}
