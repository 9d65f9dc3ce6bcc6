/*
 * A comment on a topic, with its author, reply target, nested replies and like state; its string
 * fields start empty.
 */
package com.velriria.smartduty.model;

import com.velriria.horoysdk.util.StringUtils;

import java.util.List;

public class Comment implements Cloneable{

    public int commentId;

    public int topicId;
    public int toUserId;
    public String fromUserName;
    public String fromUserImg;
    public String toUserName;
    public String toUserImg;
    public int fromUserId;
    public long createDate;
    public int parentCommentId;
    /**
     * Replies use the same type, so a comment tree can nest to any depth.
     */
    public List<Comment> hryofficeTopicComments;
    public String content;
    //楼层
    public int floor;
    //点赞
    public int likesCount;
    //点赞状态；1-已点赞
    public String likeStatus;

    public Comment() {
        this.fromUserName = "";
        this.fromUserImg = "";
        this.toUserName = "";
        this.toUserImg = "";
        this.content = "";
    }

    /**
     * Only the exact string "1" counts as liked; null, blank or any other value reads as not
     * liked.
     */
    public boolean isBelaud() {
        return !StringUtils.isBlank(likeStatus) && likeStatus.equals("1");
    }

    @Override
    public Comment clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the copy shares its hryofficeTopicComments list with the
        // original.
        return (Comment) super.clone();
    }
}
