/*
 * Wraps one integer id in a public field set by the constructor.
 */
package com.velriria.smartduty.event;

public class ItemRef {

    public int id = 0;

    public ItemRef(int id) {
        this.id = id;
    }
}
