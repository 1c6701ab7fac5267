/*
 * Maps an index from 0 to 17 to a raw sound resource ID, using a fixed table filled once when the
 * class loads.
 */
package com.jaltatix.entity;

import com.jaltatix.R;

public class SoundCppro {
    /**
     * Slot order is what callers index by: slots 0–4 and 17 hold cpp_start clips, 5–10 hold
     * cpp_end clips, and 11–16 hold voice clips.
     */
    private static int[] cppVoice = new int[18];
    static
    {
        cppVoice[0]=R.raw.cpp_start1;
        cppVoice[1]=R.raw.cpp_start2;
        cppVoice[2]=R.raw.cpp_start3;
        cppVoice[3]=R.raw.cpp_start4;
        cppVoice[4]=R.raw.cpp_start5;
        cppVoice[5]=R.raw.cpp_end1;
        cppVoice[6]=R.raw.cpp_end2;
        cppVoice[7]=R.raw.cpp_end3;
        cppVoice[8]=R.raw.cpp_end4;
        cppVoice[9]=R.raw.cpp_end5;
        cppVoice[10]=R.raw.cpp_end6;
        cppVoice[11]=R.raw.voice11;
        cppVoice[12]=R.raw.voice12;
        cppVoice[13]=R.raw.voice13;
        cppVoice[14]=R.raw.voice14;
        cppVoice[15]=R.raw.voice15;
        cppVoice[16]=R.raw.voice16;
        cppVoice[17]=R.raw.cpp_start6;
    }

    public static int getVoiceId(int voiceIndex) {
        // Any index outside 0–17 falls back to slot 0, so getVoiceId(-1) and getVoiceId(18) both
        // return R.raw.cpp_start1.
        return voiceIndex>=0&&voiceIndex<cppVoice.length?cppVoice[voiceIndex]:cppVoice[0];
    }
}
