/*
 * Response whose result lists CategoryGroups, each a category name with its item names.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CategoryResponse extends BaseResponse {

    private List<CategoryGroup> result;

    public List<CategoryGroup> getResult() {
        return result;
    }

    public static class CategoryGroup {
        private String category;
        /**
         * Declared as ArrayList, so callers get a type they can pass where an ArrayList is
         * required.
         */
        private ArrayList<String> items;

        public String getCategory() {
            return category;
        }

        public ArrayList<String> getItems() {
            return items;
        }
    }
}
