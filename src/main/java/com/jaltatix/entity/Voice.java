package com.jaltatix.entity;

/**
 * A piece of audio queued for AudioPlayManager: PCM, or codec data (encodeData) in the given
 * format (0 Speex, otherwise EVRC). flag names the request (a TTS flag or a voice message) and is
 * reported back when the play ends; needPlayEnd asks for the end tone; audioRecord marks a
 * recorded voice message.
 */
public class Voice {
    private byte[] playData;
    private boolean encodeData;
    private int format;
    private boolean needPlayEnd;
    private boolean audioRecord;
    private String flag;

    public Voice(byte[] playData, boolean encodeData, int format, boolean needPlayEnd, boolean audioRecord, String flag) {
        this.playData = playData;
        this.encodeData = encodeData;
        this.format = format;
        this.needPlayEnd = needPlayEnd;
        this.audioRecord = audioRecord;
        this.flag = flag;
    }

    public byte[] getPlayData() {
        return playData;
    }

    public boolean isEncodeData() {
        return encodeData;
    }

    public int getFormat() {
        return format;
    }

    public boolean isNeedPlayEnd() {
        return needPlayEnd;
    }

    public boolean isAudioRecord() {
        return audioRecord;
    }

    public String getFlag() {
        return flag;
    }
}
