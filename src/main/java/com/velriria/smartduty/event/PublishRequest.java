/*
 * Pairs a publish type with a circle id; the constructor overwrites both defaults.
 */
package com.velriria.smartduty.event;

public class PublishRequest {

    public int publishType = 1;

    public int circleId = 0;

    public PublishRequest(int publishType, int circleId) {
        this.publishType = publishType;
        this.circleId = circleId;
    }
}
