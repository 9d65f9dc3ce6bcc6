/*
 * Mutable entry for a function menu: each setter stores one field and the getters read them back.
 * The group, groupHeader and groupTitle fields let one list mix header rows with item rows.
 * categoryCode can be written but has no getter, so nothing reads it through this class.
 */
package com.velriria.smartduty.model;

public class FuncItem {

    private String title;
    private String imageUrl;
    private String funIdentity;
    private String categoryCode;
    /**
     * Stays 0 when setGroup is never called.
     */
    private int group;
    /**
     * Defaults to false, so an entry is a plain item unless setGroupHeader(true) is called.
     */
    private boolean groupHeader;
    private String groupTitle;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFunIdentity() {
        return funIdentity;
    }

    public int getGroup() {
        return group;
    }

    public boolean isGroupHeader() {
        return groupHeader;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFunIdentity(String funIdentity) {
        this.funIdentity = funIdentity;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setGroupHeader(boolean groupHeader) {
        this.groupHeader = groupHeader;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
