/*
 * Answer to the SMS code request, which the tests await before login; it adds only a result string
 * to BaseResponse.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class VerificationCodeResponse extends BaseResponse {

    private String result;

    public String getResult() {
        return result;
    }
}
