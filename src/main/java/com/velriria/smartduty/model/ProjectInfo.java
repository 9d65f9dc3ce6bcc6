/*
 * Serializable project record. projectCode and name are public and writable, while companyName is
 * private with a getter only.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class ProjectInfo implements Serializable {

    public String projectCode;
    public String name;
    private String companyName;

    public String getProjectCode() {
        return projectCode;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }
}
