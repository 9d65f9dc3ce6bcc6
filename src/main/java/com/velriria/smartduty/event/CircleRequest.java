package com.velriria.smartduty.event;

/**
 * anonymous stays false unless the three-argument constructor is used. Neither constructor sets
 * sticky or pinned.
 */
public class CircleRequest {

    public int circleId = 0;

    public boolean notify;

    public boolean anonymous;

    public boolean sticky = false;

    public boolean pinned = false;

    public CircleRequest(int circleId, boolean notify) {
        this.circleId = circleId;
        this.notify = notify;
    }

    public CircleRequest(int circleId, boolean notify, boolean anonymous) {
        this.circleId = circleId;
        this.notify = notify;
        this.anonymous = anonymous;
    }
}
