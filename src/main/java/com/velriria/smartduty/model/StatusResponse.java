/*
 * Response wrapper whose result carries one status string, empty until filled.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class StatusResponse extends BaseResponse {

    public StatusResult result;


    public static class StatusResult {
        public String status = "";
    }

}
