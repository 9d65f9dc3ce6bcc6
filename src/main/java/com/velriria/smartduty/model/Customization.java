/*
 * Serializable item with title, images, address, tel, label, readCount, belaudCount, commentCount,
 * two user-id ints and an embedded comment list.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;
import java.util.List;

public class Customization implements Serializable {

    public int id;
    public String title;
    public String imgs;
    public String address;
    private String tel;
    public String label;
    public int readCount;
    public int belaudCount;
    public int commentCount;
    private int favoriteUserId;
    private int belaudUserId;
    /**
     * CommentItem is Serializable too, so the comments do not block serializing the whole object.
     */
    public List<CommentItem> commentList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgs() {
        return imgs;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getLabel() {
        return label;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getBelaudCount() {
        return belaudCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFavoriteUserId() {
        return favoriteUserId;
    }

    public int getBelaudUserId() {
        return belaudUserId;
    }

    /**
     * commentCount is the only value with a setter; the private fields tel, favoriteUserId and
     * belaudUserId can only be read.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
