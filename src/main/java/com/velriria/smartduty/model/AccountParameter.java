/*
 * Holder for mobile, newMobile, idCardNo and userName, with plain getters and setters and no
 * checks on the values.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

/**
 * Serializable, so an instance can travel in an Intent extra or a Bundle.
 */
public class AccountParameter implements Serializable {

    private String mobile;
    private String newMobile;
    private String idCardNo;
    private String userName;

    public String getMobile() {
        return mobile;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
