/*
 * Serializable description of one function entry. Its naming, project, icon, ordering and
 * per-channel settings are private fields behind getter and setter pairs that neither check nor
 * convert. Every field starts null except funId, which starts at 0.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class FunctionInfo implements Serializable {

    /**
     * funType : 物业缴费
     * funName :
     * projectName :
     * projectCode : 0000010001
     * funId : 1
     * funProjctId : xxxxx
     */

    private String funType;
    /**
     * funName, projectName and displayName are separate Strings, and nothing here falls back from
     * one to another when one is null.
     */
    private String funName;
    private String projectName;
    /**
     * The project code is text, so leading zeros such as those in 0000010001 survive.
     */
    private String projectCode;
    private String funIcon;//图标地址
    private String funIdentity;
    /**
     * This is the only numeric field, so an id of 0 can't be told apart from an unset one here.
     */
    private int funId;
    private String funProjctId;
    private String displayName;
    /**
     * isIndex, enableWechat and enableApp are kept as raw Strings, so any yes/no check has to
     * compare text.
     */
    private String isIndex;
    /**
     * The order is a String, and comparing it as text is lexical, so "10" sorts before "9".
     */
    private String funOrder;
    private String enableWechat;
    private String enableApp;
    private String categoryCode;

    public String getFunType() {
        return funType;
    }

    public void setFunType(String funType) {
        this.funType = funType;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getFunIcon() {
        return funIcon;
    }

    public void setFunIcon(String funIcon) {
        this.funIcon = funIcon;
    }

    public String getFunIdentity() {
        return funIdentity;
    }

    public void setFunIdentity(String funIdentity) {
        this.funIdentity = funIdentity;
    }

    public int getFunId() {
        return funId;
    }

    public void setFunId(int funId) {
        this.funId = funId;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getFunProjctId() {
        return funProjctId;
    }

    public void setFunProjctId(String funProjctId) {
        this.funProjctId = funProjctId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIsIndex() {
        return isIndex;
    }

    public void setIsIndex(String isIndex) {
        this.isIndex = isIndex;
    }

    public String getFunOrder() {
        return funOrder;
    }

    public void setFunOrder(String funOrder) {
        this.funOrder = funOrder;
    }

    public String getEnableWechat() {
        return enableWechat;
    }

    public void setEnableWechat(String enableWechat) {
        this.enableWechat = enableWechat;
    }

    public String getEnableApp() {
        return enableApp;
    }

    public void setEnableApp(String enableApp) {
        this.enableApp = enableApp;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
