/*
 * Response wrapper holding a list of AuthenticationInfo entries as its result, reached only
 * through its getter and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class ItemListResponse3 extends BaseResponse {
    private List<AuthenticationInfo> result;
    public List<AuthenticationInfo> getResult() {
        return result;
    }

    public void setResult(List<AuthenticationInfo> result) {
        this.result = result;
    }
}
