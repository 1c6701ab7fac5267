package com.jaltatix.standin;

import org.xiph.speex.SpeexEncoder;

/**
 * Stands in for the voice codecs of the native libraries (the EVRC vocoder behind
 * com.jaltatix.car.audio.Vocoder, and the compression the "poc" library applies to talks). Frames
 * hold 160 samples of 16-bit mono PCM at 8 kHz. Speex frames (format 0) come from JSpeex's
 * narrowband encoder at 8 kbit/s, 20 bytes a frame, which carries its state from frame to frame
 * (one instance encodes one talk). No package serves EVRC (format 1): its 10-byte frames are the
 * stand-in's own bitstream, adaptive delta modulation at one bit per two samples, each frame coded
 * on its own. The engine stand-in encodes with it, ShadowVocoder decodes EVRC with it.
 */
public final class VoiceCodec {

    public static final int FRAME_SAMPLES = 160;
    public static final int FRAME_PCM_BYTES = FRAME_SAMPLES * 2;

    private static final int MIN_STEP = 256;
    private static final int MAX_STEP = 8192;

    private final SpeexEncoder speex = new SpeexEncoder();

    public VoiceCodec() {
        // narrowband mode, quality 4: 8 kbit/s
        speex.init(0, 4, 8000, 1);
    }

    /** Encodes one frame of little-endian PCM (FRAME_PCM_BYTES from offset; missing samples are silence). */
    public byte[] encode(int format, byte[] pcm, int offset) {
        short[] samples = new short[FRAME_SAMPLES];
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            int at = offset + 2 * i;
            if (at + 1 < pcm.length) {
                samples[i] = (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
            }
        }
        if (format == 0) {
            speex.processData(samples, 0, FRAME_SAMPLES);
            byte[] out = new byte[speex.getProcessedDataByteSize()];
            speex.getProcessedData(out, 0);
            return out;
        }
        short[] half = new short[FRAME_SAMPLES / 2];
        for (int i = 0; i < half.length; i++) {
            half[i] = (short) ((samples[2 * i] + samples[2 * i + 1]) / 2);
        }
        return deltaEncode(half, half.length);
    }

    /** Decodes one EVRC frame into little-endian PCM; returns the bytes written. */
    public static int decode(byte[] encoded, byte[] pcm) {
        short[] samples = new short[FRAME_SAMPLES];
        short[] half = new short[FRAME_SAMPLES / 2];
        deltaDecode(encoded, half, half.length);
        for (int i = 0; i < half.length; i++) {
            int next = i + 1 < half.length ? half[i + 1] : half[i];
            samples[2 * i] = half[i];
            samples[2 * i + 1] = (short) ((half[i] + next) / 2);
        }
        int n = Math.min(FRAME_SAMPLES, pcm.length / 2);
        for (int i = 0; i < n; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return n * 2;
    }

    private static byte[] deltaEncode(short[] samples, int count) {
        byte[] out = new byte[(count + 7) / 8];
        Delta d = new Delta();
        for (int i = 0; i < count; i++) {
            boolean up = samples[i] >= d.value;
            if (up) {
                out[i / 8] |= (byte) (0x80 >> (i % 8));
            }
            d.step(up);
        }
        return out;
    }

    private static void deltaDecode(byte[] encoded, short[] samples, int count) {
        Delta d = new Delta();
        for (int i = 0; i < count; i++) {
            boolean up = i / 8 < encoded.length && (encoded[i / 8] & (0x80 >> (i % 8))) != 0;
            d.step(up);
            samples[i] = (short) d.value;
        }
    }

    /** The shared integrator: the step grows while three bits agree and shrinks otherwise. */
    private static final class Delta {
        int value;
        int step = MIN_STEP;
        int history;

        void step(boolean up) {
            history = ((history << 1) | (up ? 1 : 0)) & 7;
            if (history == 7 || history == 0) {
                step = Math.min(MAX_STEP, step * 9 / 5);
            } else {
                step = Math.max(MIN_STEP, step * 4 / 5);
            }
            value += up ? step : -step;
            value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        }
    }
}
