/*
 * Response wrapper whose result is one MessageData, reached through a getter and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class TopicDetailResponse extends BaseResponse{
    private MessageData result;

    public MessageData getResult() {
        return result;
    }

    public void setResult(MessageData result) {
        this.result = result;
    }


}
