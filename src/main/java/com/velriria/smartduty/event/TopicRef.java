/*
 * Wraps one integer topic id in a public field set by the constructor.
 */
package com.velriria.smartduty.event;

public class TopicRef {

    public int topicId;

    public TopicRef(int topicId) {
        this.topicId = topicId;
    }
}
