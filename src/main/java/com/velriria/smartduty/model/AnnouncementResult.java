/*
 * Plain holder for a mobile number, sex, nickname and head image URL.
 */
package com.velriria.smartduty.model;

public class AnnouncementResult {

    /**
     * mobile can be read but, unlike the other three fields, not set through a method.
     */
    private String mobile;
    private String sex;
    private String nickName;
    private String headImgUrl;

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
