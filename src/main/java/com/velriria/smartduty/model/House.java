/*
 * Holds a house code and name, readable only through getters, with no setters or constructor.
 */
package com.velriria.smartduty.model;

public class House {

    private String houseCode;
    private String houseName;

    public String getHouseCode() {
        return houseCode;
    }

    public String getHouseName() {
        return houseName;
    }
}
