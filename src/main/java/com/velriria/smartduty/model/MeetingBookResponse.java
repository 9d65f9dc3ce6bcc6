/*
 * Response wrapper for a room booking. Its result pairs one MeetingBookDetail with the list of
 * units, each with its floors.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

/**
 * 预约会议室结果信息
 */

public class MeetingBookResponse extends BaseResponse {
    public MeetingBookResult result;

    /**
     * Inner rather than static, so it needs an enclosing MeetingBookResponse to be constructed.
     */
    public class MeetingBookResult {
        public MeetingBookDetail MeetingBookDetails;
        public List<UnitInfo> units;
    }


    /**
     * Like BookingInfo, but bookTimes is an int and there are extra unit, floor and share-link
     * fields.
     */
    public static class MeetingBookDetail {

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
         * unitCode: 单元编号
         * unitName: 单元名称
         * floor: 楼层编号
         */


        public int id;
        public int roomId;
        public int userId;
        public String projectCode = "";
        public String linkMan = "";
        public String linkPhone = "";
        public String phone = "";
        public String beginDate = "";
        public String endDate = "";
        public String price = "";
        public String subject = "";
        /**
         * name has no default, so unlike the other text fields it starts null.
         */
        public String name;
        public int bookTimes;
        public String status = "";
        public String createTime = "";
        public String unitCode = "";
        public String unitName = "";
        public String floor = "";
        public String shareUrl = "";
    }

    public static class UnitInfo {
        public String unitName = "";
        public String unitCode = "";//单元编号
        /**
         * floors starts null until filled, while the unit name and code start empty.
         */
        public List<String> floors;//楼层编号
    }
}
