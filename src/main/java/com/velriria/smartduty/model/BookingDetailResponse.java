/*
 * Response wrapper whose single result reuses BookingListResponse.BookingInfo, so a detail and a
 * list entry share one field set.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class BookingDetailResponse extends BaseResponse {
    private BookingListResponse.BookingInfo result;

    public BookingListResponse.BookingInfo getResult() {
        return result;
    }

    public void setResult(BookingListResponse.BookingInfo result) {
        this.result = result;
    }
}
