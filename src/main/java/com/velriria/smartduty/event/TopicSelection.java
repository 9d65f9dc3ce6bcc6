package com.velriria.smartduty.event;

/**
 * The constructor always replaces the defaults of false and 1.
 */
public class TopicSelection {

    public int topicId;

    public boolean selected = false;

    public int type = 1;

    public TopicSelection(int topicId, boolean selected, int type) {
        this.topicId = topicId;
        this.selected = selected;
        this.type = type;
    }
}
