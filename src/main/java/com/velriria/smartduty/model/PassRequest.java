/*
 * Request that inherits the signed header from RequestContext's no-arg constructor and adds a
 * passId, which is 0 until set.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.RequestContext;

public class PassRequest extends RequestContext {
    private int passId;

    public int getPassId() {
        return passId;
    }

    public void setPassId(int passId) {
        this.passId = passId;
    }
}
