/*
 * Response wrapper whose result is a list of CompanyItem entries, reached through a getter and
 * setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class NoticeListResponse extends BaseResponse {

    private List<CompanyItem> result;

    public List<CompanyItem> getResult() {
        return result;
    }

    public void setResult(List<CompanyItem> result) {
        this.result = result;
    }

}
