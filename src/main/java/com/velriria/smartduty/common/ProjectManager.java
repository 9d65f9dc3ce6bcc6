/*
 * Keeps the list of office projects and the currently selected project, caching both in memory and
 * persisting them through SpUtils so they survive restarts. fetchProjects loads the list from
 * SmartDutyApi.getHomeData and hands a non-empty result to saveProjectList, which stores it as
 * JSON, drops the in-memory selection, adds the push tag and posts a TypeRef event on EventBus.
 * getProjectList and getSelectedProject lazily reload from preferences, and the selection is
 * restored from a saved project code or falls back to the first project. selectProject persists a
 * new code, and clearProjects wipes both stored keys and both caches.
 */
package com.velriria.smartduty.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.http.Marker;
import com.velriria.horoysdk.util.JsonUtils;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.event.TypeRef;
import com.velriria.smartduty.model.HomeDataResponse;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.routing.JPushHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

/**
 * 项目列表和选中项目管理器(Singleton).
 */

public class ProjectManager {
    private static volatile ProjectManager instance = null;

    /**
     * In-memory copy of the stored list; null until getProjectList reads it from preferences or
     * saveProjectList replaces it, and reset to null by clearProjects.
     */
    private ProjectList projectList = null;
    /**
     * Resolved selection cache; once null, getSelectedProject re-resolves it against the current
     * list.
     */
    private ProjectInfo selectedProject = null;

    private ProjectManager() {
    }

    /**
     * Double-checked locking on the volatile field, so the lock is only taken while no instance
     * exists yet.
     */
    public static ProjectManager getInstance() {
        if (instance == null) {
            synchronized (ProjectManager.class) {
                if (instance == null) {
                    instance = new ProjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * True from the start of fetchProjects until its onAfter runs.
     */
    public boolean updating = false;

    /**
     * The marker travels with the request to SmartDutyApi; onProjectList gets the fetched list, or
     * null when the request failed.
     */
    public abstract static class ProjectListCallback {
        public Marker from;

        public ProjectListCallback(@Nullable Marker from) {
            this.from = from;
        }

        @UiThread
        public abstract void onProjectList(@Nullable List<ProjectInfo> list);
    }

    /**
     * Sets updating first; on success the list is saved before the caller's callback sees it, so
     * getSelectedProject inside the callback already uses the new list.
     */
    public void fetchProjects(@Nullable final ProjectListCallback callback) {
        updating = true;
        SmartDutyApi.getHomeData(callback == null ? null : callback.from, "",
                new JsonCallback< HomeDataResponse >() {
                    @Override
                    public void onResponse(HomeDataResponse bean, int id) throws Exception {
                        // A missing body or an empty project list is thrown here, so nothing is
                        // saved and the stored list and selection stay as they were.
                        if (bean == null || bean.result == null || bean.result.officeProjects == null || bean.result.officeProjects.size() == 0) {
                            throw new Exception("bean = null or code != 100");
                        }
                        saveProjectList(bean.result.officeProjects);
                        if (callback != null) {
                            callback.onProjectList(bean.result.officeProjects);
                        }
                    }

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                        //  1：项目列表获取失败
                        EventBus.getDefault().post(new TypeRef(1));
                        if (callback != null) {
                            callback.onProjectList(null);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        updating = false;
                    }
                });
    }

    /**
     * Wraps the list in one object so it can be written as JSON and read back as ProjectList by
     * SpUtils.getObject.
     */
    public static class ProjectList implements Serializable {
        public List< ProjectInfo > projects;

        public ProjectList(List< ProjectInfo > projects) {
            this.projects = projects;
        }
    }

    /**
     * A null or empty list stores nothing and only posts the failure event.
     */
    public void saveProjectList(List< ProjectInfo > data) {
        if (data != null && data.size() > 0) {
            // Only the cached object is dropped, not the saved code, so the next
            // getSelectedProject matches that code against the new list and falls back to its
            // first entry if the code is gone.
            selectedProject = null;
            ProjectList list = new ProjectList(data);
            SpUtils.putString("SP_KEY_PROJECT_LIST", JsonUtils.toJson(list));
            projectList = list;

            JPushHelper.addProjectTag();

            //  0：项目列表已更新
            EventBus.getDefault().post(new TypeRef(0));
        } else {
            //  1：项目列表获取失败
            EventBus.getDefault().post(new TypeRef(1));
        }
    }

    @Nullable
    public List< ProjectInfo > getProjectList() {
        if (projectList != null) {
            return projectList.projects;
        } else {
            // Lazy load from preferences; a null result leaves projectList null so later calls try
            // the read again.
            ProjectList list = SpUtils.getObject("", "SP_KEY_PROJECT_LIST", ProjectList.class);
            if (list == null) {
                return null;
            } else {
                projectList = list;
                return list.projects;
            }
        }
    }

    @Nullable
    public ProjectInfo getSelectedProject() {
        if (selectedProject != null) {
            return selectedProject;
        } else {
            // Resolution order: cached project, then the saved code, then the first list entry.
            // With saved code "B" and list [A, B] it returns B; with code "C" or a blank code it
            // returns A, without writing that choice back to preferences.
            String projectCode = SpUtils.getString("SP_KEY_SELECTED_PROJECT_CODE", "");
            List< ProjectInfo > projectInfoList = getProjectList();
            if (projectInfoList == null || projectInfoList.size() <= 0) {
                return null;
            } else {
                if (!StringUtils.isBlank(projectCode)) {
                    for (ProjectInfo projectInfo : projectInfoList) {
                        if (projectCode.equals(projectInfo.projectCode)) {
                            selectedProject = projectInfo;
                            return projectInfo;
                        }
                    }
                }
                selectedProject = projectInfoList.get(0);
                return selectedProject;
            }
        }
    }

    public abstract static class SelectedProjectCallback {
        public Marker from;

        public SelectedProjectCallback(@Nullable Marker from) {
            this.from = from;
        }

        @UiThread
        public abstract void onCallback(@Nullable ProjectInfo project);
    }

    /**
     * Answers at once when a selection can be resolved from the cache or preferences, otherwise
     * fetches first; after a failed fetch the callback gets null unless some list was stored in
     * the meantime.
     */
    public void callSelectedProject(@NonNull final SelectedProjectCallback callback) {
        if (callback != null) {
            ProjectInfo project = getSelectedProject();
            if (project != null) {
                callback.onCallback(project);
            } else {
                fetchProjects(new ProjectListCallback(callback.from) {
                    @Override
                    public void onProjectList(@Nullable List< ProjectInfo > list) {
                        callback.onCallback(getSelectedProject());
                    }
                });
            }
        }
    }

    /**
     * A blank code, an empty list or a code not in the list leaves the selection and preferences
     * unchanged and posts no event.
     */
    public void selectProject(String projectCode) {
        if (!StringUtils.isBlank(projectCode)) {
            List< ProjectInfo > projectInfoList = getProjectList();
            if (projectInfoList == null || projectInfoList.size() <= 0) {
                return;
            } else {
                for (ProjectInfo projectInfo : projectInfoList) {
                    if (projectCode.equals(projectInfo.projectCode)) {
                        selectedProject = projectInfo;
                        SpUtils.putString("SP_KEY_SELECTED_PROJECT_CODE", projectCode);
                        //  2：选中项目已切换
                        EventBus.getDefault().post(new TypeRef(2));
                        break;
                    }
                }
            }
        }
    }

    public String getSelectedProjectCode() {
        ProjectInfo project = getSelectedProject();
        // Gives "" when there is no list to select from.
        return project == null ? "" : project.projectCode;
    }

    /**
     * Posts no EventBus event, unlike saveProjectList and selectProject.
     */
    public void clearProjects() {
        SpUtils.remove("SP_KEY_SELECTED_PROJECT_CODE");
        SpUtils.remove("SP_KEY_PROJECT_LIST");
        selectedProject = null;
        projectList = null;
    }
}
