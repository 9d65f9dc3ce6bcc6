/*
 * Selectable category entry: a title, a group id and a checked flag, all settable.
 */
package com.velriria.smartduty.model;

public class CategoryItem {

    private String title;
    private int groupId;
    /**
     * Defaults to false until setChecked is called.
     */
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
