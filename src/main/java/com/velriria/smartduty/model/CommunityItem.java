/*
 * One entry of a community feed that holds either a topic or a block of hot circles. itemType
 * tells the list adapter which one to show, through MultiItemEntity. The nested Topic and Circle
 * classes carry the feed data and turn their coded string flags into booleans.
 */
package com.velriria.smartduty.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velriria.horoysdk.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CommunityItem implements MultiItemEntity {

    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_HOT_CIRCLE = 2;

    /**
     * Defaults to TYPE_TOPIC. Set it to TYPE_HOT_CIRCLE when filling hotCircle, because
     * getItemType reports only this field and never checks which object is set.
     */
    public int itemType = TYPE_TOPIC;

    public Topic topic;
    public HotCircleBlock hotCircle;

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class HotCircleBlock {
        public List<Circle> hotCircleList;
    }

    public static class Topic {
        public int topicId;
        public int circleId;
        public int userId;
        public String headImgUrl;
        public String userName;
        public String content;
        public String imgUrl;
        public int pageViews;
        public int belaudCount;
        public int commentCount;
        public long createDate;
        public String isBelaud;
        public String circleName;
        public String circleImg;
        public String isFavorite;
        public String shareUrl;

        public boolean getIsFavorite() {
            // Only "01" means favorited; the constructor's default "00" and any other value read
            // as false.
            return !StringUtils.isBlank(isFavorite) && isFavorite.equals("01");
        }

        /**
         * Uses the same coding as getIsFavorite: "01" is true, and the default "00" is false.
         */
        public boolean getIsBelaud() {
            return !StringUtils.isBlank(isBelaud) && isBelaud.equals("01");
        }

        public Topic() {
            this.headImgUrl = "";
            this.userName = "";
            this.content = "";
            this.imgUrl = "";
            this.isBelaud = "00";
            this.circleName = "";
            this.circleImg = "";
            this.isFavorite = "00";
            this.shareUrl = "";
        }
    }

    public static class Circle implements Serializable {
        public String circleImg;
        public String circleName;
        public String circleDetail;
        //圈子ID
        public int circleId;
        //创建人ID
        public int createUserId;
        public int topicAccount;
        public int circleAttention;
        /**
         * 是否关注（01关注中，02已关注）
         */
        public String isAttention;
        //圈子 0私用
        public int publish;
        //分享地址
        public String shareUrl;

        public Circle() {
            this.circleImg = "";
            this.circleName = "";
            this.circleDetail = "";
            this.shareUrl = "";
        }

        /**
         * Only "02" counts as following, and "01" is reported separately by getIsVerifying, so the
         * two can never both be true.
         */
        public boolean getIsAttention() {
            return !StringUtils.isBlank(isAttention) && isAttention.equals("02");
        }

        public boolean getIsVerifying() {
            return !StringUtils.isBlank(isAttention) && isAttention.equals("01");
        }

        /**
         * publish is an int that defaults to 0, so a circle whose data never sets it reads as
         * private.
         */
        public boolean getIsPrivate() {
            return publish == 0;
        }
    }
}
