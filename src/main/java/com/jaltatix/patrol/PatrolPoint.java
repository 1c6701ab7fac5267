package com.jaltatix.patrol;

import java.util.List;

/**
 * A patrol point of a CheckNFC/CheckGPS reply (patrol server v1): its id, name, check time,
 * the server's result text and the events to report there.
 */
public class PatrolPoint {
    private int id;
    private String name;
    private String time;
    private String resultMsg;
    private List<PatrolEvent> eventList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<PatrolEvent> getEventList() {
        return eventList;
    }
}
