/*
 * Response wrapper whose result is a list of BookingInfo, the serializable record of one
 * meeting-room booking.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Description:预约会议室列表
 */

public class BookingListResponse extends BaseResponse {
    public List<BookingInfo> result;

    /**
     * Static nested, so it can be built without an enclosing response; the int ids start at 0.
     */
    public static class BookingInfo implements Serializable {

        /**
         * id : 1
         * roomId : 1
         * userId : 1
         * projectCode : 123456
         * linkMan :
         * linkPhone :
         * phone :
         * beginDate :
         * endDate :
         * bookTimes :
         * price :
         * subject : 产品规划会议
         * name :
         * status: 00: 已预订；01：使用中；02：已完成；03：已取消；04：已过期
         * createTime :
         */


        public int id;
        public int roomId;
        public int userId;
        /**
         * Every text field, dates and price included, starts as an empty string and is stored
         * without parsing.
         */
        public String projectCode = "";
        public String linkMan = "";
        public String linkPhone = "";
        public String phone = "";
        public String beginDate = "";
        public String endDate = "";
        public String bookTimes = "";
        public String price = "";
        public String subject = "";
        public String name= "";
        public String status = "";
        public String createTime = "";
    }
}
