/*
 * Serializable holder for one notice's fields. Each field is a String behind a plain getter and
 * setter, with no checks or conversion.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

/**
 * 通知信息
 */
public class AnnouncementInfo implements Serializable {

    private String jmsType;// 类型 02	公告，03	日常事务（账单）
    private String annoUrl;// 公告详情URL
    private String title;// 通知标题
    private String textContent;// 通知内容。
    /**
     * Kept apart from textContent. Nothing here strips HTML, so whoever fills the object supplies
     * both texts.
     */
    private String textContentNoHtml;
    private String annoId;
    /**
     * The publish date stays a String with no parsing. This field and every other one is null
     * until set.
     */
    private String publishDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJmsType() {
        return jmsType;
    }

    public void setJmsType(String jmsType) {
        this.jmsType = jmsType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getAnnoUrl() {
        return annoUrl;
    }

    public void setAnnoUrl(String annoUrl) {
        this.annoUrl = annoUrl;
    }

    public String getAnnoId() {
        return annoId;
    }

    public void setAnnoId(String annoId) {
        this.annoId = annoId;
    }

    public String getTextContentNoHtml() {
        return textContentNoHtml;
    }

    public void setTextContentNoHtml(String textContentNoHtml) {
        this.textContentNoHtml = textContentNoHtml;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
