/*
 * Classifies H.264 and H.265 NAL units by the header byte at index 4, the byte right after a
 * 4-byte start code. A mime equal to MediaFormat.MIMETYPE_VIDEO_HEVC selects the HEVC rule, (byte
 * & 0x7E) >> 1; any other mime gets the AVC rule, byte & 0x1F. Each method logs the computed type.
 * Arrays under 5 bytes give false or 0 without being read.
 */
package com.jaltatix.util;

import android.media.MediaFormat;

public class VideoUtil {
    private static final String TAG = VideoUtil.class.getSimpleName();

    /**
     * Returns true only for HEVC type 32 or AVC type 7; e.g. header 0x40 gives (0x40 & 0x7E) >> 1
     * = 32, and 0x67 gives 0x67 & 0x1F = 7.
     */
    public static boolean isSPSPPSFrame(String mime, byte[] data) {
        boolean isSPSPPS = false;
        if (data.length >= 5) {
            if (mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                //h265
                int h265Type = (data[4] & 0x7E) >> 1;//32:VPS, 33:SPS, 34:PPS
                Log.e(TAG,"isSPSPPSFrame:h265Type:" + h265Type);
                if(h265Type==32){
                    isSPSPPS=true;
                }
            }else{
                //h264
                int h264Type = data[4] & 0x1F;//7:SPS,8:PPS
                Log.e(TAG,"isSPSPPSFrame:h264Type:" + h264Type);
                if(h264Type==7){
                    isSPSPPS=true;
                }
            }
        }
        return isSPSPPS;
    }


    /**
     * HEVC type 19 and AVC types 5 or 6 count; e.g. header 0x26 gives (0x26 & 0x7E) >> 1 = 19, and
     * 0x65 gives 0x65 & 0x1F = 5.
     */
    public static boolean IsIFrame(String mime, byte[] data) {
        boolean IsIFrame = false;
        if (data.length >= 5) {
            if (mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                //h265
                int h265Type = (data[4] & 0x7E) >> 1;//19:IDR
                Log.e(TAG,"IsIFrame:h265Type:" + h265Type);
                if(h265Type==19){
                    IsIFrame=true;
                }
            }else{
                //h264
                int h264Type = data[4] & 0x1F;//5:IDR,6:SEI
                Log.e(TAG,"IsIFrame:h264Type:" + h264Type);
                if(h264Type==5||h264Type==6){
                    IsIFrame=true;
                }
            }
        }
        return IsIFrame;
    }


    /**
     * nalu_type of the unit following a 4-byte start code
     *
     * HEVC: 19:i, 32:vps, 33:sps, 34:pps
     * AVC: 5:i, 7:sps, 8:pps
     *
     * @return the nalu type, or 0 if data is shorter than 5 bytes
     */
    public static int getNaluType(String mime, byte[] data) {
        int Type = 0;
        // The 0 returned for short arrays has the same value as a parsed type 0, so the result
        // alone cannot tell them apart.
        if (data.length >= 5) {
            if (mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                //h265
                int h265Type = (data[4] & 0x7E) >> 1;
                Log.e(TAG,"getNaluType:h265Type:" + h265Type);
                Type=h265Type;
            }else{
                //h264
                int h264Type = data[4] & 0x1F;
                Log.e(TAG,"getNaluType:h264Type:" + h264Type);
                Type=h264Type;
            }
        }
        return Type;
    }

}
