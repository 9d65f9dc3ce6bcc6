/*
 * Response wrapper carrying a single AnnouncementResult as its result, null until set; shared
 * fields come from BaseResponse.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class AnnouncementDetailResponse extends BaseResponse {
    private AnnouncementResult result;

    public AnnouncementResult getResult() {
        return result;
    }

    public void setResult(AnnouncementResult result) {
        this.result = result;
    }
}
