/*
 * One topic or comment entry with its author, group, text, ids and status codes; two helpers read
 * the codes.
 */
package com.velriria.smartduty.model;

import com.velriria.horoysdk.util.StringUtils;

import java.util.List;

public class TopicInfo {
    public String userHeadImg = "";//用户头像
    public String userName = "";//用户名称
    public String circleName = "";//小组名称
    public String content = "";//评论内容
    public long createDate;//评论时间
    public List<BelaudInfo> belauds;
    public String topicContent = "";//话题内容
    public int circleId;
    public int toCommentId;
    public int topicId;
    public int userId;
    public String topicType = "";//话题类型 01、说说话题 02、圈子话题
    public String status = "";
    public String reason = "";//话题删除原因

    //是否是一条说说
    public boolean isSaySayTopic() {
        // A blank topicType gives false. Otherwise only the exact code "01" counts, so "02" or "
        // 01" both give false.
        if (!StringUtils.isBlank(topicType)) {
            return topicType.equals("01");
        }
        return false;
    }

    //话题是否被删除
    public boolean isTopicDeleted() {
        // Status "00" means deleted; a blank status or any other code gives false.
        if (!StringUtils.isBlank(status)) {
            return status.equals("00");
        }
        return false;
    }

    public static class BelaudInfo {
        public int userId;
        public String userName = "";
    }


}
