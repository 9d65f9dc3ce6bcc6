/*
 * Shows the user's favorite circle topics as a paged list. getServerData fetches a page, fills
 * imageUrlMap through CircleTopicListFragment.initImageUrlMap and passes the topics to
 * onDataResponse. convertItem binds each row from that map and from three other caches held in
 * fields. The caches are emptied when page 1 arrives, and the time cache is replaced on refresh.
 * EventBus handlers either patch one row in place (comments, praise) or reload the whole list
 * (delete, collect).
 */
package com.velriria.smartduty.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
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
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyGridLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.TopicFlagRequest;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.event.TopicSelection;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.TopicListResponse2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 圈子-贴子-我的收藏
 */

@ItemLayout(R.layout.item_circle_topic)
public class CircleTopicCollectionListFragment extends BaseListFragment<CommunityItem.Topic> {
    /**
     * Relative-time text keyed by createDate, at most 50 entries. convertItem fills it lazily, and
     * onRefresh replaces it so the texts are recomputed after a reload.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache(50);                           /** 缓存 */
    /**
     * Image URL list per topic, filled from each response by initImageUrlMap. convertItem reads it
     * for any topic whose imgUrl is not blank.
     */
    private Map<CommunityItem.Topic, List<String>> imageUrlMap = new HashMap<>();                  /** 缓存 */
    /**
     * Pixel size of a topic's single image (right is width, bottom is height). It is recorded from
     * the first loaded bitmap so later binds can size the view before the bitmap arrives.
     */
    private Map<CommunityItem.Topic, Rect> singleImageSizeMap = new HashMap<>();                   /** 缓存 */
    /**
     * Grid image adapters keyed by the holder's layout position, not by topic. Cleared with the
     * other maps when page 1 loads.
     */
    private SparseArray<SaySayFragment.ImageAdapter> imageAdapterMap = new SparseArray<>();        /** 缓存 */

    @Override
    protected void init() {
        super.init();
        titleView.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
    }

    @Override
    protected void getServerData(final int pageNo) {
        // pageSize is inherited from BaseListFragment. A response for pageNo 1 is treated as the
        // start of a fresh list.
        SmartDutyApi.getFavoriteTopics(this, 4, pageNo, pageSize, new JsonCallback<TopicListResponse2>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                // A failure is reported through loadError and leaves the caches as they were.
                loadError();
            }

            @Override
            public void onResponse(TopicListResponse2 response, int id) throws Exception {
                // Clearing comes before initImageUrlMap, so after page 1 the maps hold only the
                // new data. Later pages add to what is already there.
                if (pageNo == 1) {
                    imageAdapterMap.clear();
                    singleImageSizeMap.clear();
                    imageUrlMap.clear();
                }
                CircleTopicListFragment.initImageUrlMap(imageUrlMap, response.result);
                // The URL map is filled first so rows bound from this data find their entries.
                onDataResponse(response.result);
            }
        });
    }

    @Override
    protected void convertItem(final BaseViewHolder holder, final CommunityItem.Topic model) {
        // 时间
        String relativetime = friendlyTimeCache.get(model.createDate);
        // A cache miss (null) or a blank cached text both lead to formatting createDate again and
        // storing the result.
        if (StringUtils.isBlank(relativetime)) {
            relativetime = TimeUtils.formatRelativeTime(model.createDate);
            friendlyTimeCache.put(model.createDate, relativetime);
        }

        // 分割线
        ViewUtils.setSize(holder.getView(R.id.divider_top), ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10));
        // In these holder calls true makes the view visible and false sets it to GONE. The top
        // divider is shown at 10dp on every row.
        holder.setGone(R.id.divider_top, true);

        // 头像
        ImageLoader.loadImage(this, model.headImgUrl, (ImageView) holder.getView(R.id.iv_avatar));
        // 姓名
        holder.setText(R.id.tv_name, model.userName);
        holder.setText(R.id.tv_date, relativetime);

        // 内容
        holder.setText(R.id.tv_content, model.content);                       // 文字
        // Blank content collapses the text view to zero height and drops the 10-unit top margin of
        // the image area, so images sit right under the header.
        ViewUtils.setSize(holder.getView(R.id.tv_content), null, StringUtils.isBlank(model.content) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setMargins(holder.getView(R.id.fl_images), null, DensityUtils.sp2px(StringUtils.isBlank(model.content) ? 0 : 10), null, null);

        // 图片
        if (!StringUtils.isBlank(model.imgUrl)) {
            List<String> imageUrls = imageUrlMap.get(model);
            holder.setGone(R.id.iv_content, true);
            // Exactly one URL uses the large single ImageView. Any other count uses the
            // three-column grid below.
            if (imageUrls.size() == 1) {
                holder.setGone(R.id.iv_content, true);
                holder.setGone(R.id.rcv_images, false);
                final Rect imageSize = singleImageSizeMap.get(model);
                // Height before the bitmap arrives is 200dp when the size is unknown or the image
                // is taller than wide. Otherwise it is scaled by aspect ratio: a 1080x720 image
                // gives 200dp*720/1080, two thirds of 200dp.
                if (imageSize == null) {
                    ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                } else if (imageSize.bottom > imageSize.right) {
                    ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                } else {
                    ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * imageSize.bottom / imageSize.right);
                }
                final String url = imageUrls.get(0);
                // The row keeps the URL it waits for, so a late bitmap from a topic it showed
                // before is dropped.
                holder.getView(R.id.iv_content).setTag(R.id.iv_content, url);
                // Loaded as a Bitmap so its pixel width and height can both size the view and be
                // cached.
                Glide.with(getActivity()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        ((ImageView)holder.getView(R.id.iv_content)).setImageDrawable(ResourceUtils.getDrawable(R.drawable.default_image));
                    }
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The tag check drops a bitmap for a URL this recycled row no longer
                        // shows. The height is then set by the same rule used before the load.
                        if (resource != null && url.equals(holder.getView(R.id.iv_content).getTag(R.id.iv_content))) {
                            ((ImageView)holder.getView(R.id.iv_content)).setImageBitmap(resource);
                            if (resource.getHeight() > resource.getWidth()) {
                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                            } else {
                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * resource.getHeight() / resource.getWidth());
                            }
                            // Only the first loaded size is stored. imageSize was read before the
                            // load, so an existing entry is not overwritten.
                            if (imageSize == null) {
                                singleImageSizeMap.put(model, new Rect(0, 0, resource.getWidth(), resource.getHeight()));
                            }
                        }
                    }
                });
            } else {
                holder.setGone(R.id.iv_content, false);
                holder.setGone(R.id.rcv_images, true);

                // gridRecyclerView
                RecyclerView view = (RecyclerView) holder.getView(R.id.rcv_images);
                // Recycled rows keep their layout manager and decoration, so each is added only
                // once. Adding the decoration on every bind would stack the 10dp spacing.
                if (view.getLayoutManager() == null) {
                    view.setLayoutManager(new YdjyGridLayoutManager(getActivity(), 3));
                }
                if (view.getItemDecorationCount() == 0) {
                    view.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(10), 0, 0, R.color.transparent));
                }
                // The adapter is looked up by layout position. It is created with this topic's
                // URLs only when that position has none yet.
                SaySayFragment.ImageAdapter imageAdapter = imageAdapterMap.get(holder.getLayoutPosition());
                if (imageAdapter == null) {
                    imageAdapter = new SaySayFragment.ImageAdapter(imageUrls, this);
                    imageAdapterMap.put(holder.getLayoutPosition(), imageAdapter);
                }
                view.setAdapter(imageAdapter);
            }
        } else {
            // No image URL, so both image views are hidden.
            holder.setGone(R.id.iv_content, false);
            holder.setGone(R.id.rcv_images, false);
        }

        // 圈子
        holder.setGone(R.id.iv_circle_image, true);
        ImageLoader.loadImage(this, model.circleImg, (ImageView) holder.getView(R.id.iv_circle_image));
        holder.setText(R.id.tv_circle_name, model.circleName);
        holder.setText(R.id.tv_see_count, "" + model.pageViews);
        holder.setText(R.id.tv_praise_count, "" + model.belaudCount);
        holder.setText(R.id.tv_comment_count, "" + model.commentCount);

        // 子控件点击
        holder.addOnClickListener(R.id.tv_circle_name);
        holder.addOnClickListener(R.id.iv_circle_image);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull CommunityItem.Topic item) {
        // A tap elsewhere on the row opens the topic detail screen in circle mode.
        TopicDetailFragment.startAct(getActivity(), item.topicId, TopicDetailFragment.TYPE_CIRCLE);
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull CommunityItem.Topic item) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onRefresh() {
        // A new cache is made before the base refresh so relative times are recomputed for the
        // reloaded rows.
        friendlyTimeCache = new LruCache(50);
        super.onRefresh();
    }

    /** 删除 */
    @Subscribe
    public void onTopicDeleteEvent(TopicTypeRequest e) {
        // Only circle-type deletions reload. The spinner is switched on here because onRefresh is
        // called directly, not by a swipe.
        if (e.type == TopicDetailFragment.TYPE_CIRCLE) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /** 添加评论 */
    @Subscribe
    public void onTopicCommentEvent(TopicRef e) {
        // Only the first topic with a matching id is updated. The adapter position adds the header
        // count because data indexes do not include header views.
        for (int i = 0; i < data.size(); i++) {
            CommunityItem.Topic topic = data.get(i);
            if (topic != null && topic.topicId == e.topicId) {
                topic.commentCount += 1;
                adapter.notifyItemChangedSafe(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    /** 点赞 */
    @Subscribe
    public void onTopicPraiseEvent(TopicFlagRequest e) {
        // Same lookup as the comment handler: the first matching topic is changed and its row is
        // redrawn at the header-adjusted position.
        for (int i = 0; i < data.size(); i++) {
            CommunityItem.Topic topic = data.get(i);
            if (topic != null && topic.topicId == e.topicId) {
                // "01" or "00" follows e.praised. The count is set to e.praiseCount as a whole value,
                // not incremented.
                topic.isBelaud = e.praised ? "01" : "00";
                topic.belaudCount = e.praiseCount;
                adapter.notifyItemChangedSafe(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    /** 收藏 */
    @Subscribe
    public void onTopicCollectEvent(TopicSelection e) {
        // For circle-type collect changes the whole list is reloaded instead of one row being
        // patched.
        if (e.type == TopicDetailFragment.TYPE_CIRCLE) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }
}
