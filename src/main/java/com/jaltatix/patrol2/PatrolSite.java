package com.jaltatix.patrol2;

import java.util.List;

/**
 * The patrol site of a check-in as the engine reports it ({"site_id":..,"name":"..","time":".."}),
 * with the events of its rule once they are known.
 */
public class PatrolSite {
    private int site_id;
    private String name;
    private String time;
    private List<PatrolEvent> eventList;

    public int getSite_id() {
        return site_id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public List<PatrolEvent> getEventList() {
        return eventList;
    }

    public void setEventList(List<PatrolEvent> eventList) {
        this.eventList = eventList;
    }
}
