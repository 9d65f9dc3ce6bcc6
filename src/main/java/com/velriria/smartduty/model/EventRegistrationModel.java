/*
 * Holds one registration record as strings plus an int needTicket and implements Serializable.
 * Some fields are public and writable directly; enrollId, activityId and endDate are private with
 * getters only, and no setter or constructor assigns them.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class EventRegistrationModel implements Serializable {

    private String enrollId;
    private String activityId;
    public String title;
    public String addr;
    public String imgUrl;
    public String beginDate;
    private String endDate;
    public String status;
    /**
     * No getter exists, so callers read this public int directly; it is 0 when never set.
     */
    public int needTicket;

    public String getEnrollId() {
        return enrollId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getAddr() {
        return addr;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }
}
