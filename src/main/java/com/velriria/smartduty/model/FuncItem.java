package com.velriria.smartduty.model;

public class FuncItem {

    private String title;
    private String imageId;
    private String funIdentity;
    private String categoryCode;
    private int group;
    private boolean groupId;
    private String groupTitle;

    public String getTitle() {
        return title;
    }

    public String getImageId() {
        return imageId;
    }

    public String getFunIdentity() {
        return funIdentity;
    }

    public int getGroup() {
        return group;
    }

    public boolean getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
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

    public void setGroupId(boolean groupId) {
        this.groupId = groupId;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
