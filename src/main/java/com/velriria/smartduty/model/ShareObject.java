/*
 * Serializable share content: url, title, desc and icon strings, private with getters only. No
 * setter or constructor assigns them.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class ShareObject implements Serializable {

    private String url;
    private String title;
    private String desc;
    private String icon;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }
}
