/*
 * Keeps JPush targeting in line with app state: an alias from the login session and a tag for the
 * selected project, both removed by clearTagsAndAlias. bindAlias does nothing while no one is
 * logged in, and addProjectTag does nothing while no project is selected.
 */
package com.velriria.smartduty.routing;

import cn.jpush.android.api.JPushInterface;

import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.UserInfo;

import java.util.HashSet;
import java.util.Set;

public class JPushHelper {

    // 绑定别名
    public static void bindAlias() {
        if (LoginManager.getInstance().isLoggedIn()) {
            try {
                UserInfo userInfo = LoginManager.getInstance().getUserInfo();
                // The alias is the user id, an underscore, then the mobile number without its
                // first character: user id 7 with mobile "15550001" gives "7_5550001". A null or
                // empty mobile throws, and the catch then skips binding.
                String alias = userInfo.getUserId() + "_" + userInfo.getMobile().substring(1, userInfo.getMobile().length());
                JPushInterface.setAlias(BaseApplication.application, 0, alias);
            } catch (Exception e) {
            }
        }
    }

    // 添加项目标签
    public static void addProjectTag() {
        if (ProjectManager.getInstance().getSelectedProject() != null) {
            try {
                Set<String> tagSet = new HashSet<>();
                // Adds to the existing tags rather than replacing them; project code "A01" yields
                // the tag "proj_A01".
                tagSet.add("proj_" + ProjectManager.getInstance().getSelectedProjectCode());
                JPushInterface.addTags(BaseApplication.application, 0, tagSet);
            } catch (Exception e) {
            }
        }
    }

    public static void clearTagsAndAlias() {
        // Removes every tag and the alias, undoing both methods above.
        JPushInterface.cleanTags(BaseApplication.application, 1);
        JPushInterface.deleteAlias(BaseApplication.application, 2);
    }
}
