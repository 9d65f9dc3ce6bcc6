/*
 * Response wrapper whose result is a page object, with the announcements in its results list.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.util.List;

public class AnnouncementListResponse extends BaseResponse {
    private AnnouncementPage result;
    public AnnouncementPage getResult() {
        return result;
    }
    public void setResult(AnnouncementPage result) {
        this.result = result;
    }

    /**
     * AnnouncementPage is an inner, non-static class, so creating one needs an enclosing
     * AnnouncementListResponse instance.
     */
    public class AnnouncementPage{
        private List<Announcement> results;
        public List<Announcement> getResults() {
            return results;
        }

        public void setResults(List<Announcement> results) {
            this.results = results;
        }
    }

}
