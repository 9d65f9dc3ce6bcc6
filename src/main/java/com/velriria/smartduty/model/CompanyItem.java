/*
 * Serializable holder for project and house names, status, house code, relation type and user id.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class CompanyItem implements Serializable {

    /**
     * projectName is public with no getter; houseName and status are public and also have getters.
     */
    public String projectName;
    public String houseName;
    public String status;
    private String houseCode;
    private String relationType;
    private String userId;

    public String getHouseCode() {
        return houseCode;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getRelationType() {
        return relationType;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }
}
