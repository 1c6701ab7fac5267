// Stand-in for the WebRTC audio-processing JNI wrapper's WebRtcJni: its noise suppressor has no native library
// here, so frames pass through unchanged.
package com.google.webrtc.apm;

public class WebRtcJni {

    public static class WebRtcNs {
        private final int sampleRate;
        private final int mode;

        public WebRtcNs(int sampleRate, int mode) {
            this.sampleRate = sampleRate;
            this.mode = mode;
        }

        /** Returns the frame as given; ms is the frame length (10 or 20 ms). */
        public short[] process(short[] frame, int ms) {
            return frame;
        }
    }
}
