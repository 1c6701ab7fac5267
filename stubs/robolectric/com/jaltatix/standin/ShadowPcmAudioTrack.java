package com.jaltatix.standin;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the audio output behind AudioTrack where Robolectric's ShadowAudioTrack has no
 * part: the 16-bit PCM the app writes as short[] (AudioTrack.write(short[], ...)) is taken in as
 * a device would play it (the call returns the samples written); it and the PCM written as byte[]
 * are kept, little-endian, so that a run can read what was played. A test class uses it with @Config(shadows = ShadowPcmAudioTrack.class).
 */
@Implements(AudioTrack.class)
public class ShadowPcmAudioTrack extends ShadowAudioTrack {

    private static final ByteArrayOutputStream played = new ByteArrayOutputStream();

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
                                     boolean isBlocking) {
        synchronized (played) {
            for (int i = offsetInShorts; i < offsetInShorts + sizeInShorts; i++) {
                played.write(audioData[i] & 0xff);
                played.write((audioData[i] >> 8) & 0xff);
            }
        }
        return sizeInShorts;
    }

    @Override
    @Implementation
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format,
                                    boolean isBlocking) {
        synchronized (played) {
            played.write(audioData, offsetInBytes, sizeInBytes);
        }
        return super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
    }

    /** PCM written since the last reset. */
    public static byte[] played() {
        synchronized (played) {
            return played.toByteArray();
        }
    }

    public static void reset() {
        synchronized (played) {
            played.reset();
        }
    }
}
