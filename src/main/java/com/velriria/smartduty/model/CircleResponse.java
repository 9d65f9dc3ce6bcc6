/*
 * Response carrying a single community circle as its result.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class CircleResponse extends BaseResponse {
    public CommunityItem.Circle result;
}
