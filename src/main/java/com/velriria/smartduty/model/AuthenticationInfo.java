/*
 * Serializable, read-only holder of a project code and a name.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class AuthenticationInfo implements Serializable {

    private String projectCode;
    private String name;

    public String getProjectCode() {
        return projectCode;
    }

    public String getName() {
        return name;
    }
}
