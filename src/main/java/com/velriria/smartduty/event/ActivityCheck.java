package com.velriria.smartduty.event;

/**
 * Event carrying an activity id and its selected state.
 */
public class ActivityCheck {

    public String activityId = "";

    public boolean selected = false;

    public ActivityCheck(String activityId, boolean selected) {
        this.activityId = activityId;
        this.selected = selected;
    }
}
