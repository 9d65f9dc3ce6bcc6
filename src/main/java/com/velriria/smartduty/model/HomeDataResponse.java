/*
 * Response wrapper for the home screen. Its result holds a HomeData with several lists, and isAuth
 * carries an authorization code as a String. HomeData groups banners, activities, announcements,
 * projects and houses. Each of these lists is public and null until filled.
 */
package com.velriria.smartduty.model;

import com.velriria.smartduty.base.request.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Description:首页数据
 */

public class HomeDataResponse extends BaseResponse {
    /**
     * This is the same serialVersionUID value that AuthResponse and ResultResponse use. It only
     * needs to stay fixed for this class so that serialized forms still match.
     */
    private static final long serialVersionUID = 882124178173260431L;

    public HomeData result;
    /**
     * This is a String here, unlike AuthResponse's Integer isAuth, so checks on it are text
     * comparisons.
     */
    public String isAuth;

    /**
     * Static accessor for the constant; it is not an instance property.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public HomeData getResult() {
        return result;
    }

    public void setResult(HomeData result) {
        this.result = result;
    }

    /**
     * Inner rather than static, so a HomeData holds a reference to its enclosing response and
     * can't be created without one.
     */
    public class HomeData implements Serializable {
        public List<BannerItem> projects;
        /**
         * partyMasses has no getter or setter, so it is reached as a public field.
         */
        public List<BannerItem> partyMasses;//党群组织
        public List<ActivityInfo> activity;
        public List<Customization> optimized;
        public List<Banner2> banners;
        public List<AnnouncementInfo> annos;//社区公告
        public List<House2> userHouses;//同住联
        public List<ProjectInfo> officeProjects;

        public List<BannerItem> getProjects() {
            return projects;
        }

        public void setProjects(List<BannerItem> projects) {
            this.projects = projects;
        }

        public List<Banner2> getBanners() {
            return banners;
        }

        public void setBanners(List<Banner2> banners) {
            this.banners = banners;
        }

        public List<AnnouncementInfo> getAnnos() {
            return annos;
        }

        public void setAnnos(List<AnnouncementInfo> annos) {
            this.annos = annos;
        }

        public List<House2> getUserHouses() {
            return userHouses;
        }

        public void setUserHouses(List<House2> userHouses) {
            this.userHouses = userHouses;
        }

        public List<ProjectInfo> getOfficeProjects() {
            return officeProjects;
        }

        public void setOfficeProjects(List<ProjectInfo> officeProjects) {
            this.officeProjects = officeProjects;
        }

        public List<ActivityInfo> getActivity() {
            return activity;
        }

        public void setActivity(List<ActivityInfo> activity) {
            this.activity = activity;
        }

        public List<Customization> getOptimized() {
            return optimized;
        }

        public void setOptimized(List<Customization> optimized) {
            this.optimized = optimized;
        }
    }
}
