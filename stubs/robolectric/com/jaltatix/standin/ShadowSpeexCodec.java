package com.jaltatix.standin;

import com.jaltatix.SpeexCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xiph.speex.SpeexDecoder;

import java.io.StreamCorruptedException;

/**
 * Stands in for the native "speex" library behind com.jaltatix.SpeexCodec: a Robolectric shadow
 * of its natives that hands the frames on to JSpeex's narrowband decoder (Debian's libjspeex-java),
 * 20 bytes (8 kbit/s) to 160 samples a frame, as the engine stand-in encodes Speex talk.
 */
@Implements(SpeexCodec.class)
public class ShadowSpeexCodec {

    /** The library's one decoder, which carries its state from frame to frame. */
    private static final SpeexDecoder decoder = new SpeexDecoder();

    static {
        decoder.init(0, 8000, 1, false);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // The library this class would load is the stand-in itself.
    }

    @Implementation
    protected static int getFrameBitSize() {
        return 20;
    }

    @Implementation
    protected static int getFrameSampleSize() {
        return VoiceCodec.FRAME_SAMPLES;
    }

    @Implementation
    protected static int DeCode(byte[] encoded, byte[] pcm) throws StreamCorruptedException {
        decoder.processData(encoded, 0, encoded.length);
        return decoder.getProcessedData(pcm, 0);
    }
}
