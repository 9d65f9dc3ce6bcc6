package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class OptionListResponse extends BaseResponse {


    /**
     * List of ConfigCategory entries. Null when absent.
     */
    private List<ConfigCategory> result;

    public List<ConfigCategory> getResult() {
        return result;
    }

    public void setResult(List<ConfigCategory> result) {
        this.result = result;
    }
}
