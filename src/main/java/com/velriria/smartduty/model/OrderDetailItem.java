/*
 * One entry of an order's detail list: status, dealNotes, description, userMobile and createDate,
 * all strings with getters only. The date stays a string, so no parsing happens here.
 */
package com.velriria.smartduty.model;

public class OrderDetailItem {

    private String status;
    private String dealNotes;
    private String description;
    private String userMobile;
    private String createDate;

    public String getStatus() {
        return status;
    }

    public String getDealNotes() {
        return dealNotes;
    }

    public String getDescription() {
        return description;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getCreateDate() {
        return createDate;
    }
}
