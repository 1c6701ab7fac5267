package com.jaltatix;

import com.jaltatix.util.AndroidUtil;

/**
 * The app's JNI Speex codec (native library "speex"): decodes one encoded voice frame of
 * getFrameBitSize() bytes into 16-bit PCM of getFrameSampleSize() samples.
 */
public class SpeexCodec {

    static {
        AndroidUtil.loadLibrary("speex");
    }

    /** The size in bytes of one encoded frame. */
    public static native int getFrameBitSize();

    /** The number of PCM samples one frame decodes to. */
    public static native int getFrameSampleSize();

    /** Decodes one frame into pcm (little-endian 16-bit); returns the bytes written. */
    public static native int DeCode(byte[] encoded, byte[] pcm);
}
