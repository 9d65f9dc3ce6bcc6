/*
 * Response wrapper whose result is a public list of Comment entries.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class CategoryListResponse extends BaseResponse {

    public List<Comment> result;

}
