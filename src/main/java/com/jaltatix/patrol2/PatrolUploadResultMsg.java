package com.jaltatix.patrol2;

/**
 * The JSON of an uploaded ticked result ({"event":"..","result":"..","flag":..}).
 */
public class PatrolUploadResultMsg {
    private String event;
    private String result;

    public String getEvent() {
        return event;
    }

    public String getResult() {
        return result;
    }
}
