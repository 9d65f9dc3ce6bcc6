package com.velriria.smartduty.model;

import java.io.Serializable;

/**
 * 公共活动信息
 */

public class ActivityInfo implements Serializable{

    /**
     * activityId : 1
     * categoryCode : 01
     * title : 新春晚会
     * summary : 很有意义的活动
     * description : 尽情狂欢，玩的开心！
     * imgUrl :
     * addr :
     * sponsor :
     * beginDate : 2015-12-01T13:46:18
     * endDate : 2015-12-01T13:46:18
     * endEnrollDate : 2015-12-01T13:46:18
     * lowerLimitCount : null
     * upperLimitCount : null
     * favoriteCount : 1000
     * enrollCount : 30
     * readCount : 940
     * enrollUserId : 1,2,3
     * favoriteUserId : 2,3,4
     * shareCount : 20
     * belaudCount : 87
     * commentCount : 90
     * fee : 0
     * mobile :
     * content : 活动详情
     * status : 00
     */
    public String activityId;
    /**
     * Starts as an empty string rather than null, unlike most other String fields.
     */
    public String categoryCode = "";
    public String title;
    public String summary;
    public String description;
    public String imgUrl;
    public String addr;
    public String sponsor;
    /**
     * beginDate and endDate are longs, while endEnrollDate stays a String.
     */
    public long beginDate;
    public long endDate;
    public String endEnrollDate;
    public String lowerLimitCount;
    /**
     * Primitive int, so a missing value reads as 0, whereas lowerLimitCount is a String that can
     * be null.
     */
    public int upperLimitCount;
    public String favoriteCount;
    public int enrollCount;
    public String readCount;
    public String enrollUserId;
    public String favoriteUserId;
    public String shareCount;
    public String belaudCount;
    public String commentCount;
    public String fee;
    public String mobile;
    public String content;
    /**
     * Starts as an empty string, so comparisons against it never start from null.
     */
    public String status = "";

}
