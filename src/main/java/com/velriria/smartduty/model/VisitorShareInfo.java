/*
 * Serializable pair of a visitor pass item and its share object, both null until set through their
 * setters.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class VisitorShareInfo implements Serializable {

    private VisitorItem visitorPassInfo;
    /**
     * Named shareUrl but typed ShareObject, the same type ShareUrlResponse returns.
     */
    private ShareObject shareUrl;

    public VisitorItem getVisitorPassInfo() {
        return visitorPassInfo;
    }

    public void setVisitorPassInfo(VisitorItem visitorPassInfo) {
        this.visitorPassInfo = visitorPassInfo;
    }

    public ShareObject getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareObject shareUrl) {
        this.shareUrl = shareUrl;
    }
}
