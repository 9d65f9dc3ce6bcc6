package com.velriria.smartduty.event;

/**
 * Event carrying an activity id and whether it is enrolled.
 */
public class ActivityToggle {

    public String activityId = "";

    public boolean enrolled = true;

    public ActivityToggle(String activityId, boolean enrolled) {
        this.activityId = activityId;
        this.enrolled = enrolled;
    }
}
