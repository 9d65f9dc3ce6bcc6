/*
 * Serializable code and name pair; because the fields are public, the getters are not the only way
 * to read or change them.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class PageItem implements Serializable {

    public String configCode;
    public String configName;

    public String getConfigCode() {
        return configCode;
    }

    public String getConfigName() {
        return configName;
    }
}
