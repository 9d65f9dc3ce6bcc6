/*
 * Response whose result is a list of community circles.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class CircleListResponse extends BaseResponse {
    public List<CommunityItem.Circle> result;
}
