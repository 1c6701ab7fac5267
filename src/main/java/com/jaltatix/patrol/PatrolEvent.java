package com.jaltatix.patrol;

import java.util.List;

/**
 * An event to report at a patrol point (patrol server v1), with its preset results.
 */
public class PatrolEvent {
    private int id;
    private String eventMsg;
    private List<PatrolResult> resultList;

    public int getId() {
        return id;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public void setEventMsg(String eventMsg) {
        this.eventMsg = eventMsg;
    }

    public List<PatrolResult> getResultList() {
        return resultList;
    }

    public void setResultList(List<PatrolResult> resultList) {
        this.resultList = resultList;
    }
}
