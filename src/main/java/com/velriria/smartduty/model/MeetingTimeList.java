/*
 * BaseResponse whose result is a public list of strings with no getter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class MeetingTimeList extends BaseResponse {

    public List<String> result;
}
