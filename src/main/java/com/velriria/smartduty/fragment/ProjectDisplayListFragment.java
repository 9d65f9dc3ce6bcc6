/*
 * Lists items fetched for the selected project, five per page, under a banner image header, and
 * opens a tapped item's link in a web page. Each load in getServerData first calls
 * requestBannerImage, which fills the header from a per-project entry in shared preferences or
 * fetches the first banner from the server and saves it. It then resolves the selected project and
 * fetches the list page. Both requests go through getArtProjects and differ by the category string
 * they pass. Once bannerImageUrl is set, later loads skip the banner work.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.JsonUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.model.BannerItem;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.ResultResponse;
import com.velriria.smartduty.model.UserInfo;

import okhttp3.Call;

@ItemLayout(R.layout.item_project_display)
public class ProjectDisplayListFragment extends BaseListFragment<BannerItem> {

    /**
     * Shared-preferences key for the cached banner; init appends the selected project code so each
     * project keeps its own entry.
     */
    private String SPKEY_BANNER_IMAGE = "SPKEY_PROJECT_LIST_BANNER_IMAGE";
    /**
     * Blank until a banner URL is known; requestBannerImage checks it, so after one success the
     * banner is not looked up again by this fragment.
     */
    private String bannerImageUrl = "";
    ImageView bannerImageView;

    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, ProjectDisplayListFragment.class, null);
        }
    }

    @Override
    protected int setPageSize() {
        // Five items per request; this value reaches getArtProjects as pageSize.
        return 5;
    }

    @Override
    protected void init() {
        super.init();
        titleView.setTitleText("园区展示").setDividerVisible(false);
        SPKEY_BANNER_IMAGE += ProjectManager.getInstance().getSelectedProjectCode();

        //添加banner
        bannerImageView = new ImageView(getActivity());
        // Full width and 200 dp tall; FIT_XY stretches the image to fill that box whatever its
        // aspect ratio, and the white background shows until an image loads.
        bannerImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(200.0F)));
        bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerImageView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        // Added as an adapter header, so it scrolls with the list and is not one of the data rows.
        adapter.addHeaderView(bannerImageView);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull BannerItem item) {
        // linkAddr is appended to AppConfig.baseUrl, so it is used as a path on that host.
        BaseWebFragment.startAct(getActivity(), AppConfig.baseUrl + item.linkAddr, item.title);
    }

    @Override
    protected void getServerData(final int pageNo) {
        // 请求广告图片
        requestBannerImage(pageNo);

        // The list needs the resolved project object, not just its code; a missing project or no
        // logged-in user ends the load as an error.
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {
            @Override
            public void onCallback(@Nullable ProjectInfo sel) {
                final UserInfo user = LoginManager.getInstance().getUserInfo();
                if (sel == null || user == null) {
                    loadError();
                    return;
                }
                SmartDutyApi.getArtProjects(ProjectDisplayListFragment.this, pageNo, pageSize, sel.projectCode, "projects", new JsonCallback<ResultResponse>() {
                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                        loadError();
                    }

                    @Override
                    public void onResponse(ResultResponse response, int id) throws Exception {
                        // A missing result is passed on as null rather than dereferenced.
                        onDataResponse(response.getResult() == null ? null : response.getResult().getList());
                    }
                });
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, BannerItem item) {
        helper.setText(R.id.display_item_title, item.title);
        helper.setText(R.id.display_item_des, item.subTitle);
        ImageLoader.loadImage(this, item.bannerImg, (ImageView) helper.getView(R.id.display_item_image), R.drawable.default_image);
    }

    /**
     * 请求banner
     */
    private void requestBannerImage(final int pageNo) {
        // Does nothing once a banner URL is known; otherwise it tries the saved entry before
        // asking the server.
        if (StringUtils.isBlank(bannerImageUrl)) {
            BannerCacheEntry cacheEntry = SpUtils.getObject("", SPKEY_BANNER_IMAGE, BannerCacheEntry.class);
            if (cacheEntry != null && System.currentTimeMillis() - cacheEntry.date < 0) {
                bannerImageUrl = cacheEntry.bannerImageUrl;
                ImageLoader.loadImage(this, bannerImageUrl, bannerImageView);
            } else {
                // The banner lookup uses the stored project code and the category
                // "projectBanners"; a failed request is ignored and the header stays plain white.
                SmartDutyApi.getArtProjects(this, pageNo, pageSize, ProjectManager.getInstance().getSelectedProjectCode(), "projectBanners", new JsonCallback<ResultResponse>() {
                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                    }

                    @Override
                    public void onResponse(ResultResponse response, int id) throws Exception {
                        // Only the first returned item is used, and only if its image URL is not
                        // blank; that URL is shown and saved together with the current time.
                        if (response.getResult() != null && response.getResult().getList() != null && response.getResult().getList().size() > 0) {
                            BannerItem bannerItem = response.getResult().getList().get(0);
                            if (!StringUtils.isBlank(bannerItem.bannerImg)) {
                                bannerImageUrl = bannerItem.bannerImg;
                                ImageLoader.loadImage(ProjectDisplayListFragment.this, bannerImageUrl, bannerImageView);
                                //缓存banner地址和保存时间
                                SpUtils.putString(SPKEY_BANNER_IMAGE, JsonUtils.toJson(new BannerCacheEntry(System.currentTimeMillis(), bannerImageUrl)));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * banner缓存实体类
     */
    public static class BannerCacheEntry {
        /**
         * Time of saving, in milliseconds from System.currentTimeMillis.
         */
        public long date;
        public String bannerImageUrl = "";

        public BannerCacheEntry(long date, String bannerImageUrl) {
            this.date = date;
            this.bannerImageUrl = bannerImageUrl;
        }
    }
}
