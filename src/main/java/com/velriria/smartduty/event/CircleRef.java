/*
 * Wraps one integer circle id in a public field.
 */
package com.velriria.smartduty.event;

public class CircleRef {

    public int circleId = 0;

    public CircleRef(int circleId) {
        this.circleId = circleId;
    }
}
