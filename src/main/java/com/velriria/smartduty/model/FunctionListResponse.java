/*
 * Response wrapper whose result is a list of FunctionInfo entries, reached through a getter and
 * setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class FunctionListResponse extends BaseResponse {
    private List<FunctionInfo> result;

    public List<FunctionInfo> getResult() {
        return result;
    }

    public void setResult(List<FunctionInfo> result) {
        this.result = result;
    }
}
