package com.jaltatix.standin;

/**
 * Stands in for the voice codecs of the native libraries (the Speex codec behind
 * com.jaltatix.SpeexCodec, the EVRC vocoder behind com.jaltatix.car.audio.Vocoder, and the
 * compression the "poc" library applies to talks). It keeps their frame sizes, 160 samples of
 * 16-bit mono PCM at 8 kHz per frame, 20 bytes per Speex frame (format 0) and 10 bytes per EVRC
 * frame (format 1), but its bitstream is its own: adaptive delta modulation, one bit per sample
 * for format 0 and one bit per two samples for format 1, each frame coded on its own. The engine
 * stand-in encodes with it, the codec shadows decode with it.
 */
public final class VoiceCodec {

    public static final int FRAME_SAMPLES = 160;
    public static final int FRAME_PCM_BYTES = FRAME_SAMPLES * 2;
    public static final int SPEEX_FRAME_BYTES = 20;
    public static final int EVRC_FRAME_BYTES = 10;

    private static final int MIN_STEP = 256;
    private static final int MAX_STEP = 8192;

    private VoiceCodec() {
    }

    /** Bytes of one encoded frame of the format (0 Speex, otherwise EVRC). */
    public static int frameBytes(int format) {
        return format == 0 ? SPEEX_FRAME_BYTES : EVRC_FRAME_BYTES;
    }

    /** Encodes one frame of little-endian PCM (FRAME_PCM_BYTES from offset; missing samples are silence). */
    public static byte[] encode(int format, byte[] pcm, int offset) {
        short[] samples = new short[FRAME_SAMPLES];
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            int at = offset + 2 * i;
            if (at + 1 < pcm.length) {
                samples[i] = (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
            }
        }
        if (format == 0) {
            return deltaEncode(samples, FRAME_SAMPLES);
        }
        short[] half = new short[FRAME_SAMPLES / 2];
        for (int i = 0; i < half.length; i++) {
            half[i] = (short) ((samples[2 * i] + samples[2 * i + 1]) / 2);
        }
        return deltaEncode(half, half.length);
    }

    /** Decodes one frame into little-endian PCM; returns the bytes written. */
    public static int decode(int format, byte[] encoded, byte[] pcm) {
        short[] samples = new short[FRAME_SAMPLES];
        if (format == 0) {
            deltaDecode(encoded, samples, FRAME_SAMPLES);
        } else {
            short[] half = new short[FRAME_SAMPLES / 2];
            deltaDecode(encoded, half, half.length);
            for (int i = 0; i < half.length; i++) {
                int next = i + 1 < half.length ? half[i + 1] : half[i];
                samples[2 * i] = half[i];
                samples[2 * i + 1] = (short) ((half[i] + next) / 2);
            }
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
