/*
 * Carries a topic id, a praised flag and a praise count, all set together by the single
 * constructor.
 */
package com.velriria.smartduty.event;

public class TopicFlagRequest {

    public int topicId = 0;

    public boolean praised = true;

    public int praiseCount;

    public TopicFlagRequest(int topicId, boolean praised, int praiseCount) {
        this.topicId = topicId;
        this.praised = praised;
        this.praiseCount = praiseCount;
    }
}
