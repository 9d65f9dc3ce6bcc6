/*
 * Shows the paged comment list of one customization item, identified by the id passed to
 * getInstance. Each page is requested by id, page index and page size, then handed to the base
 * list handling. After each delivery, the loaded comments are counted against the count held by
 * the hosting details activity. If more are loaded, the activity's count is raised and a LikeFlag
 * event is posted so that other lists reload.
 */
package com.velriria.smartduty.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.LikeFlag;
import com.velriria.smartduty.activity.CustomizationDetailsActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.model.CommentItem;
import com.velriria.smartduty.model.CommentListResponse;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@ItemLayout(R.layout.adapter_preferred_customization_comment)
public class CustomizationCommentListFragment extends BaseListFragment<CommentItem> {
    private static final String EXTRA_ID = "EXTRA_ID";

    /**
     * Carries the item id in the arguments so it is still available when the fragment is
     * re-created.
     */
    public static CustomizationCommentListFragment getInstance(int id) {
        CustomizationCommentListFragment fragment = new CustomizationCommentListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ID, id);
        fragment.setArguments(bundle);

        return fragment;
    }

    private int id;

    @Override
    protected void init() {
        super.init();

        // The list shows no title bar of its own.
        titleView.setVisibility(View.GONE);

        // Missing arguments leave id at 0, which is then used in every request.
        id = getArguments() != null ? getArguments().getInt(EXTRA_ID, 0) : 0;

        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        recyclerView.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F), R.color.divider));
    }

    @Override
    protected void getServerData(int pageIndex) {

        SmartDutyApi.getOptimizedComments(this, id, pageIndex, pageSize,
                new JsonCallback<CommentListResponse>() {

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                        // A failed request goes to the base error state rather than delivering an
                        // empty page.
                        loadError();
                    }

                    @Override
                    public void onResponse(CommentListResponse response, int id) throws Exception {
                        onDataResponse(response.getResult());
                    }
                });
    }

    @Override
    protected void onDataResponse(@Nullable List<CommentItem> data) {
        super.onDataResponse(data);
        // The count check is deferred to the view's message queue, so it runs after the current
        // data update has returned.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentActivity mActivity = getActivity();
                    // Only a CustomizationDetailsActivity with a loaded model is updated, and only
                    // when more comments are loaded than it counts. For example, 12 loaded against
                    // a stored count of 10 sets the count to 12, while 8 loaded changes nothing.
                    if(mActivity != null && mActivity instanceof CustomizationDetailsActivity
                            && ((CustomizationDetailsActivity) mActivity).customizationModel != null
                            && CustomizationCommentListFragment.this.data != null
                            && CustomizationCommentListFragment.this.data.size() > ((CustomizationDetailsActivity) mActivity)
                            .customizationModel.getCommentCount()){
                        ((CustomizationDetailsActivity) mActivity).updateCommentCount(CustomizationCommentListFragment.this.data.size());
                        // Listeners for LikeFlag, such as CustomizationListFragment, reload their
                        // lists in response.
                        EventBus.getDefault().post(new LikeFlag(true));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, CommentItem item) {
        helper.setText(R.id.comment_name, item.nickName);
        helper.setText(R.id.comment_des, item.commentContent);
        helper.setText(R.id.comment_time, TimeUtils.formatRelativeTime(item.replyTime));
        ImageLoader.loadImage(this, item.headImgUrl, (ImageView) helper.getView(R.id.comment_header_image));
    }

    /**
     * Does nothing until the fragment's view exists; otherwise it shows the refresh spinner and
     * reloads through onRefresh.
     */
    public void refresh(){
        if(rootView != null){
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }
}
