package com.velriria.smartduty.event;

/**
 * verifying stays false unless the three-argument constructor is used. Neither constructor sets
 * fromConcernTab or bulk.
 */
public class CircleRequest {

    public int circleId = 0;

    public boolean concerned;

    public boolean verifying;

    public boolean fromConcernTab = false;

    public boolean bulk = false;

    public CircleRequest(int circleId, boolean concerned) {
        this.circleId = circleId;
        this.concerned = concerned;
    }

    public CircleRequest(int circleId, boolean concerned, boolean verifying) {
        this.circleId = circleId;
        this.concerned = concerned;
        this.verifying = verifying;
    }
}
