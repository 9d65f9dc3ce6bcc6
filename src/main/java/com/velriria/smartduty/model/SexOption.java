/*
 * Immutable id and name pair set in the constructor; only the name can be read back.
 */
package com.velriria.smartduty.model;

public class SexOption {

    private int id;
    private String name;

    public SexOption(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
