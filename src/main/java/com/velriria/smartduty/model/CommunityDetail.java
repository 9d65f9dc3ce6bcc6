/*
 * Public-field holder for version, versionUrl, updateType and a description.
 */
package com.velriria.smartduty.model;

public class CommunityDetail {

    public String version;
    public String versionUrl;
    public String updateType;
    public String descreption;
}
