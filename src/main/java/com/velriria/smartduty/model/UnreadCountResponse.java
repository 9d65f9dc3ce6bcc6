/*
 * BaseResponse with a boxed Integer result, so getResult returns null rather than 0 when nothing
 * was set.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class UnreadCountResponse extends BaseResponse {

    private Integer result;

    public Integer getResult() {
        return result;
    }
}
