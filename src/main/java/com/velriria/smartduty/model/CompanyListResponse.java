/*
 * Response wrapper that holds a list of Company entries, each a settled-company number and a name
 * behind getters and setters.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CompanyListResponse extends BaseResponse {
    private List<Company> result;


    public List<Company> getResult() {
        return result;
    }

    public void setResult(List<Company> result) {
        this.result = result;
    }

    /**
     * Inner rather than static, so each Company keeps a reference to an enclosing
     * CompanyListResponse and needs one to be constructed.
     */
    public class Company implements Serializable{
        private String settledCompanyNo;
        private String name;

        public String getSettledCompanyNo() {
            return settledCompanyNo;
        }

        public void setSettledCompanyNo(String settledCompanyNo) {
            this.settledCompanyNo = settledCompanyNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
