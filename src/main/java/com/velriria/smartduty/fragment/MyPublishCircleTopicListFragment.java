/*
 * Lists the topics returned by getMyCircleTopics below a horizontal strip of the circles returned
 * by getMyCircles, with the strip added as the adapter's header view. A load runs in a fixed
 * order: getServerData checks for a selected project, requestCircleList replaces the strip's data,
 * and its onAfter calls requestTopicList, which fills imageUrlMap and passes the page to the base
 * list. convertItem builds rows from caches of relative dates, image URLs, single-image sizes and
 * per-position grid adapters, and a page-1 response clears all of them except the date cache.
 * EventBus subscribers either patch a loaded topic's counts in place or start a full refresh.
 */
package com.velriria.smartduty.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyGridLayoutManager;
import com.velriria.horoysdk.framework.view.YdjyLinearLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.event.CircleRef;
import com.velriria.smartduty.event.Placeholder;
import com.velriria.smartduty.event.PublishRequest;
import com.velriria.smartduty.event.TopicFlagRequest;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.model.CircleListResponse;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.TopicListResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我发表的帖子
 */
@ItemLayout(R.layout.item_circle_topic)
public class MyPublishCircleTopicListFragment extends BaseListFragment<CommunityItem.Topic> {
    BaseQuickAdapter circleListAdapter;
    RecyclerView rcv_circle;
    /**
     * Relative date text keyed by createDate, up to 50 entries; onRefresh swaps in a new cache so
     * the texts are formatted again after a refresh.
     */
    LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);
    /**
     * 5dp in pixels, computed once and used for the row side margins and the list divider.
     */
    final int dp5 = DensityUtils.dp2px(5);
    /**
     * Backs circleListAdapter; it is cleared and refilled in place so the adapter keeps the same
     * list instance.
     */
    List<CommunityItem.Circle> circleList = new ArrayList<>();
    /**
     * Image URLs per topic, filled by CircleTopicListFragment.initImageUrlMap; convertItem reads
     * it for every topic whose imgUrl is not blank.
     */
    private Map<CommunityItem.Topic, List<String>> imageUrlMap = new HashMap<>();
    /**
     * Pixel width and height of a topic's single image, stored as the right and bottom of a Rect
     * at the origin once its bitmap has loaded.
     */
    private Map<CommunityItem.Topic, Rect> singleImageSizeMap = new HashMap<>();
    /**
     * Image grid adapters keyed by adapter layout position, which counts the header row, not by
     * topic.
     */
    private SparseArray<SaySayFragment.ImageAdapter> imageAdapterMap = new SparseArray<>();

    @Override
    protected void init() {
        super.init();
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
        recyclerView.addItemDecoration(new DividerDecoration(dp5, dp5, dp5, R.color.bg_default));
        titleView.setVisibility(View.GONE);
        // The circle strip is built here, so it is the header before any data arrives.
        initCircleListView();
        loadStatusView.setEmptyText("暂无帖子~");
        loadStatusView.setEmptyImage(R.mipmap.no_data_publish_topic);
    }

    private void initCircleListView() {
        // The strip is created in code at full width and content height, and scrolls horizontally.
        rcv_circle = new RecyclerView(getActivity());
        rcv_circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        YdjyLinearLayoutManager layoutManager = new YdjyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_circle.setLayoutManager(layoutManager);

        showHeaderIfNoDataOrNetBreak();

        circleListAdapter = new BaseQuickAdapter<CommunityItem.Circle, BaseViewHolder>(R.layout.item_my_publish_circle, circleList) {

            @Override
            protected void convert(BaseViewHolder helper, final CommunityItem.Circle item) {
                ImageLoader.loadImage(MyPublishCircleTopicListFragment.this, item.circleImg, (ImageView) helper.getView(R.id.iv_circle));
                helper.setText(R.id.tv_circle_name, item.circleName);
            }
        };

        rcv_circle.setAdapter(circleListAdapter);
        // Because the strip is a header, each topic's adapter position is its data index plus
        // getHeaderLayoutCount, which the event handlers below rely on.
        adapter.addHeaderView(rcv_circle);

        // The click position indexes circleList directly, since the strip's own adapter has no
        // header.
        rcv_circle.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳社区主页
                CircleDetailFragment.startAct(getActivity(),circleList.get(position).circleId);
            }
        });
    }

    @Override
    protected void getServerData(int pageNo) {
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {
            @Override
            public void onCallback(@Nullable ProjectInfo projectInfo) {
                // The topic page is requested only from the circle request's onAfter, so a missing
                // project shows a toast and an error, and neither request is made.
                if (projectInfo != null) {
                    requestCircleList();
                } else {
                    ToastUtils.showToastText("没有获取到项目信息");
                    loadError();
                }
            }
        });
    }

    //top circle
    private void requestCircleList() {
        // Page 1 with Integer.MAX_VALUE as the size fetches all circles in one call. The empty
        // onError and the null check leave the previous strip as it was, and the topic request is
        // chained from onAfter rather than onResponse, so it does not depend on the circle result.
        SmartDutyApi.getMyCircles(MyPublishCircleTopicListFragment.this, 1, Integer.MAX_VALUE, new JsonCallback<CircleListResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
            }

            @Override
            public void onResponse(CircleListResponse response, int id) throws Exception {
                if (response.result != null) {
                    circleList.clear();
                    circleList.addAll(response.result);

                    circleListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAfter(int id) {
                requestTopicList();
            }
        });
    }

    //my topic
    private void requestTopicList() {
        // pageNo here is the base list's page field, not the argument getServerData received; only
        // a failure here reports loadError.
        SmartDutyApi.getMyCircleTopics(MyPublishCircleTopicListFragment.this, pageNo, pageSize, new JsonCallback<TopicListResponse2>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }

            @Override
            public void onResponse(TopicListResponse2 response, int id) throws Exception {
                // A first page starts a new list, so the cached URLs, image sizes and
                // position-keyed adapters of the old list are dropped; later pages add to them.
                if (pageNo == 1) {
                    imageAdapterMap.clear();
                    singleImageSizeMap.clear();
                    imageUrlMap.clear();
                }
                //和话题圈子列表通用，提取每个帖子的图片url
                CircleTopicListFragment.initImageUrlMap(imageUrlMap, response.result);
                onDataResponse(response.result);
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull CommunityItem.Topic model) {
        TopicDetailFragment.startAct(getActivity(), model.topicId, TopicDetailFragment.TYPE_CIRCLE);
    }

    @Override
    public void onRefresh() {
        // The date cache is replaced before the base refresh runs, so the reloaded rows format
        // their dates again.
        friendlyTimeCache = new LruCache<>(50);
        super.onRefresh();
    }

    @Override
    protected void convertItem(final BaseViewHolder helper, final CommunityItem.Topic model) {

        //设置背景
        helper.getConvertView().setBackgroundColor(ResourceUtils.getColor(R.color.white));
        // Each row is white with 5dp side margins over the gray list background, so together with
        // the divider every topic shows as a separate card.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();
        layoutParams.leftMargin = dp5;
        layoutParams.rightMargin = dp5;
        helper.getConvertView().setLayoutParams(layoutParams);

        // A missing or blank entry is formatted and stored, and topics with the same createDate
        // share one cached text.
        String date = friendlyTimeCache.get(model.createDate);
        if (StringUtils.isBlank(date)) {
            date = TimeUtils.formatRelativeTime(model.createDate);
            friendlyTimeCache.put(model.createDate, date);
        }

        // Layout position counts header rows, so the first topic sits right after the circle strip.
        helper.setGone(R.id.divider_top, helper.getLayoutPosition() == adapter.getHeaderLayoutCount());

        ImageLoader.loadImage(MyPublishCircleTopicListFragment.this, model.headImgUrl, (ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, model.userName);
        helper.setText(R.id.tv_date, date);

        //内容
        helper.setText(R.id.tv_content, model.content);
        //根据content是否有内容，调整content子view的位置
        ViewUtils.setSize(helper.getView(R.id.tv_content), null, StringUtils.isBlank(model.content) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        // With blank content the text view collapses to height 0 and the image block's top margin
        // drops from 10sp to 0, so no empty gap shows above the images.
        ViewUtils.setMargins(helper.getView(R.id.fl_images), null, DensityUtils.sp2px(StringUtils.isBlank(model.content) ? 0 : 10), null, null);

        //话题圈子图片的加载
        if (!StringUtils.isBlank(model.imgUrl)) {
            List<String> imgUrlList = imageUrlMap.get(model);
            helper.setGone(R.id.iv_content, true);

            // One URL is shown in iv_content with the grid hidden; any other count shows the grid
            // and hides iv_content.
            if (imgUrlList.size() == 1) {
                helper.setGone(R.id.iv_content, true);
                helper.setGone(R.id.rcv_images, false);
                Rect imageSize = singleImageSizeMap.get(model);
                //单张图片高度最大200dp，横图按比例缩小高度
                if (imageSize == null) {
                    ViewUtils.setSize(helper.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                } else if (imageSize.bottom > imageSize.right) {
                    ViewUtils.setSize(helper.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                } else {
                    // The multiply comes before the integer divide: if 200dp is 600 px, an 800 by
                    // 400 image gives 600 * 400 / 800 = 300 px, while an image taller than it is
                    // wide keeps the full 200dp.
                    ViewUtils.setSize(helper.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * imageSize.bottom / imageSize.right);
                }

                // The row keeps the URL it waits for, so a late bitmap from a topic it showed
                // before is dropped.
                helper.getView(R.id.iv_content).setTag(R.id.iv_content, imgUrlList.get(0));
                // The image is loaded as a Bitmap with every disk cache level so onResourceReady
                // can read its pixel size; onLoadStarted shows the default image in the meantime.
                Glide.with(getActivity()).load(imgUrlList.get(0)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        ((ImageView) helper.getView(R.id.iv_content)).setImageDrawable(ResourceUtils.getDrawable(R.drawable.default_image));
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource == null || !imgUrlList.get(0).equals(helper.getView(R.id.iv_content).getTag(R.id.iv_content))) {
                            return;
                        }

                        ((ImageView) helper.getView(R.id.iv_content)).setImageBitmap(resource);

                        // Applies the same sizing rule as before the load, now using the real
                        // bitmap's size.
                        if (resource.getHeight() > resource.getWidth()) {
                            ViewUtils.setSize(helper.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                        } else {
                            ViewUtils.setSize(helper.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * resource.getHeight() / resource.getWidth());
                        }

                        // imageSize was read before the load began, so the size is stored only the
                        // first time, and later binds of this topic size the view before the
                        // bitmap arrives.
                        if (imageSize == null) {
                            singleImageSizeMap.put(model, new Rect(0, 0, resource.getWidth(), resource.getHeight()));
                        }

                    }
                });
            } else {
                helper.setGone(R.id.iv_content, false);
                helper.setGone(R.id.rcv_images, true);
                RecyclerView rcvImages = helper.getView(R.id.rcv_images);
                // Rows are recycled, so the three-column grid manager and the 10dp divider are
                // each added only when absent; otherwise decorations would pile up on every bind.
                if (rcvImages.getLayoutManager() == null) {
                    rcvImages.setLayoutManager(new YdjyGridLayoutManager(getActivity(), 3));
                }
                if (rcvImages.getItemDecorationCount() == 0) {
                    rcvImages.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(10), 0, 0, R.color.transparent));
                }
                // The adapter for this layout position is reused, and it is created from the
                // topic's URL list only the first time that position is bound.
                SaySayFragment.ImageAdapter imageAdapter = imageAdapterMap.get(helper.getLayoutPosition());
                if (imageAdapter == null) {
                    imageAdapter = new SaySayFragment.ImageAdapter(imgUrlList, this);
                    imageAdapterMap.put(helper.getLayoutPosition(), imageAdapter);
                }
                rcvImages.setAdapter(imageAdapter);
            }
        } else {
            // With no image URL, both the single image and the grid are hidden.
            helper.setGone(R.id.iv_content, false);
            helper.setGone(R.id.rcv_images, false);
        }
        //我发表的帖子上需要显示circleImage和name
        helper.setGone(R.id.iv_circle_image, true);
        ImageLoader.loadImage(this, model.circleImg, (ImageView) helper.getView(R.id.iv_circle_image));
        helper.setText(R.id.tv_circle_name, model.circleName);
        //底部信息
        helper.setText(R.id.tv_see_count, model.pageViews + "");
        helper.setText(R.id.tv_praise_count, model.belaudCount + "");
        helper.setText(R.id.tv_comment_count, model.commentCount + "");
        // Registers the circle name and image as child-click views on the list adapter.
        helper.addOnClickListener(R.id.tv_circle_name);
        helper.addOnClickListener(R.id.iv_circle_image);
    }

    @Subscribe
    public void onTopicDeleteEvent(TopicTypeRequest request) {
        // Only TYPE_CIRCLE topic events refresh this list; other types are ignored.
        if (request.type == TopicDetailFragment.TYPE_CIRCLE) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    @Subscribe
    public void onTopicCommentEvent(TopicRef ref) {
        // Finds the first loaded topic with the event's id, adds one comment and redraws that row
        // at its data index plus the header count; with no match the list is unchanged.
        for (int i = 0; i < data.size(); i++) {
            CommunityItem.Topic model = data.get(i);
            if (model != null && model.topicId == ref.topicId) {
                model.commentCount++;
                adapter.notifyItemChangedSafe(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }


    @Subscribe
    public void onTopicPraiseEvent(TopicFlagRequest request) {
        // Same lookup and redraw as onTopicCommentEvent, but the praise flag and count are set
        // from the event instead of incremented.
        for (int i = 0; i < data.size(); i++) {
            CommunityItem.Topic model = data.get(i);
            if (model != null && model.topicId == request.topicId) {
                // "01" marks praised and "00" not. The new count is taken from request.praiseCount.
                model.isBelaud = request.praised ? "01" : "00";
                model.belaudCount = request.praiseCount;
                adapter.notifyItemChangedSafe(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }


    @Subscribe
    public void onCircleCreateEvent(Placeholder request) {
        // Circle creation, circle deletion and new topic events each show the spinner and reload
        // both the strip and the topics through onRefresh.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Subscribe
    public void onCircleDeleteEvent(CircleRef request) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Subscribe
    public void onTopicCreateEvent(PublishRequest request) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }
}
