/*
 * Shows a community topic feed for one tab (concern, hot or new, picked by a fragment argument)
 * and splices a horizontal block of recommended circles into it. When the first page is loaded, or
 * no circle list is held yet, a page of four published circles is fetched into hotCircleList
 * before the topic page is requested. Each topic becomes a CommunityItem row. Binding caches
 * relative time strings, parsed image URL lists, single-image sizes and per-position child
 * adapters. Concern actions pass a login check and call the attention API. Results go out as
 * EventBus events, and the subscribers here either patch rows in place or reload the whole list.
 */
package com.velriria.smartduty.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyGridLayoutManager;
import com.velriria.horoysdk.framework.view.YdjyLinearLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.CircleRef;
import com.velriria.smartduty.event.CircleRequest;
import com.velriria.smartduty.event.PublishRequest;
import com.velriria.smartduty.event.TopicFlagRequest;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.event.TypeRef;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.dialog.CircleVerifyDialog;
import com.velriria.smartduty.model.CircleListResponse;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.TopicListResponse2;
import com.velriria.smartduty.view.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CircleTopicListFragment extends BaseListFragment<CommunityItem> {

    /**
     * Bundle key for the list type; written by getInstance() and read back in init().
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    /** 2-关注 */
    public final static int TYPE_CONCERN = 2;
    /** 3-热门 */
    public final static int TYPE_HOT = 3;
    /** 4-最新 */
    public final static int TYPE_NEW = 4;

    /**
     * Tab shown by this instance; init() falls back to the concern tab when the argument is
     * absent.
     */
    private int listType = TYPE_CONCERN;
    /**
     * Adapter of the recommended-circle strip in the empty view that setEmptyView() builds; a new
     * one is made each time that view is built.
     */
    private HotCircleAdapter emptyViewHotCircleListAdapter;
    /**
     * Adapter of the hot block row bound most recently. It is set in convertItem() and cleared
     * when circles are refetched, so it stays null until a block row is bound again.
     */
    private HotCircleAdapter hotCircleListAdapter;
    /**
     * Hot block adapters keyed by the layout position of their row, so a rebound row reuses its
     * adapter. The map is cleared whenever the circle list is refetched.
     */
    private SparseArray<HotCircleAdapter> hotCircleAdapterMap = new SparseArray<>();
    /**
     * Maps a topic createDate to its formatted relative time, holding at most 50 entries.
     * onRefresh() swaps in a new cache, so strings are computed again after a reload.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);

    /**
     * Circles from the latest published-circle request. It is null until a non-empty result
     * arrives and again after onRefresh(). getHotCircleInfo() puts this same list object into
     * block rows and the empty-view strip holds it too, so changes made in place show in both.
     */
    private List<CommunityItem.Circle> hotCircleList = null;
    /**
     * Page of recommended circles. It is reset to 1 on a full load and incremented by the switch
     * button. It is set to 0 when a page comes back short or empty, so the next switch asks for
     * page 1 again.
     */
    private int hotCirclePageNo = 1;
    /**
     * Bulk concern requests still in flight. allConcern() adds one per request and each onAfter
     * removes one; the reload runs only when the count is back at 0.
     */
    private int requestintConcernCount = 0;

    /** 多图展示或txt单图 <话题， 图片路径集合>*/
    private Map<CommunityItem.Topic, List<String>> imageUrlMap = new HashMap<>();
    /** 话题单图情况 <话题， 图片尺寸>*/
    private Map<CommunityItem.Topic, Rect> singleImageSizeMap = new HashMap<>();
    /** 多图适配器 <列表位置， 适配器> */
    private SparseArray<SaySayFragment.ImageAdapter> imageAdapterMap = new SparseArray<>();

    /**
     * Keeps the type in the arguments bundle, which Android restores when it recreates the
     * fragment. Pass one of the TYPE_ constants.
     */
    public static CircleTopicListFragment getInstance(int type) {
        CircleTopicListFragment fragment = new CircleTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The type must be read before the adapter is built, because later steps branch on
        // listType.
        listType = getArguments().getInt(EXTRA_TYPE, TYPE_CONCERN);
        // TopicListAdapter wraps the fragment's shared data list, so list changes made by the base
        // class appear in it.
        adapter = new TopicListAdapter();

        titleView.setVisibility(View.GONE);
        // Dividers between topic rows; the 15dp values are converted to pixels for the current
        // screen.
        recyclerView.addItemDecoration(new DividerDecoration(
                1, DensityUtils.dp2px(15), DensityUtils.dp2px(15), R.color.divider));

        super.init();
    }

    @Override
    public void onClick(View v) {
        // The two buttons handled here sit in the empty view; setEmptyView() points their click
        // listeners at this fragment.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_all_concern:
                // Bulk concern runs only after the login check passes; if authed is false nothing
                // happens.
                LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                    @Override
                    public void onCallback(boolean authed) {
                        if (authed) {
                            allConcern();
                        }
                    }
                });
                break;

            case R.id.btn_switch_recomment:
                // Replaces the recommended circles with the next page.
                switchRecommendCircle();
                break;
        }
    }

    @Override
    protected void getServerData(int pageNo) {
        // Goes straight to topics only when a later page is asked for and circles are already
        // held. Example: after a refresh whose circle request came back empty, hotCircleList is
        // still null, so asking for page 2 fetches circles again before the topics.
        if (pageNo > 1 && hotCircleList != null) {
            requestData();
        } else {
            // A full load resets the strip page and drops the block adapters, because the rows
            // they served are about to be replaced.
            hotCirclePageNo = 1;
            hotCircleAdapterMap.clear();
            hotCircleListAdapter = null;
            // Asks for page 1 with four circles per page; switchRecommendCircle() uses the same
            // page size.
            SmartDutyApi.getPublishedCircles(this, hotCirclePageNo, 4, true, new JsonCallback<CircleListResponse>() {
                // A failed circle request is not reported here.
                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                }

                @Override
                public void onResponse(CircleListResponse response, int id) throws Exception {
                    // Only a non-empty result replaces hotCircleList; otherwise it keeps its
                    // current value.
                    if (response.result != null && response.result.size() > 0) {
                        hotCircleList = response.result;

                        // Only the concern tab shows recommended circles as its empty view; other
                        // tabs keep the default one.
                        if (listType == TYPE_CONCERN) {
                            setEmptyView();
                        }
                    } else {
                        // With no circles, the plain load status view serves as the empty view.
                        adapter.setEmptyView(loadStatusView);
                    }
                }

                @Override
                public void onAfter(int id) {
                    // Topics are requested from onAfter rather than onResponse, so a response with
                    // no circles still leads to the topic request.
                    requestData();
                }
            });
        }
    }

    private void requestData() {
        // Fetches topics for this tab using the base class's current pageNo and pageSize, wraps
        // each one in a topic row and hands the rows to onDataResponse().
        SmartDutyApi.getHotTopics(this, listType, pageNo, pageSize, new BaseCallback<TopicListResponse2>() {
            @Override
            public void onBusinessSuccess(@NonNull TopicListResponse2 response) {
                //content
                List<CommunityItem> dataTemp = new ArrayList<>();
                if (null != response.result) {
                    for (CommunityItem.Topic topic : response.result) {
                        CommunityItem circleInfo = new CommunityItem();
                        circleInfo.topic = topic;
                        circleInfo.itemType = CommunityItem.TYPE_TOPIC;
                        dataTemp.add(circleInfo);
                    }

                    //插入热门圈子
                    if (hotCircleList != null && (pageNo == 1 || !checkIsAddHotCircle()) && dataTemp.size() > 0) {
                        if (dataTemp.size() > 3) {
                            dataTemp.add(3, getHotCircleInfo());
                        } else {
                            dataTemp.add(getHotCircleInfo());
                        }
                    }

                    //图片地址缓存
                    if (pageNo == 1) {
                        // Page 1 replaces every row, so the caches keyed by topic or by position
                        // are cleared first. Later pages add to them.
                        imageAdapterMap.clear();
                        singleImageSizeMap.clear();
                        imageUrlMap.clear();
                    }
                    // URLs are split once per response here and then looked up by topic during
                    // binding.
                    initImageUrlMap(imageUrlMap, response.result);
                }
                // A null result still reaches onDataResponse(), as an empty list.
                onDataResponse(dataTemp);
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                super.onError(call, e, id);
                // The base callback runs first, then the list is put into its error state.
                loadError();
            }
        });
    }

    private boolean checkIsAddHotCircle() {
        // Null or empty data counts as having no block.
        if (data == null || data.size() == 0) {
            return false;
        }

        // Scans every loaded row; any row with the hot circle view type counts.
        for (CommunityItem item : data) {
            if (item.getItemType() == CommunityItem.TYPE_HOT_CIRCLE) {
                return true;
            }
        }

        return false;
    }

    /**
     * 解析话题图片地址并缓存
     */
    public static void initImageUrlMap(Map<CommunityItem.Topic, List<String>> imageUrlMap, List<CommunityItem.Topic> topics) {
        // Null or empty topic lists leave the map untouched.
        if (topics == null || topics.size() <= 0) {
            return;
        }

        // Splits each topic's comma-separated imgUrl, so "a.jpg,b.jpg" becomes [a.jpg, b.jpg]. An
        // empty imgUrl maps to an empty list rather than leaving the key out. Keys are Topic
        // objects, so an equal topic replaces the earlier entry.
        for (CommunityItem.Topic topic : topics) {
            List<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(topic.imgUrl)) {
                images.addAll(Arrays.asList(topic.imgUrl.split(",")));
            }
            imageUrlMap.put(topic, images);
        }
    }

    @Override
    protected void convertItem(BaseViewHolder holder, CommunityItem item) {
        // Picks the binding by the row's view type, which TopicListAdapter registers for each item
        // type.
        switch (holder.getItemViewType()) {
            case CommunityItem.TYPE_TOPIC:  //话题
                // The time string is looked up by createDate, and a blank or missing entry is
                // computed and stored.
                String friendTime = friendlyTimeCache.get(item.topic.createDate);
                if (StringUtils.isBlank(friendTime)) {
                    friendTime = TimeUtils.formatRelativeTime(item.topic.createDate);
                    friendlyTimeCache.put(item.topic.createDate, friendTime);
                }

                // In this adapter library the second argument of setGone says whether the view is
                // shown, so the top divider appears only on the first row.
                holder.setGone(R.id.divider_top, holder.getLayoutPosition() == 0);
                ImageLoader.loadImage(this, item.topic.headImgUrl, holder.getView(R.id.iv_avatar));
                holder.setText(R.id.tv_name, item.topic.userName);
                holder.setText(R.id.tv_date, friendTime);
                holder.setText(R.id.tv_content, item.topic.content);
                // Blank content collapses the text view to zero height and drops the image area's
                // top margin from 10sp to 0, so no empty gap is left. Null arguments leave that
                // dimension unchanged.
                ViewUtils.setSize(holder.getView(R.id.tv_content), null,
                        StringUtils.isBlank(item.topic.content) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.setMargins(holder.getView(R.id.fl_images), null,
                        StringUtils.isBlank(item.topic.content) ? DensityUtils.sp2px(0) : DensityUtils.sp2px(10), null, null);

                // Topics without images hide both the single-image view and the grid.
                if (StringUtils.isBlank(item.topic.imgUrl)) {
                    holder.setGone(R.id.iv_content, false);
                    holder.setGone(R.id.rcv_images, false);
                } else {
                    // The list comes from imageUrlMap, which requestData() fills for every topic
                    // in each loaded page.
                    final List<String> images = imageUrlMap.get(item.topic);
                    holder.setGone(R.id.iv_content, true);
                    // One URL uses the single ImageView; two or more use the three-column grid.
                    if (images.size() == 1) {
                        holder.setGone(R.id.iv_content, true);
                        holder.setGone(R.id.rcv_images, false);
                        // Before the bitmap loads, the height comes from a size recorded earlier.
                        // With none it is a 200dp placeholder. Portrait images (bottom > right)
                        // are capped at 200dp. Landscape ones are scaled, so an 800x400 image with
                        // 200dp = 600px gets 600 * 400 / 800 = 300px.
                        final Rect rect = singleImageSizeMap.get(item.topic);
                        if (rect == null) {
                            ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));  //初始化高度
                        } else {
                            if (rect.bottom > rect.right) {
                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                            } else {
                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * rect.bottom / rect.right);
                            }
                        }
                        // The row keeps the URL it waits for, so a late bitmap from a topic it
                        // showed before is dropped. rect is captured at bind time.
                        holder.getView(R.id.iv_content).setTag(R.id.iv_content, images.get(0));
                        // Loads the raw bitmap with all disk caching, so the handler can read its
                        // real width and height.
                        Glide.with(getActivity())
                                .load(images.get(0))
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        ((ImageView)holder.getView(R.id.iv_content)).setImageDrawable(ResourceUtils.getDrawable(R.drawable.default_image));
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // The tag check drops a bitmap meant for a URL the row no
                                        // longer shows.
                                        if (bitmap != null && images.get(0).equals(holder.getView(R.id.iv_content).getTag(R.id.iv_content))) {
                                            ((ImageView)holder.getView(R.id.iv_content)).setImageBitmap(bitmap);
                                            // Same height rule as at bind time, now using the real
                                            // bitmap. Multiplying before dividing keeps integer
                                            // precision.
                                            if (bitmap.getHeight() > bitmap.getWidth()) {
                                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                                            } else {
                                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * bitmap.getHeight() / bitmap.getWidth());
                                            }

                                            // The size is stored only when none was known at bind
                                            // time, so later binds of this topic get the right
                                            // height before loading.
                                            if (rect == null) {
                                                singleImageSizeMap.put(item.topic, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                                            }
                                        }
                                    }
                                });
                    } else {
                        // Several images: the grid is shown and the single view is hidden.
                        holder.setGone(R.id.iv_content , false);
                        holder.setGone(R.id.rcv_images , true);

                        RecyclerView rcv = holder.getView(R.id.rcv_images);
                        // Rows are recycled, so the layout manager and spacing decoration are
                        // added only once per row view; adding the decoration on every bind would
                        // stack the spacing.
                        if (rcv.getLayoutManager() == null) {
                            rcv.setLayoutManager(new YdjyGridLayoutManager(getActivity() , 3));
                        }
                        if (rcv.getItemDecorationCount() == 0) {
                            rcv.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(10), 0, 0, R.color.transparent));
                        }

                        // Grid adapters are cached by layout position and built from the topic's
                        // URL list the first time that position is bound. requestData() clears
                        // them when page 1 reloads.
                        SaySayFragment.ImageAdapter imageAdapter = imageAdapterMap.get(holder.getLayoutPosition());
                        if (imageAdapter == null) {
                            imageAdapter = new SaySayFragment.ImageAdapter(images, this);
                            imageAdapterMap.put(holder.getLayoutPosition(), imageAdapter);
                        }
                        rcv.setAdapter(imageAdapter);
                    }
                }

                // The circle badge and the counters are shown on every topic row.
                holder.setGone(R.id.iv_circle_image, true);
                ImageLoader.loadImage(this, item.topic.circleImg, holder.getView(R.id.iv_circle_image));
                holder.setText(R.id.tv_circle_name, item.topic.circleName);
                holder.setText(R.id.tv_see_count, item.topic.pageViews + "");
                holder.setText(R.id.tv_praise_count, item.topic.belaudCount + "");
                holder.setText(R.id.tv_comment_count, item.topic.commentCount + "");

                // Taps on the circle name or image reach onItemChildClick() instead of opening the
                // topic.
                holder.addOnClickListener(R.id.tv_circle_name);
                holder.addOnClickListener(R.id.iv_circle_image);
                break;

            case CommunityItem.TYPE_HOT_CIRCLE:  //热门圈子
                // The hot block is a horizontal list; its layout manager is set only on the first
                // bind of the recycled view.
                RecyclerView rcvHot = holder.getView(R.id.rcv);
                if (rcvHot.getLayoutManager() == null) {
                    LinearLayoutManager linearLayoutManager = new YdjyLinearLayoutManager(getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rcvHot.setLayoutManager(linearLayoutManager);
                }

                // One adapter per block position, reused across binds.
                int position = holder.getLayoutPosition();
                HotCircleAdapter hotCircleAdapter = hotCircleAdapterMap.get(position);
                if (hotCircleAdapter == null) {
                    hotCircleAdapter = new HotCircleAdapter(item.hotCircle.hotCircleList, position);
                    hotCircleAdapterMap.put(position, hotCircleAdapter);
                }
                rcvHot.setAdapter(hotCircleAdapter);

                // The block bound last is the one that concern updates later redraw.
                hotCircleListAdapter = hotCircleAdapter;
                // Removed first, so a rebound row keeps a single listener.
                rcvHot.removeOnItemTouchListener(onHotCircleClickCallback);
                rcvHot.addOnItemTouchListener(onHotCircleClickCallback);
                break;
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull CommunityItem item) {
        // Both the circle name and its image open that circle's detail page.
        switch (view.getId()) {
            case R.id.tv_circle_name:
            case R.id.iv_circle_image:  //进入圈子
                CircleDetailFragment.startAct(getActivity(), item.topic.circleId);
                break;
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull CommunityItem item) {
        // Only topic rows open a detail page; block rows and a detached fragment are ignored.
        if (item.itemType == CommunityItem.TYPE_TOPIC && getActivity() != null) {
            TopicDetailFragment.startAct(getActivity(), item.topic.topicId, TopicDetailFragment.TYPE_CIRCLE);
        }
    }

    //Hot circle adapter
    private class HotCircleAdapter extends BaseQuickAdapter<CommunityItem.Circle, BaseViewHolder> {
        /**
         * Position of the owning row as given at creation; the empty-view strip passes 0.
         */
        public int pos;

        public HotCircleAdapter(List<CommunityItem.Circle> data, int pos) {
            // Data is the list given here, which is the shared hotCircleList in both callers.
            super(R.layout.item_circle_hot_item, data);
            this.pos = pos;
        }

        @Override
        protected void convert(BaseViewHolder holder, CommunityItem.Circle circle) {
            //获取布局params， 修改设置新的宽度
            ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
            // Each card takes a quarter of the screen width minus 30dp, so four fit across.
            // Example: 1080px wide with 30dp = 90px gives (1080 - 90) / 4 = 247px.
            layoutParams.width = (DeviceUtil.getScreenWidth() - DensityUtils.dp2px(30)) / 4;
            holder.getConvertView().setLayoutParams(layoutParams);

            holder.setText(R.id.tv_circle_name, circle.circleName);
            // Verifying takes priority over concerned for the label. The button block below sets
            // the same text again, together with its colors.
            holder.setText(R.id.btn_concern, circle.getIsVerifying() ? "审核中" : (circle.getIsAttention() ? "已关注" : "+ 关注"));
            ImageLoader.loadImage(CircleTopicListFragment.this, circle.circleImg, (ImageView) holder.getView(R.id.iv_circle_image));
            holder.setGone(R.id.iv_private, circle.getIsPrivate());
            // Taps on the button are delivered as child clicks to the row's item touch listener.
            holder.addOnClickListener(R.id.btn_concern);

            //关注选择
            ButtonBgUi view = holder.getView(R.id.btn_concern);
            // Verifying and concerned circles get gray text and stroke, others red.
            // updateBackground() comes after strokeColor is changed, so the new stroke is drawn.
            if (circle.getIsVerifying()) {
                view.setText("审核中");
                view.strokeColor = ResourceUtils.getColor(R.color.text_gray);
                view.setTextColor(ResourceUtils.getColor(R.color.text_gray));
                view.updateBackground();
            } else if (circle.getIsAttention()) {
                view.setText("已关注");
                view.strokeColor = ResourceUtils.getColor(R.color.text_gray);
                view.setTextColor(ResourceUtils.getColor(R.color.text_gray));
                view.updateBackground();
            } else {
                view.setText("+ 关注");
                view.strokeColor = ResourceUtils.getColor(R.color.text_red);
                view.setTextColor(ResourceUtils.getColor(R.color.text_red));
                view.updateBackground();
            }
        }
    }

    //Topic
    private class TopicListAdapter extends BaseMultiItemQuickAdapter<CommunityItem, BaseViewHolder> {

        public TopicListAdapter() {
            // Passes the fragment's own data list, so the adapter and the fragment share one list.
            super(data);

            addItemType(CommunityItem.TYPE_TOPIC, R.layout.item_circle_topic);
            addItemType(CommunityItem.TYPE_HOT_CIRCLE, R.layout.item_circle_hot);

            // Footer shown while the next page loads.
            mLoadMoreView = new SimpleLoadMoreView();
        }

        @Override
        protected void convert(BaseViewHolder holder, CommunityItem item) {
            // The item is taken from getData() at the row's layout position rather than from the
            // argument.
            CircleTopicListFragment.this.convertItem(holder, getData().get(holder.getLayoutPosition()));
        }
    }

    /**
     * One touch listener shared by every hot block row. It finds the first row that holds a block
     * and indexes that block's circles with the tapped position. Any exception, such as an index
     * out of range, ends in a toast.
     */
    private OnItemClickListener onHotCircleClickCallback = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).hotCircle != null) {
                        final CommunityItem.Circle circle = data.get(i).hotCircle.hotCircleList.get(position);
                        CircleDetailFragment.startAct(getActivity(), circle.circleId);
                        break;
                    }
                }
            } catch (Exception e) {
                ToastUtils.showToastText("抱歉，参数错误，33615");
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
            switch (view.getId()) {
                case R.id.btn_concern:
                    try {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).hotCircle != null) {
                                final CommunityItem.Circle circle = data.get(i).hotCircle.hotCircleList.get(position);
                                // Circles already concerned are ignored. Private circles open a
                                // dialog asking for a join reason, and its text is sent as desc.
                                // The loop stops at the first block row whether or not a request
                                // was made.
                                if (!circle.getIsAttention()) {
                                    if (circle.getIsPrivate()) {
                                        // A final copy of i so the dialog callback can use it.
                                        final int hotCirclePos = i;
                                        CircleVerifyDialog circleVerifyDialog = new CircleVerifyDialog(getActivity(), circle.circleImg, circle.circleName, new CircleVerifyDialog.OnJoinReasonListener() {
                                            @Override
                                            public void onOkClick(String content) {
                                                concernCircle(content, circle, hotCirclePos);
                                            }
                                        });
                                        circleVerifyDialog.show();
                                    } else {
                                        concernCircle("", circle, i);
                                    }
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        ToastUtils.showToastText("抱歉，参数错误，33616");
                    }
                    break;
            }
        }
    };

    //Empty view
    private void setEmptyView() {
        //添加空布局， 并显示热门圈子列表
        Context context = getActivity();
        // Builds a new empty layout whose strip shows hotCircleList, and installs it as the
        // adapter's empty view. It runs on each concern-tab circle response, so earlier empty
        // views are replaced.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_circle_empty, null);
        final RecyclerView rcvHot = (RecyclerView) emptyView.findViewById(R.id.rcv_circle_recomment);
        LinearLayoutManager linearLayoutManager = new YdjyLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvHot.setLayoutManager(linearLayoutManager);

        // Position 0 stands for the strip, which is not a list row.
        emptyViewHotCircleListAdapter = new HotCircleAdapter(hotCircleList, 0);

        rcvHot.setAdapter(emptyViewHotCircleListAdapter);
        adapter.setEmptyView(emptyView);

        // The listener reads hotCircleList at click time, so after switchRecommendCircle() changes
        // the contents, positions point to the new circles. The null check covers the time after
        // onRefresh() clears it.
        rcvHot.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (hotCircleList != null) {
                    final CommunityItem.Circle circle = hotCircleList.get(position);
                    CircleDetailFragment.startAct(getActivity(), circle.circleId);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (hotCircleList != null) {
                    final CommunityItem.Circle circle = hotCircleList.get(position);

                    // Same concern rules as in the list block, but the strip position is passed on
                    // as hotCirclePos.
                    if (!circle.getIsAttention()) {  //关注
                        if (circle.getIsPrivate()) {
                            CircleVerifyDialog circleVerifyDialog = new CircleVerifyDialog(getActivity(), circle.circleImg, circle.circleName, new CircleVerifyDialog.OnJoinReasonListener() {
                                @Override
                                public void onOkClick(String content) {
                                    concernCircle(content, circle, position);
                                }
                            });
                            circleVerifyDialog.show();
                        } else {
                            concernCircle("", circle, position);
                        }
                    }
                }
            }
        });

        // Both buttons are handled in onClick().
        emptyView.findViewById(R.id.btn_all_concern).setOnClickListener(this);
        emptyView.findViewById(R.id.btn_switch_recomment).setOnClickListener(this);
    }

    private CommunityItem getHotCircleInfo() {
        // Returns null with no circles; requestData() only calls it after checking hotCircleList.
        if (hotCircleList == null) {
            return null;
        }

        CommunityItem circleInfo = new CommunityItem();
        circleInfo.itemType = CommunityItem.TYPE_HOT_CIRCLE;
        circleInfo.hotCircle = new CommunityItem.HotCircleBlock();
        // The block holds the shared list itself, not a copy.
        circleInfo.hotCircle.hotCircleList = hotCircleList;

        return circleInfo;
    }

    private void concernCircle(final String desc, @NonNull final CommunityItem.Circle circle, final int hotCirclePos) {
        // A circle under review only gets a toast; otherwise the login check runs, then the
        // request.
        if (circle.getIsVerifying()) {
            ToastUtils.showToastText("您的申请正在审核中，请耐心等待");
            return;
        }

        LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
            @Override
            public void onCallback(boolean authed) {
                if (authed) {
                    requestConcernCircle(desc, circle, hotCirclePos);
                }
            }
        });
    }

    private void requestConcernCircle(final String desc, @NonNull final CommunityItem.Circle circle, final int hotCirclePos) {
        // The verifying check runs again here, after the login step.
        if (circle.getIsVerifying()) {
            ToastUtils.showToastText("您的申请正在审核中，请耐心等待");
            return;
        }

        // The loading dialog stays up until onAfter dismisses it.
        loadDialog.show();
        SmartDutyApi.attentionCircle(CircleTopicListFragment.this, circle.circleId, true, desc, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse response) {
                // For a private circle this is only an application: a toast and an event are sent,
                // and no local state is changed.
                if (circle.getIsPrivate()) {  //关注私有圈子
                    ToastUtils.showToastText("申请成功，请耐心等待审核");
                    EventBus.getDefault().post(new CircleRequest(circle.circleId, false, true));
                } else {
                    ToastUtils.showToastText("关注成功");
                    final CircleRequest request = new CircleRequest(circle.circleId, true);
                    // On the concern tab the event is marked fromConcernTab before posting.
                    // onCircleConcernEvent() does not refresh on a non-bulk fromConcernTab event on this
                    // tab, so the state is updated locally here instead.
                    if (listType != TYPE_CONCERN) {
                        EventBus.getDefault().post(request);
                    } else {   //刷新关注列表
                        request.fromConcernTab = true;
                        EventBus.getDefault().post(request);

                        //列表有数据时只更新热门圈子状态，否则重新刷新
                        if (data != null && data.size() != 0) {
                            circle.isAttention = "02";

                            if (hotCircleListAdapter != null) {
                                hotCircleListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            swipeRefresh.setRefreshing(true);
                            CircleTopicListFragment.this.onRefresh();
                        }

                    }
                }
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    //============================================发布========================================================
    /**
     * 发表即将显示到关注页，刷新
     */
    @Subscribe
    public void onTopicCreateEvent(PublishRequest request) {
        // Only circle publishes reload this list.
        if (request.publishType == CreateTopicFragment.TYPE_CIRCLE) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    //============================================删除========================================================
    /**
     * 删除话题
     */
    @Subscribe
    public void onTopicDeleteEvent(TopicTypeRequest req) {
        // Only deleting a circle-type topic reloads this list.
        if (req.type == TopicDetailFragment.TYPE_CIRCLE) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * 话题评论、回复
     */
    @Subscribe
    public void onTopicCommentEvent(TopicRef req) {
        // Adds one to the comment count of the first topic with the event's topicId and redraws
        // that row. Block rows have no topic and are skipped.
        for (int i = 0; i < data.size(); i++) {
            CommunityItem item = data.get(i);
            if (item.topic != null && item.topic.topicId == req.topicId) {
                item.topic.commentCount = item.topic.commentCount + 1;
                adapter.notifyItemChangedSafe(i);
                break;
            }
        }
    }
    
    @Subscribe
    public void onTopicPraiseEvent(TopicFlagRequest req) {
        // The praise flag and count are copied from the event rather than incremented, so repeated
        // events for the same state give the same result.
        for (int i = 0; i < data.size(); i++) {
            CommunityItem item = data.get(i);
            if (item.topic != null && item.topic.topicId == req.topicId) {
                item.topic.isBelaud = req.praised ? "01" : "00";
                item.topic.belaudCount = req.praiseCount;
                adapter.notifyItemChangedSafe(i);
                break;
            }
        }
    }

    /**
     * 删除圈子
     */
    @Subscribe
    public void onCircleDeleteEvent(CircleRef req) {
        //同样重新刷新整个Recyclerview;
        swipeRefresh.setRefreshing(true);
        // Any circle deletion reloads the whole list.
        onRefresh();
    }

    /**
     * 收到圈子关注事件，刷新列表或更新热门圈子的关注状态
     */
    @Subscribe
    public void onCircleConcernEvent(final CircleRequest req) {
        // Bulk events always reload. Other events reload the concern tab only when not fromConcernTab.
        if (req.bulk)  {
            //直接刷新列表
            swipeRefresh.setRefreshing(true);
            onRefresh();
        } else {
            if (listType == TYPE_CONCERN) {
                if (!req.fromConcernTab) {
                    //重新刷新整个Recyclerview
                    swipeRefresh.setRefreshing(true);
                    onRefresh();
                }
            } else {
                //更新自身状态
                if (hotCircleList != null) {
                    // On other tabs the matching hot circle's flag is rewritten in place.
                    // verifying wins over concerned, and neither gives "00". Only the first matching
                    // circle is updated.
                    for (CommunityItem.Circle item : hotCircleList) {
                        // The search stops after the first matching circle, and only the last
                        // bound block adapter is redrawn.
                        if (item.circleId == req.circleId) {
                            item.isAttention = req.verifying ? "01" : (req.concerned ? "02" : "00");
                            if (hotCircleListAdapter != null) {
                                hotCircleListAdapter.notifyDataSetChanged();
                            }
                            break;    //退出循环
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onProjectEvent(TypeRef typeRef) {
        // Only events whose type equals 2 reload this list.
        if (typeRef.type == 2) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    //=============================================刷新=======================================================
    @Override
    public void onRefresh() {
        // hotCircleList is cleared first, so the base refresh that follows fetches circles again
        // in getServerData().
        hotCircleList = null;

        if (emptyViewHotCircleListAdapter != null) {
            emptyViewHotCircleListAdapter.notifyDataSetChanged();
        }

        if (hotCircleListAdapter != null) {
            hotCircleListAdapter.notifyDataSetChanged();
        }

        // A new cache, so relative times are computed against the current time.
        friendlyTimeCache = new LruCache<>(50);

        // The base refresh must run last, after the fields above are reset.
        super.onRefresh();
    }

    private void switchRecommendCircle() {
        //recommend circle list
        hotCirclePageNo++;
        loadDialog.show();
        SmartDutyApi.getPublishedCircles(this, hotCirclePageNo, 4, true, new BaseCallback<CircleListResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull CircleListResponse response) {
                if (response.result != null && response.result.size() != 0) {
                    // New circles are copied into the existing list, because the strip adapter and
                    // block rows hold that same object. If hotCircleList is null the result is
                    // dropped.
                    if (hotCircleList != null) {
                        hotCircleList.clear();
                        hotCircleList.addAll(response.result);

                        if (emptyViewHotCircleListAdapter != null) {
                            emptyViewHotCircleListAdapter.notifyDataSetChanged();
                        }

                        // Fewer than four means the last page, so the page goes to 0. Example:
                        // page 3 returns 2 circles, the page becomes 0, and the next switch asks
                        // for page 1.
                        if (hotCircleList.size() < 4) {   //判断是否是最后一页
                            hotCirclePageNo = 0;
                        }
                    }
                } else {
                    hotCirclePageNo = 0;
                }
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    private void allConcern() {
        // Picks only circles that are not concerned, not private and not under review; private
        // circles need a join reason, so they are left out.
        final List<CommunityItem.Circle> circles = new ArrayList<>();
        if (hotCircleList != null) {
            for (CommunityItem.Circle circle : hotCircleList ) {
                if (!circle.getIsAttention() && !circle.getIsPrivate() && !circle.getIsVerifying()) {
                    circles.add(circle);
                }
            }
        }

        // With nothing eligible, a toast is shown and no request is made.
        if (circles.size() == 0) {
            ToastUtils.showToastText("没有可关注的圈子");
        } else {
            loadDialog.show();
            for (final CommunityItem.Circle circle : circles) {
                // Each started request adds one to the shared counter.
                requestintConcernCount++;

                //request
                SmartDutyApi.attentionCircle(CircleTopicListFragment.this, circle.circleId, true, "", new JsonCallback<BaseResponse>() {
                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                    }

                    @Override
                    public void onResponse(BaseResponse response, int id) throws Exception {
                        circle.isAttention = "02";
                    }

                    @Override
                    public void onAfter(int id) {
                        requestintConcernCount--;
                        // The redraw, dialog dismissal and reload happen once, after the last
                        // outstanding request finishes. Example: 3 eligible circles raise the
                        // count to 3, and the third onAfter brings it to 0.
                        if (requestintConcernCount == 0) {
                            //结束
                            if (emptyViewHotCircleListAdapter != null) {
                                emptyViewHotCircleListAdapter.notifyDataSetChanged();
                            }
                            if (hotCircleListAdapter != null) {
                                hotCircleListAdapter.notifyDataSetChanged();
                            }
                            loadDialog.dismiss();

                            swipeRefresh.setRefreshing(true);
                            CircleTopicListFragment.this.onRefresh();
                        }
                    }
                });
            }
        }
    }
}
