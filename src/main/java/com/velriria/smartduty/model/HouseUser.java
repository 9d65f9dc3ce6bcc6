/*
 * Read-only record of one user linked to a house: link id, user id and name, relation type and
 * status, all strings exposed only through getters.
 */
package com.velriria.smartduty.model;

public class HouseUser {

    private String userHouseId;
    private String userId;
    private String userName;
    private String relationType;
    private String status;

    public String getUserHouseId() {
        return userHouseId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRelationType() {
        return relationType;
    }

    public String getStatus() {
        return status;
    }
}
