/*
 * Response wrapper whose result is a list of House entries, reached through a getter and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class NoticeDetailListResponse extends BaseResponse {

    private List<House> result;

    public List<House> getResult() {
        return result;
    }

    public void setResult(List<House> result) {
        this.result = result;
    }

}
