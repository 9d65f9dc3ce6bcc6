package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class NoticeListResponse extends BaseResponse {

    /**
     * Null when absent.
     */
    private List<NoticeItem> result;

    public List<NoticeItem> getResult() {
        return result;
    }

    public void setResult(List<NoticeItem> result) {
        this.result = result;
    }

}
