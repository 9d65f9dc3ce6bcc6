/*
 * Response whose result is one PassDetail: goods list, house name, pass date and pass image.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class ApplyDetail extends BaseResponse {

    private PassDetail result;

    public PassDetail getResult() {
        return result;
    }

    /**
     * Static, so it can be created without an ApplyDetail instance; it has getters only.
     */
    public static class PassDetail {
        private List<PassGoods> goods;
        private String houseName;
        private String passDate;
        private String passImage;

        public List<PassGoods> getGoods() {
            return goods;
        }

        public String getHouseName() {
            return houseName;
        }

        public String getPassDate() {
            return passDate;
        }

        public String getPassImage() {
            return passImage;
        }
    }
}
