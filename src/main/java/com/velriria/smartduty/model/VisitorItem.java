/*
 * Serializable visitor pass record with pass id and code, visitor data, end date and status, all
 * strings.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class VisitorItem implements Serializable {

    private String passId;
    private String passCode;
    /**
     * name and visitorName are separate fields. getName returns name, and visitorName has no
     * getter, so it is read as a public field.
     */
    private String name;
    public String visitorName;
    public String mobile;
    public String unitName;
    public String endEffectDate;
    private String visitorReason;
    public String status;

    public String getPassId() {
        return passId;
    }

    public String getPassCode() {
        return passCode;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getEndEffectDate() {
        return endEffectDate;
    }

    public String getVisitorReason() {
        return visitorReason;
    }

    public String getStatus() {
        return status;
    }
}
