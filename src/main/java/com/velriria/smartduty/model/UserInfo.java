/*
 * User record: userId, sessionId, userName and mobile are public fields, while nickName,
 * headImgUrl and sex are private with setters. sessionId has no getter, and sex can be set but
 * never read back through this class.
 */
package com.velriria.smartduty.model;

public class UserInfo {

    public String userId;
    public String sessionId;
    public String userName;
    public String mobile;
    private String nickName;
    private String headImgUrl;
    private String sex;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
