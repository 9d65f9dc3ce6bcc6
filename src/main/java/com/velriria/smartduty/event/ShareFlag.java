/*
 * Holds one boolean, set by the constructor and read with getEnabled.
 */
package com.velriria.smartduty.event;

public class ShareFlag {

    private boolean enabled = false;

    public boolean getEnabled() {
        return enabled;
    }

    public ShareFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
