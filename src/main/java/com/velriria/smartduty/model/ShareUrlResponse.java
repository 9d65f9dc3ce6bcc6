/*
 * Response wrapper whose result is one ShareObject, reached through a getter and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class ShareUrlResponse extends BaseResponse {
    private ShareObject result;

    public ShareObject getResult() {
        return result;
    }

    public void setResult(ShareObject result) {
        this.result = result;
    }
}
