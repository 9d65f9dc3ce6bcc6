/*
 * Response whose result is a list of community topics.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class TopicListResponse2 extends BaseResponse{
    public List<CommunityItem.Topic> result;
}
