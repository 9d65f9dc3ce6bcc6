/*
 * Response wrapper whose result holds a pass code, its expiry text and a status flag that defaults
 * to false.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class PassCodeResponse extends BaseResponse {
    public PassCodeInfo result;


    public static class PassCodeInfo{
        public String passCode = "";
        public String expire = "";
        public boolean status;
    }
}
