/*
 * Response wrapper whose public result is a list of TopicInfo entries.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

/**
 * Description:圈子话题列表
 */

public class TopicListResponse extends BaseResponse {
    public List<TopicInfo> result;
}
