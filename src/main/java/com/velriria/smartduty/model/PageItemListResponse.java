/*
 * Response wrapper whose result is a list of PageItem entries, both public and with accessors.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class PageItemListResponse extends BaseResponse {

    public List<PageItem> result;

    public List<PageItem> getResult() {
        return result;
    }

    public void setResult(List<PageItem> result) {
        this.result = result;
    }
}
