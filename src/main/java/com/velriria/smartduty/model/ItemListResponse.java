/*
 * Response wrapper whose result is a public list of EventRegistrationModel entries, also reachable
 * through a getter and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

/**
 * 公共信息 提交订单数据
 */
public class ItemListResponse extends BaseResponse {



    public List<EventRegistrationModel> result;


    public List<EventRegistrationModel> getResult() {
        return result;
    }

    public void setResult(List<EventRegistrationModel> result) {
        this.result = result;
    }


}
