package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

/**
 * 公共信息 提交订单数据
 */
public class ItemListResponse extends BaseResponse {



    /**
     * Public and also exposed through accessors; both reach the same list.
     */
    public List<CompanyItem> result;


    public List<CompanyItem> getResult() {
        return result;
    }

    public void setResult(List<CompanyItem> result) {
        this.result = result;
    }


}
