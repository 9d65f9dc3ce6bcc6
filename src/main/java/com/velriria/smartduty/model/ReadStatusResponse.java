/*
 * Response whose result holds four read-state flags as strings.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

public class ReadStatusResponse extends BaseResponse {
    public ReadStatus result;

    public static class ReadStatus {
        public String isRead;
        public String isReadComment;
        public String isReadBelaud;
        public String isReadCheck;

        /**
         * The flags start empty rather than null, so a default instance never holds a null flag.
         */
        public ReadStatus(){
            isRead = "";
            isReadComment = "";
            isReadBelaud = "";
            isReadCheck = "";
        }
    }
}
