package com.velriria.smartduty.model;

/**
 * Banner holder with public fields; getters exist only for imgs and title.
 */
public class BannerItem {

    public String title;
    public String subTitle;
    public String bannerImg;
    public String imgs;
    public String linkAddr;
    public String url;

    public String getImgs() {
        return imgs;
    }

    public String getTitle() {
        return title;
    }
}
