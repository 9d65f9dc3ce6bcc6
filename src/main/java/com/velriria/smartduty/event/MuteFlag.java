/*
 * ApplyReleaseActivity posts it with true on EventBus after creating a pass.
 */
package com.velriria.smartduty.event;

public class MuteFlag {

    private boolean enabled = false;

    public MuteFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
