package com.velriria.smartduty.event;

/**
 * Event carrying an activity id and whether it is enabled.
 */
public class ActivityToggle {

    public String activityId = "";

    public boolean enabled = true;

    public ActivityToggle(String activityId, boolean enabled) {
        this.activityId = activityId;
        this.enabled = enabled;
    }
}
