/*
 * Response wrapper whose result is a list of Customization entries, the same type HomeData uses
 * for its optimized list.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

/**
 * 与用户相关的定制消息
 */

public class OptimizedListResponse extends BaseResponse {

    private List<Customization> result;


    public List<Customization> getResult() {
        return result;
    }

    public void setResult(List<Customization> result) {
        this.result = result;
    }
}
