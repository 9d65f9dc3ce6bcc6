package com.velriria.smartduty.event;

/**
 * Event carrying an activity id and its collected state.
 */
public class ActivityCheck {

    public String activityId = "";

    public boolean collected = false;

    public ActivityCheck(String activityId, boolean collected) {
        this.activityId = activityId;
        this.collected = collected;
    }
}
