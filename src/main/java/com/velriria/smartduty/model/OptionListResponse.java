/*
 * Response wrapper whose result is a list of PageItem entries, reached through a getter and
 * setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class OptionListResponse extends BaseResponse {


    /**
     * List of PageItem entries. Null when absent.
     */
    private List<PageItem> result;

    public List<PageItem> getResult() {
        return result;
    }

    public void setResult(List<PageItem> result) {
        this.result = result;
    }
}
