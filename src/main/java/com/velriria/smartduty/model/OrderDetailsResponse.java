/*
 * BaseResponse whose result is an OrderInfo holding service name, content, report date, image URL
 * and a list of OrderDetailItem entries.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class OrderDetailsResponse extends BaseResponse {

    private OrderInfo result;

    public OrderInfo getResult() {
        return result;
    }

    /**
     * getList returns the stored reference itself, so it is null when no list was set.
     */
    public static class OrderInfo {
        private String serviceName;
        private String content;
        private String reportDate;
        private String imgUrl;
        private List<OrderDetailItem> list;

        public String getServiceName() {
            return serviceName;
        }

        public String getContent() {
            return content;
        }

        public String getReportDate() {
            return reportDate;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public List<OrderDetailItem> getList() {
            return list;
        }
    }
}
