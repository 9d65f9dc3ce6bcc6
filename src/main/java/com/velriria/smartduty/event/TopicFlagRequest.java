package com.velriria.smartduty.event;

/**
 * The constructor sets all three fields, replacing the defaults.
 */
public class TopicFlagRequest {

    public int topicId = 0;

    public boolean visible = true;

    public int priority;

    public TopicFlagRequest(int topicId, boolean visible, int priority) {
        this.topicId = topicId;
        this.visible = visible;
        this.priority = priority;
    }
}
