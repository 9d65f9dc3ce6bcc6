/*
 * Response whose result is a CommunityDetail, exposed both as a public field and through a getter
 * and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class DetailResponse extends BaseResponse {

    public CommunityDetail result;

    public CommunityDetail getResult() {
        return result;
    }

    public void setResult(CommunityDetail result) {
        this.result = result;
    }
}
