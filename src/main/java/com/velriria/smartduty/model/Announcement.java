/*
 * Serializable data holder for one announcement, exposing each field both as a public field and
 * through a getter and setter.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

/**
 * The fields have no defaults, so any value the source omits stays null, unlike Comment or Topic,
 * whose strings start empty.
 */
public class Announcement implements Serializable {
    /**公告大类*/
    public String jmsType;
    public String projectCode;
    public String title;//公告标题
    public String textContent;//公文正文
    public String annoUrl;//公告url
    public String annoId;//公告id
    public String textContentNoHtml;//去掉HTML标签的公文正文
    /**
     * The publish date is kept as a raw string and never parsed into a date type here.
     */
    public String publishDate;//公告发布时间

    public String getJmsType() {
        return jmsType;
    }

    public void setJmsType(String jmsType) {
        this.jmsType = jmsType;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
