package com.jaltatix.entity;

/**
 * One row of tab_patrol_event. A check-in at a patrol point is a record (eventType -1); the items
 * uploaded for it carry its recordId and the upload type as eventType (1 ticked result as JSON,
 * 2 text, 3 picture, 4 audio, 5 video; content holds the text or the file path).
 */
public class PatrolEvent {
    private int id;
    private long userId;
    private String patrolPointName;
    private long patrolPointId;
    private int eventType;
    private int recordId;
    private String content;
    private String eventTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPatrolPointName() {
        return patrolPointName;
    }

    public void setPatrolPointName(String patrolPointName) {
        this.patrolPointName = patrolPointName;
    }

    public long getPatrolPointId() {
        return patrolPointId;
    }

    public void setPatrolPointId(long patrolPointId) {
        this.patrolPointId = patrolPointId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }
}
