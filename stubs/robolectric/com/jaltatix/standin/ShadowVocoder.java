package com.jaltatix.standin;

import com.jaltatix.car.audio.Vocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native EVRC "vocoder" library behind com.jaltatix.car.audio.Vocoder: a
 * Robolectric shadow of its native that decodes the EVRC frames of the stand-in voice codec
 * (VoiceCodec), which is what the engine stand-in hands out as compressed EVRC talk.
 */
@Implements(Vocoder.class)
public class ShadowVocoder {

    @Implementation
    protected static void __staticInitializer__() {
        // The library this class would load is the stand-in itself.
    }

    @Implementation
    protected static int Decode(byte[] encoded, byte[] pcm) {
        return VoiceCodec.decode(encoded, pcm);
    }
}
