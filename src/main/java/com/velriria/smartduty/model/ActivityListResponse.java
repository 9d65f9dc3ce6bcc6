/*
 * Response wrapper whose result is a list of ActivityInfo entries, null until set or filled; its
 * other fields come from BaseResponse.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

/**
 * 公共活动数据
 */

public class ActivityListResponse extends BaseResponse{

    private static final long serialVersionUID = 882124178173260431L;
    private List<ActivityInfo> result;

    public List<ActivityInfo> getResult() {
        return result;
    }

    public void setResult(List<ActivityInfo> result) {
        this.result = result;
    }
}
