/*
 * Response whose result is a list of AuditRecords, each with a user id, status, description and
 * creation date, all kept as strings.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class AuditStatusResponse extends BaseResponse {

    private List<AuditRecord> result;

    public List<AuditRecord> getResult() {
        return result;
    }

    /**
     * Getters only; status and createDate stay as raw strings and are not parsed here.
     */
    public static class AuditRecord {
        private String userId;
        private String status;
        private String description;
        private String createDate;

        public String getUserId() {
            return userId;
        }

        public String getStatus() {
            return status;
        }

        public String getDescription() {
            return description;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
