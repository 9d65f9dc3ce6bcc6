/*
 * Groups a topic id, a collected flag and an integer type; the constructor sets all three,
 * replacing the defaults.
 */
package com.velriria.smartduty.event;

public class TopicSelection {

    public int topicId;

    public boolean collected = false;

    public int type = 1;

    public TopicSelection(int topicId, boolean collected, int type) {
        this.topicId = topicId;
        this.collected = collected;
        this.type = type;
    }
}
