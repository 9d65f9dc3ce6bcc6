/*
 * Serializable comment with nickname, head image URL, content and a reply time as a long.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class CommentItem implements Serializable {

    public String nickName;
    public String headImgUrl;
    public String commentContent;
    public long replyTime;
}
