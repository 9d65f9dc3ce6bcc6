/*
 * Response wrapper whose result is one VisitorShareInfo, reached through a getter and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class VisitorPassResponse extends BaseResponse {

    private VisitorShareInfo result;

    public VisitorShareInfo getResult() {
        return result;
    }

    public void setResult(VisitorShareInfo result) {
        this.result = result;
    }
}
