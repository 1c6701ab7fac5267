package com.jaltatix.patrol;

import java.util.List;

/**
 * Reply of the patrol server's CheckNFC and CheckGPS ({"remarks":"..","pointList":[..]}): a
 * non-empty remarks is an error text, otherwise pointList holds the points checked in.
 */
public class PatrolRequestResult {
    private String remarks;
    private List<PatrolPoint> pointList;

    public String getRemarks() {
        return remarks;
    }

    public List<PatrolPoint> getPointList() {
        return pointList;
    }
}
