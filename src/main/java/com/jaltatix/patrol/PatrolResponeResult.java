package com.jaltatix.patrol;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the patrol server's UpdateEvent, taken from its response headers: Time, and Result,
 * which lists the accepted results as "pointId,eventId,resultId[,statusId]|..." (the format of
 * the uploaded event result; statusId 0, the default, means success).
 */
public class PatrolResponeResult {
    private String time;
    private List<PatrolPointResult> patrolPointResultList = new ArrayList<PatrolPointResult>();

    public PatrolResponeResult(String time, String result) {
        this.time = time;
        if (result == null) {
            return;
        }
        for (String item : result.split("\\|")) {
            String[] ids = item.trim().split(",");
            if (ids.length < 3) {
                continue;
            }
            try {
                int pointId = Integer.parseInt(ids[0].trim());
                int eventId = Integer.parseInt(ids[1].trim());
                int resultId = Integer.parseInt(ids[2].trim());
                int statusId = ids.length > 3 ? Integer.parseInt(ids[3].trim()) : 0;
                patrolPointResultList.add(new PatrolPointResult(pointId, eventId, resultId, statusId));
            } catch (NumberFormatException e) {
                // an entry that is not all numbers is left out
            }
        }
    }

    public List<PatrolPointResult> getPatrolPointResultList() {
        return patrolPointResultList;
    }

    /**
     * One accepted result: which point, event and result, and its status (0 success).
     */
    public static class PatrolPointResult {
        private int pointId;
        private int eventId;
        private int resultId;
        private int statusId;

        public PatrolPointResult(int pointId, int eventId, int resultId, int statusId) {
            this.pointId = pointId;
            this.eventId = eventId;
            this.resultId = resultId;
            this.statusId = statusId;
        }

        public int getPointId() {
            return pointId;
        }

        public int getEventId() {
            return eventId;
        }

        public int getResultId() {
            return resultId;
        }

        public int getStatusId() {
            return statusId;
        }
    }
}
