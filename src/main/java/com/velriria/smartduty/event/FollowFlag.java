/*
 * Holds one boolean, set by the constructor and read with getEnabled.
 */
package com.velriria.smartduty.event;

public class FollowFlag {

    private boolean enabled = false;

    public boolean getEnabled() {
        return enabled;
    }

    public FollowFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
