/*
 * BaseResponse whose result is a public string-to-string map, without a getter.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.Map;

public class UploadResponse extends BaseResponse {

    public Map<String, String> result;
}
