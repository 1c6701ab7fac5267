package com.jaltatix.patrol2;

import java.util.List;

/**
 * An event to report at a patrol site, with its preset results (an element of a rule's
 * event_json: {"event":"..","result":[{"content":"..","remind_flag":0},..]}).
 */
public class PatrolEvent {
    private String event;
    private List<PatrolResult> result;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public List<PatrolResult> getResult() {
        return result;
    }

    public void setResult(List<PatrolResult> result) {
        this.result = result;
    }
}
