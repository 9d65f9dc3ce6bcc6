/*
 * Response carrying a list of Articles.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ArticleReleaseListResponse extends BaseResponse {

    private List<Article> result;

    public List<Article> getResult() {
        return result;
    }

    /**
     * Serializable because UseImmediatelyActivity receives an Article as an Intent extra and turns
     * its passCode into a QR code.
     */
    public static class Article implements Serializable {
        public int passId;
        public String status;
        public String passDate;
        public String houseName;
        public String passCode;
    }
}
