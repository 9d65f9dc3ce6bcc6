/*
 * Response wrapper whose public result holds one RoomInfo, also reachable by getter and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class RoomResponse extends BaseResponse{

    public RoomInfo result;

    public RoomInfo getResult() {
        return result;
    }

    public void setResult(RoomInfo result) {
        this.result = result;
    }
}
