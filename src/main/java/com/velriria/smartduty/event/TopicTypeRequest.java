/*
 * Pairs a topic id with an integer type; the constructor takes the id first.
 */
package com.velriria.smartduty.event;

public class TopicTypeRequest {

    public int type = 2;

    public int topicId;

    public TopicTypeRequest(int topicId, int type) {
        this.type = type;
        this.topicId = topicId;
    }
}
