/*
 * Shows a paged list of party-services articles for the selected project, each row with an image,
 * title and subtitle; tapping a row opens its page in a web fragment. getServerData asks
 * SmartDutyApi.getArtProjects for the "partyMasses" category and passes the result list to the
 * base class, or reports failure through loadError.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.model.BannerItem;
import com.velriria.smartduty.model.ResultResponse;

import okhttp3.Call;

@ItemLayout(R.layout.item_party_build)
public class PartyBuildListFragment extends BaseListFragment<BannerItem> {

    /**
     * Launches this fragment inside OneFragmentActivity with no arguments.
     */
    public static void startAct(Activity act) {
        OneFragmentActivity.startMe(act, PartyBuildListFragment.class, null);
    }


    @Override
    protected void init() {
        super.init();
        titleView.setTitleText("党群服务");
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull BannerItem item) {
        // The item's linkAddr is appended to AppConfig.baseUrl, so it is treated as a path
        // relative to that base; the item title and false are passed along with it.
        BaseWebFragment.startAct(getActivity(), AppConfig.baseUrl + item.linkAddr, item.title, false);
    }

    @Override
    protected void getServerData(int pageNo) {
        // The selected project code is read when each page is requested, not once when the
        // fragment starts.
        SmartDutyApi.getArtProjects(PartyBuildListFragment.this, pageNo, pageSize,
                ProjectManager.getInstance().getSelectedProjectCode(), "partyMasses",
                new BaseCallback<ResultResponse>() {
                    @Override
                    public void onBusinessSuccess(@NonNull ResultResponse response) {
                        // Only business success reaches here; a missing outer result hands null to
                        // onDataResponse.
                        onDataResponse(response.getResult() == null ? null : response.getResult().getResult());
                    }

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                        // Keeps the base callback's error handling before telling the list that
                        // the load failed.
                        super.onError(call, e, id);
                        loadError();
                    }
                });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, BannerItem item) {
        ImageView iv = (ImageView) helper.getView(R.id.iv_image);

        // Loads bannerImg into the row's image, passing this fragment to ImageLoader.
        ImageLoader.loadImage(this, item.bannerImg, iv);

        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_content, item.subTitle);
    }
}
