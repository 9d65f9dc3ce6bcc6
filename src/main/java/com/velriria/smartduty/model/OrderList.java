package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * BaseResponse with two levels named result: getResult gives an OrderPage, and that page's own
 * getResult gives the list of WorkOrderDetail rows.
 */
public class OrderList extends BaseResponse {

    private OrderPage result;

    public OrderPage getResult() {
        return result;
    }

    public static class OrderPage {
        private List<WorkOrderDetail> result;

        public List<WorkOrderDetail> getResult() {
            return result;
        }
    }

    /**
     * Serializable row. type and status are public fields without getters, while id is private and
     * readable only through getId.
     */
    public static class WorkOrderDetail implements Serializable {
        private String id;
        public String type;
        public String status;
        public String serviceName;
        public String content;
        public String dateTime;

        public String getId() {
            return id;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getContent() {
            return content;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
