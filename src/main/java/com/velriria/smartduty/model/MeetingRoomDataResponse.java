/*
 * Response whose result pairs the meeting room list with a list of unavailable entries given as
 * strings.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class MeetingRoomDataResponse extends BaseResponse {

    public MeetingRoomData result;

    public static class MeetingRoomData{
        public List<MeetingRoom> meetingRoomInfo;
        public List<String> unavailableData;
    }
}
