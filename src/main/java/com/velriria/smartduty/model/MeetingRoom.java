/*
 * Serializable description of a room: int id and galleryful, plus string name, projectCode, area,
 * type, imgs, facilitys and openTimes. Everything except unavailableData is private with a getter;
 * unavailableData is a public list with no getter, read and written directly.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;
import java.util.List;

public class MeetingRoom implements Serializable {

    private int id;
    private String name;
    private String projectCode;
    private int galleryful;
    private String area;
    private String type;
    private String imgs;
    private String facilitys;
    private String openTimes;
    /**
     * Null until assigned, because no empty list is created here.
     */
    public List<String> unavailableData;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public int getGalleryful() {
        return galleryful;
    }

    public String getArea() {
        return area;
    }

    public String getType() {
        return type;
    }

    public String getImgs() {
        return imgs;
    }

    public String getFacilitys() {
        return facilitys;
    }

    public String getOpenTimes() {
        return openTimes;
    }
}
