/*
 * Code and name pair, both strings, exposed through getters only.
 */
package com.velriria.smartduty.model;

public class ItemDetail {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
