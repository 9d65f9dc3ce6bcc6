/*
 * Holds one private boolean, set when the object is constructed.
 */
package com.velriria.smartduty.event;

public class BlockFlag {

    private boolean enabled = false;

    public BlockFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
