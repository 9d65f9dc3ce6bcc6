/*
 * Serializable record of an uploaded photo's id, path, bucket name and take time.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

/**
 * Description:上传照片的文件信息
 */

public class FileInfo implements Serializable{

    public String id = "";
    public String path = "";
    public String bucketName = "";
    public long takeDate = 0;


    /**
     * Overwrites all four defaults, so passing null leaves a field null despite its ""
     * initializer.
     */
    public FileInfo(String id, String path, String bucketName, long takeDate) {
        this.id = id;
        this.path = path;
        this.bucketName = bucketName;
        this.takeDate = takeDate;
    }
}
