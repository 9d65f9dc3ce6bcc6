package com.velriria.smartduty.event;

/**
 * Pairs an integer id with a selected state. Both fields are public and mutable.
 */
public class ActivityItem {

    public int id = 0;

    public boolean selected = false;

    public ActivityItem(int id, boolean selected) {
        this.id = id;
        this.selected = selected;
    }
}
