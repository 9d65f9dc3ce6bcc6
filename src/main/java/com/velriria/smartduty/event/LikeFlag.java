/*
 * Holds one boolean, set by the constructor and read with getEnabled.
 */
package com.velriria.smartduty.event;

public class LikeFlag {

    private boolean enabled = false;

    public boolean getEnabled() {
        return enabled;
    }

    public LikeFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
