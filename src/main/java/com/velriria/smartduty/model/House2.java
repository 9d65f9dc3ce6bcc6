/*
 * Holds a unit code, unit name and int floor, all getter-only; floor is 0 if never set.
 */
package com.velriria.smartduty.model;

public class House2 {

    private String unitCode;
    private String unitName;
    private int floor;

    public String getUnitCode() {
        return unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getFloor() {
        return floor;
    }
}
