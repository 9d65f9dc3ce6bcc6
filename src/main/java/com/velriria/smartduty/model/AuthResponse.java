/*
 * Response wrapper that pairs the user data in result with an isAuth code.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class AuthResponse extends BaseResponse {

    private static final long serialVersionUID = 882124178173260431L;
    public UserInfo result;
    /**
     * A boxed Integer stays null when absent, and unboxing it into an int while null throws
     * NullPointerException.
     */
    public Integer isAuth;


    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }

    public Integer getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(Integer isAuth) {
        this.isAuth = isAuth;
    }
}
