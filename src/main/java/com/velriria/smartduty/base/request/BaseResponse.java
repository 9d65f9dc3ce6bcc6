/*
 * Holds the status fields shared by response models; ApplyDetail, ArticleReleaseListResponse,
 * AuditStatusResponse and CategoryResponse extend it.
 */
package com.velriria.smartduty.base.request;

import java.io.Serializable;

/**
 * 所有接口响应的基类。code 为 10000 表示成功，否则 desc 是错误描述；各子类自带 result
 */
public class BaseResponse implements Serializable {

    public int code;
    public String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
