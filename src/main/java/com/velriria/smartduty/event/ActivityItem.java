package com.velriria.smartduty.event;

/**
 * Pairs an integer id with a collected state. Both fields are public and mutable.
 */
public class ActivityItem {

    public int id = 0;

    public boolean collected = false;

    public ActivityItem(int id, boolean collected) {
        this.id = id;
        this.collected = collected;
    }
}
