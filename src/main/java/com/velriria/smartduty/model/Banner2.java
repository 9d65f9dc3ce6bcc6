/*
 * Holder of an image string and a URL; only imgs has a setter.
 */
package com.velriria.smartduty.model;

public class Banner2 {

    private String imgs;
    private String url;

    public String getImgs() {
        return imgs;
    }

    public String getUrl() {
        return url;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
