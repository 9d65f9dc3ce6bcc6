/*
 * Response carrying a single community topic as its result.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class TopicResponse extends BaseResponse {
    public CommunityItem.Topic result;
}
