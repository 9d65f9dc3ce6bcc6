/*
 * Response wrapper whose result is a single ResultBody, reached through a getter and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class ResultResponse extends BaseResponse {

    private static final long serialVersionUID = 882124178173260431L;

    private ResultBody result;

    public ResultBody getResult() {
        return result;
    }

    public void setResult(ResultBody result) {
        this.result = result;
    }
}
