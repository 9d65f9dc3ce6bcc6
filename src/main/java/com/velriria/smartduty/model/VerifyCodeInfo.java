/*
 * Records a phone number, a verification code paired with it and a time value, all set by the
 * constructor.
 */
package com.velriria.smartduty.model;

/**
 * Description:记录验证码信息
 */

public class VerifyCodeInfo {

    public String phone = "";
    public String verifyCode = "";
    public long time;


    public VerifyCodeInfo(String phone, String verifyCode, long time) {
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.time = time;
    }
}
