/*
 * Response wrapper whose result is a list of ItemDetail entries, reached through a getter and
 * setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class ItemListResponse2 extends BaseResponse {

    private List<ItemDetail> result;

    public List<ItemDetail> getResult() {
        return result;
    }

    public void setResult(List<ItemDetail> result) {
        this.result = result;
    }

}
