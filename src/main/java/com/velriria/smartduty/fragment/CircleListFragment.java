/*
 * Shows one tab of circles, whose type (followed, hot or new) is read from the fragment arguments,
 * and lets the user follow, unfollow or apply to join a circle. Page loads go through
 * getServerData to SmartDutyApi.getHotCircles. Follow actions go through concernCircle, then
 * login, then requestConcernCircle, which posts a CircleRequest event. The row state is changed by
 * the event handlers, not by the request callback. On the followed tab, a separate page of four
 * recommended circles (hotCircleList) fills the empty view. That list is paged by
 * switchRecommendCircle and can be followed all at once through allConcern.
 */
package com.velriria.smartduty.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyLinearLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.CircleRef;
import com.velriria.smartduty.event.CircleRequest;
import com.velriria.smartduty.event.Placeholder;
import com.velriria.smartduty.event.PublishRequest;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.dialog.CircleVerifyDialog;
import com.velriria.smartduty.model.CircleListResponse;
import com.velriria.smartduty.model.CommunityItem.Circle;
import com.velriria.smartduty.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ItemLayout(R.layout.item_circle)
public class CircleListFragment extends BaseListFragment <Circle> {
    /**
     * Tab type values: the value is stored under EXTRA_TYPE, passed to getHotCircles as the list
     * type, and TYPE_CONCERN also turns on the recommendation empty view.
     */
    public final static int TYPE_CONCERN = 1;
    public final static int TYPE_HOT = 2;
    public final static int TYPE_NEW = 3;
    private final static String EXTRA_TYPE = "EXTRA_TYPE";

    private int listType = TYPE_CONCERN;
    /**
     * Adapter of the horizontal recommendation list. It is only non-null once setEmptyView has
     * inflated that list, so it is null-checked before each refresh.
     */
    private HotCircleAdapter emptyViewHotCircleListAdapter;
    /**
     * Current search text, set by onSearch and sent with every page request; a blank key together
     * with a loaded hotCircleList selects the recommendation empty view.
     */
    private String searchKey = "";
    /**
     * Recommended circles for the empty view. This same list instance is handed to
     * HotCircleAdapter and read by position in its click handlers, so later updates refill it in
     * place instead of replacing it.
     */
    private List <Circle> hotCircleList = null;

    /**
     * The type goes into the argument Bundle rather than a field, so it is still available when
     * the system recreates the fragment; init reads it back.
     */
    public static CircleListFragment getInstance(int type) {
        CircleListFragment fragment = new CircleListFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void init() {
        super.init();

        // A missing Bundle or missing key both fall back to TYPE_CONCERN.
        listType = getArguments() == null ? TYPE_CONCERN : getArguments().getInt(EXTRA_TYPE, TYPE_CONCERN);
        titleView.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(18), DensityUtils.dp2px(18), R.color.divider));
        // Empty view takes about half the screen, for example 1920 / 2 - dp2px(20), which is 960 -
        // 60 = 900 px at density 3.
        setEmptyViewHeight(DeviceUtil.getScreenHeight() / 2 - DensityUtils.dp2px(20));
        if (listType == TYPE_CONCERN) {
            // Only the followed tab loads recommendations: page hotCirclePageNo (1 at this point),
            // 4 items. Errors are ignored, so the tab simply keeps its ordinary empty view.
            SmartDutyApi.getPublishedCircles(this, hotCirclePageNo, 4, true, new JsonCallback <CircleListResponse>() {
                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                }

                @Override
                public void onResponse(CircleListResponse response, int id) throws Exception {

                    // An empty or null result leaves hotCircleList null, which keeps getServerData
                    // on the LoadStatusView path and makes setEmptyView a no-op.
                    if (response.result != null && response.result.size() > 0) {
                        hotCircleList = response.result;
                        setEmptyView();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // These two ids belong to buttons in the recommendation empty view; setEmptyView wires
            // them to this listener.
            case R.id.btn_switch_recomment:
                switchRecommendCircle();
                break;

            case R.id.btn_all_concern:
                // Following all recommended circles needs a logged-in user; allConcern runs only
                // when the auth callback reports success.
                LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                    @Override
                    public void onCallback(boolean login) {
                        if (login) {
                            allConcern();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Circle item) {
        // A private circle the user has not joined cannot be opened; a toast asks the user to
        // follow it first.
        if (item.getIsPrivate() && !item.getIsAttention()) {
            ToastUtils.showToastText("请先关注圈子");
        } else {
            CircleDetailFragment.startAct(getActivity(), item.circleId);
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull final Circle item) {
        switch (view.getId()) {
            case R.id.btn_concern:
                // While a join request is pending, the button does nothing. A followed circle asks
                // for confirmation before unfollowing. A private one collects a join reason
                // through CircleVerifyDialog. A public one is followed directly with an empty
                // reason.
                if (!item.getIsVerifying()) {
                    // if concerned
                    if (item.getIsAttention()) {
                        new AlertDialogBuilder(getActivity()).setMessage("取消关注？").setCancelButton("取消", null).setConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                concernCircle("", item, false);
                            }
                        }).show();
                    } else {
                        // if circle need verify
                        if (item.getIsPrivate()) {
                            new CircleVerifyDialog(getActivity(), item.circleImg, item.circleName, new CircleVerifyDialog.OnJoinReasonListener() {
                                @Override
                                public void onOkClick(String reason) {
                                    concernCircle(reason, item, true);
                                }
                            }).show();
                        } else {
                            concernCircle("", item, true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void getServerData(int pageNo) {
        if (listType == TYPE_CONCERN) {
            // With no search and recommendations loaded, the recommendations are the empty view.
            // Otherwise a fresh LoadStatusView at half height replaces it, and its retry button
            // routes to this fragment's onClick.
            if (StringUtils.isBlank(searchKey) && hotCircleList != null) {
                setEmptyView();
            } else {
                setEmptyViewHeight(DeviceUtil.getScreenHeight() / 2 - DensityUtils.dp2px(20));
                // set the empty view before loading
                loadStatusView = new LoadStatusView(getActivity());
                loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.setEmptyView(loadStatusView);
                loadStatusView.setRetryClickListener(this);
            }
        }

        // Every tab loads through this call, whether or not recommendations exist. Errors go to
        // the base class loadError, and results, including an empty list, go to onDataResponse.
        SmartDutyApi.getHotCircles(this, listType, pageNo, pageSize, searchKey, new JsonCallback <CircleListResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }

            @Override
            public void onResponse(CircleListResponse response, int id) throws Exception {
                onDataResponse(response.result);
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Circle data) {
        // The top divider is toggled by whether this is the first row, so the first row is handled
        // differently from the rows below it.
        helper.setGone(R.id.divider_top, helper.getLayoutPosition() == 0);
        ImageLoader.loadImage(this, data.circleImg, (ImageView) helper.getView(R.id.iv_circle));
        helper.setText(R.id.tv_circle_name, data.circleName);
        helper.setGone(R.id.iv_circle_private, data.getIsPrivate());
        helper.setText(R.id.tv_concern_count, "关注：" + data.circleAttention);
        helper.setText(R.id.tv_topic_count, "帖子：" + data.topicAccount);

        // The join hint depends on three flags at once: it applies only to a private circle that
        // is neither followed nor awaiting review.
        helper.setGone(R.id.tv_private_tips, data.getIsPrivate() && !data.getIsAttention() && !data.getIsVerifying());
        // Button states are checked in order: pending review wins over followed, so a circle
        // awaiting review always shows the grey pending label. Only unfollowed circles get the red
        // style. Each branch changes strokeColor and then calls updateBackground so the new
        // outline is drawn.
        if (data.getIsVerifying()) {
            ButtonBgUi btn = (ButtonBgUi) helper.getView(R.id.btn_concern);
            btn.setText("审核中");
            btn.strokeColor = ResourceUtils.getColor(R.color.text_gray);
            btn.setTextColor(ResourceUtils.getColor(R.color.text_gray));
            btn.updateBackground();
        } else if (!data.getIsAttention()) {
            ButtonBgUi btn = (ButtonBgUi) helper.getView(R.id.btn_concern);
            btn.setText("+ 关注");
            btn.strokeColor = ResourceUtils.getColor(R.color.text_red);
            btn.setTextColor(ResourceUtils.getColor(R.color.text_red));
            btn.updateBackground();
        } else {
            ButtonBgUi btn = (ButtonBgUi) helper.getView(R.id.btn_concern);
            btn.setText("已关注");
            btn.strokeColor = ResourceUtils.getColor(R.color.text_gray);
            btn.setTextColor(ResourceUtils.getColor(R.color.text_gray));
            btn.updateBackground();
        }

        // Registering the child click is what routes button taps to onItemChildClick.
        helper.addOnClickListener(R.id.btn_concern);
    }
    /**
     * Page of recommendations to load next; it starts at 1 for the first load in init and is
     * advanced or reset by switchRecommendCircle.
     */
    private int hotCirclePageNo = 1;

    /**
     * Cell adapter for the horizontal recommendation strip; it shows name, image, private marker
     * and a text-only follow label.
     */
    private class HotCircleAdapter extends BaseQuickAdapter <Circle, BaseViewHolder> {
        public int pos;

        public HotCircleAdapter(List <Circle> data, int pos) {
            super(R.layout.item_circle_hot_item, data);
            this.pos = pos;
        }

        @Override
        protected void convert(BaseViewHolder helper, Circle item) {
            ViewGroup.LayoutParams linearParams = helper.getConvertView().getLayoutParams();
            // Four cells fill the screen width minus 30dp, for example (1080 - 90) / 4 = 247 px at
            // density 3; integer division drops the remainder.
            linearParams.width = (DeviceUtil.getScreenWidth() - DensityUtils.dp2px(30)) / 4;
            helper.getConvertView().setLayoutParams(linearParams);
            helper.setText(R.id.tv_circle_name, item.circleName);
            // Same precedence as the main list: pending review, then followed, then the follow
            // label.
            helper.setText(R.id.btn_concern, item.getIsVerifying() ? "审核中" : item.getIsAttention() ? "已关注" : "+ 关注");
            ImageLoader.loadImage(CircleListFragment.this, item.circleImg, (ImageView) helper.getView(R.id.iv_circle_image));
            helper.setGone(R.id.iv_private, item.getIsPrivate());
            helper.addOnClickListener(R.id.btn_concern);
        }
    }

    /**
     * Does nothing unless recommendations are loaded. It can run twice, from init's callback and
     * from getServerData, whichever finds the list ready, and each run inflates a fresh layout and
     * adapter.
     */
    private void setEmptyView() {
        if (hotCircleList != null && hotCircleList.size() != 0) {
            // The recommendation layout takes the full list height instead of the half-screen
            // height used for the loading view.
            setEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_circle_empty, null);
            RecyclerView rcvHotCirclelist = (RecyclerView) layout.findViewById(R.id.rcv_circle_recomment);
            LinearLayoutManager linearLayoutManager = new YdjyLinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            rcvHotCirclelist.setLayoutManager(linearLayoutManager);
            emptyViewHotCircleListAdapter = new HotCircleAdapter(hotCircleList, 0);
            rcvHotCirclelist.setAdapter(emptyViewHotCircleListAdapter);
            adapter.setEmptyView(layout);
            //点击推荐圈子列表
            rcvHotCirclelist.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Positions index hotCircleList directly, which stays valid because the
                    // adapter was built on that same list instance.
                    Circle circle = hotCircleList.get(position);
                    CircleDetailFragment.startAct(getActivity(), circle.circleId);
                }

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    final Circle circle = hotCircleList.get(position);
                    // Only unfollowed circles react here; unlike the main list, a followed circle
                    // cannot be unfollowed from this strip.
                    if (!circle.getIsAttention()) {
                        // if circle need verify
                        if (circle.getIsPrivate()) {
                            new CircleVerifyDialog(getActivity(), circle.circleImg, circle.circleName, new CircleVerifyDialog.OnJoinReasonListener() {
                                @Override
                                public void onOkClick(String reason) {
                                    concernCircle(reason, circle, true);
                                }
                            }).show();
                        } else {
                            concernCircle("", circle, true);
                        }
                    }

                }
            });

            layout.findViewById(R.id.btn_all_concern).setOnClickListener(this);
            layout.findViewById(R.id.btn_switch_recomment).setOnClickListener(this);
        }
    }

    /**
     * Following a circle whose request is still under review only shows a toast. Unfollowing is
     * never blocked by this check. Both paths need login before the request goes out.
     */
    private void concernCircle(final String reason, @NonNull final Circle item, final boolean concern) {
        if (concern && item.getIsVerifying()) {
            ToastUtils.showToastText("您的申请正在审核中，请耐心等待");
        } else {
            LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                @Override
                public void onCallback(boolean login) {
                    if (login) {
                        requestConcernCircle(reason, item, concern);
                    }
                }
            });
        }
    }

    /**
     * Shows the load dialog for the duration; onAfter dismisses it whatever the outcome. On
     * success it leaves item untouched and posts a CircleRequest instead, so every subscribed
     * list, this one included, updates from the event.
     */
    private void requestConcernCircle(final String reason, @NonNull final Circle item, final boolean concern) {
        loadDialog.show();
        SmartDutyApi.attentionCircle(this, item.circleId, concern, reason, new BaseCallback <BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse response) {
                if (concern) {
                    // A private circle only gets a pending join request, so a different event is
                    // posted than for a public follow.
                    if (item.getIsPrivate()) {
                        ToastUtils.showToastText("申请成功，请耐心等待审核");
                        EventBus.getDefault().post(new CircleRequest(item.circleId, false, true));
                    } else {
                        ToastUtils.showToastText("关注成功");
                        EventBus.getDefault().post(new CircleRequest(item.circleId, true));
                    }
                } else {
                    ToastUtils.showToastText("取消关注成功");
                    EventBus.getDefault().post(new CircleRequest(item.circleId, false));
                }
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Number of bulk follow requests still outstanding; allConcern raises it once per request and
     * each onAfter lowers it.
     */
    private int requestintConcernCount = 0;

    /**
     * Only reachable from the recommendation empty view, which exists only when hotCircleList is
     * non-empty, so the loop has a list to read.
     */
    private void allConcern() {
        List <Circle> concernList = new ArrayList <>();
        for (Circle item : hotCircleList) {
            // Skips circles that are already followed, private (they need a join reason) or
            // pending review.
            if (!item.getIsAttention() && !item.getIsPrivate() && !item.getIsVerifying()) {
                concernList.add(item);
            }
        }

        if (concernList.size() == 0) {
            ToastUtils.showToastText("没有可关注的圈子");
            return;
        }

        loadDialog.show();
        for (final Circle item : concernList) {
            requestintConcernCount++;
            // One request per eligible circle, with no reason. Failures are silent, and a circle
            // is marked followed only when the response code equals 10000.
            SmartDutyApi.attentionCircle(this, item.circleId, true, "", new JsonCallback <BaseResponse>() {
                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                }

                @Override
                public void onResponse(BaseResponse response, int id) throws Exception {
                    if (response.code == 10000) {
                        // Sets the same isAttention value that onCircleConcernEvent assigns for a
                        // followed circle.
                        item.isAttention = "02";
                    }
                }

                @Override
                public void onAfter(int id) {
                    requestintConcernCount--;
                    // Finishing waits for the last callback: with 3 eligible circles the count
                    // goes 3, then 2, 1, 0, and only at 0 is the strip refreshed, the dialog
                    // dismissed and a single event posted.
                    if (requestintConcernCount == 0) {
                        if (emptyViewHotCircleListAdapter != null) {
                            emptyViewHotCircleListAdapter.notifyDataSetChanged();
                        }
                        loadDialog.dismiss();
                        // One bulk event with circleId 0 stands for the whole batch. Receivers
                        // refresh instead of looking up a circle.
                        CircleRequest event = new CircleRequest(0, true);
                        event.bulk = true;
                        EventBus.getDefault().post(event);
                    }
                }
            });
        }
    }

    /**
     * Advances to the next page of four recommendations and shows it in the same strip.
     */
    private void switchRecommendCircle() {
        hotCirclePageNo++;
        loadDialog.show();
        SmartDutyApi.getPublishedCircles(this, hotCirclePageNo, 4, true, new BaseCallback <CircleListResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull CircleListResponse response) {

                if (response.result == null || response.result.size() == 0) {
                    // When a page comes back empty, the next click increments 0 to 1, wrapping
                    // round to the first page.
                    hotCirclePageNo = 0;
                    return;
                }

                if (hotCircleList != null) {
                    // Refilling in place keeps the adapter and the position-based click handlers
                    // on the same list instance.
                    hotCircleList.clear();
                    hotCircleList.addAll(response.result);
                    if (emptyViewHotCircleListAdapter != null) {
                        emptyViewHotCircleListAdapter.notifyDataSetChanged();
                    }

                    // A short page (fewer than 4) is treated as the last one, so the next click
                    // also wraps to page 1.
                    if (hotCircleList.size() < 4) {
                        hotCirclePageNo = 0;
                    }
                }

            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    @Subscribe
    public void onCircleConcernEvent(CircleRequest circleRequest) {
        // Bulk events come from the bulk follow and refresh the whole list.
        if (circleRequest.bulk) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        } else {
            // Finds the affected row in the loaded data by id; result stays null if the circle is
            // not on this page.
            Circle result = null;
            for (Circle item : data) {
                if (item.circleId == circleRequest.circleId) {
                    result = item;
                    break;
                }
            }

            // The followed tab reloads fully, since a follow or unfollow adds or removes rows
            // there. Other tabs only rewrite the one row's isAttention value and redraw it.
            if (listType == TYPE_CONCERN) {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            } else {
                if (result != null) {
                    // The verifying flag is checked before concerned, so a pending join request
                    // always shows as pending.
                    if (circleRequest.verifying) {
                        result.isAttention = "01";
                    } else if (circleRequest.concerned) {
                        result.isAttention = "02";
                    } else {
                        result.isAttention = "00";
                    }
                    adapter.notifyItemChangedSafe(data.indexOf(result));
                }
            }
        }

    }

    @Subscribe
    public void onTopicCreateEvent(PublishRequest publishRequest) {
        // Only posts of the circle type affect this list; the matching row's post count goes up by
        // one and just that row is redrawn.
        if (publishRequest.publishType == CreateTopicFragment.TYPE_CIRCLE) {
            Circle result = null;
            for (Circle item : data) {
                if (item.circleId == publishRequest.circleId) {
                    result = item;
                    break;
                }
            }

            if (result != null) {
                result.topicAccount++;
                adapter.notifyItemChangedSafe(data.indexOf(result));
            }
        }
    }

    @Subscribe
    public void onTopicDeleteEvent(TopicTypeRequest topicDeleteRequest) {

    }

    /**
     * A created or deleted circle changes which rows belong in the list, so both handlers reload
     * from the first page with the spinner shown.
     */
    @Subscribe
    public void onCircleCreateEvent(Placeholder circleCreateRequest) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Subscribe
    public void onCircleDeleteEvent(CircleRef circleDeleteRequest) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    /**
     * Called by the index fragment on every text change. Before the view exists only the key is
     * stored, and the first page load then uses it.
     */
    public void onSearch(String key) {
        searchKey = key;
        if (rootView != null) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Changes the height of whichever empty view the adapter currently holds, so the call order
     * matters: setEmptyView sets MATCH_PARENT only after replacing the view.
     */
    private void setEmptyViewHeight(int height) {
        ViewGroup.LayoutParams params = adapter.getEmptyView().getLayoutParams();
        params.height = height;
        adapter.getEmptyView().setLayoutParams(params);
    }
}
