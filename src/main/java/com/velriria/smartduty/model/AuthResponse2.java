/*
 * Response whose isAuth and result strings start empty rather than null.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class AuthResponse2 extends BaseResponse{
    public String isAuth;
    public String result;

    public AuthResponse2(){
        isAuth = "";
        result = "";
    }
}
