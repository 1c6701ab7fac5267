package com.jaltatix.patrol2;

/**
 * An item queued for the patrol event upload: type 1 a ticked result as JSON, 2 text,
 * 3 picture, 4 audio, 5 video (data is then the file path).
 */
public class PatrolUpload {
    private int type;
    private String data;

    public PatrolUpload(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PatrolUpload{type=" + type + ", data=" + data + "}";
    }
}
