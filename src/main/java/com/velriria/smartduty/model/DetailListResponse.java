/*
 * Response wrapper whose result is a list of HouseUser entries, reached through a getter and
 * setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class DetailListResponse extends BaseResponse {

    private List<HouseUser> result;

    public List<HouseUser> getResult() {
        return result;
    }

    public void setResult(List<HouseUser> result) {
        this.result = result;
    }
}
