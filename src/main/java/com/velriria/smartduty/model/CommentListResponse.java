/*
 * Response wrapper holding a list of CommentItem values as its result, reached through its getter
 * and setter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class CommentListResponse extends BaseResponse {
    private List<CommentItem> result;
    public List<CommentItem> getResult() {
        return result;
    }
    public void setResult(List<CommentItem> result) {
        this.result = result;
    }
}
