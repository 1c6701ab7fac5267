// Stand-in for the WebRTC audio-processing JNI wrapper's WebRtcJni: its noise suppressor has no native library
// here, so frames pass through unchanged.
package com.google.webrtc.apm;

public class WebRtcJni {

    public static class WebRtcNs {
        public WebRtcNs(int sampleRate, int mode) {
        }

        /** Returns the frame as given; ms is the frame length (10 or 20 ms). */
        public short[] process(short[] frame, int ms) {
            return frame;
        }
    }
}
