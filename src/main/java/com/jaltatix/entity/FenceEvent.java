/*
 * Holds one fence event record as getters and setters over six fields, with no checks or
 * conversion.
 */
package com.jaltatix.entity;

public class FenceEvent {

    /**
     * id and event are boxed Integers that start as null, while fenceUserId is a primitive long
     * that starts at 0, so unset values differ in kind.
     */
    private Integer id;
    private String  fenceName;
    private long    fenceUserId;
    private Integer event;
    /**
     * positionTime is kept as the string it was given; nothing here parses or checks it.
     */
    private String  positionTime;
    private String  warnUserName;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    public long getFenceUserId() {
        return fenceUserId;
    }

    public void setFenceUserId(long fenceUserId) {
        this.fenceUserId = fenceUserId;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public String getPositionTime() {
        return positionTime;
    }

    public void setPositionTime(String positionTime) {
        this.positionTime = positionTime;
    }

    public String getWarnUserName() {
        return warnUserName;
    }

    public void setWarnUserName(String warnUserName) {
        this.warnUserName = warnUserName;
    }
}
