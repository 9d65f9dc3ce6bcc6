package com.velriria.smartduty.model;

import java.util.List;

/**
 * Holds two BannerItem lists, result and list. Each getter returns its own field, and either may
 * be null.
 */
public class ResultBody {

    private List<BannerItem> result;
    private List<BannerItem> list;

    public List<BannerItem> getResult() {
        return result;
    }

    public List<BannerItem> getList() {
        return list;
    }
}
