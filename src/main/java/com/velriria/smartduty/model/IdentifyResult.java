/*
 * BaseResponse whose payload is a single string read through getResult.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class IdentifyResult extends BaseResponse {

    private String result;

    public String getResult() {
        return result;
    }
}
