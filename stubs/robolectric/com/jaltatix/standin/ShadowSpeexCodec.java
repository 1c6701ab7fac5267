package com.jaltatix.standin;

import com.jaltatix.SpeexCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native "speex" library behind com.jaltatix.SpeexCodec: a Robolectric shadow
 * of its natives that decodes the format-0 frames of the stand-in voice codec (VoiceCodec), which
 * is what the engine stand-in hands out as compressed Speex talk.
 */
@Implements(SpeexCodec.class)
public class ShadowSpeexCodec {

    @Implementation
    protected static void __staticInitializer__() {
        // The library this class would load is the stand-in itself.
    }

    @Implementation
    protected static int getFrameBitSize() {
        return VoiceCodec.SPEEX_FRAME_BYTES;
    }

    @Implementation
    protected static int getFrameSampleSize() {
        return VoiceCodec.FRAME_SAMPLES;
    }

    @Implementation
    protected static int DeCode(byte[] encoded, byte[] pcm) {
        return VoiceCodec.decode(0, encoded, pcm);
    }
}
