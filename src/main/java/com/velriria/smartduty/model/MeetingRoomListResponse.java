/*
 * Response carrying a list of meeting rooms as its result, as a public field with accessors.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class MeetingRoomListResponse extends BaseResponse{
    public List<MeetingRoom> result;

    public List<MeetingRoom> getResult() {
        return result;
    }

    public void setResult(List<MeetingRoom> result) {
        this.result = result;
    }
}
