/*
 * Shows the topic list for the project currently selected in ProjectManager. getServerData first
 * waits for that project, then pages through SmartDutyApi.getTopicList using its project code. It
 * keeps the same per-topic caches as the favorites list: relative-time labels, image URL lists,
 * measured single-image sizes and grid adapters by row position, all cleared when page 1 arrives.
 * Event-bus handlers either reload the whole list (after a publish, a delete or a project change)
 * or update one topic's comment or praise figures in place. The nested ImageAdapter shows up to
 * three square thumbnails and a "+N" badge on the third when there are more;
 * SaySayCollectionListFragment reuses it.
 */
package com.velriria.smartduty.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyGridLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.TypeRef;
import com.velriria.smartduty.event.PublishRequest;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.event.TopicFlagRequest;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.TopicListResponse2;
import com.velriria.smartduty.model.CommunityItem.Topic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 说说
 */
@ItemLayout(R.layout.item_circle_topic)
public class SaySayFragment extends BaseListFragment<Topic> {
    /**
     * Relative-time labels keyed by createDate, at most 50; replaced with an empty cache in
     * onRefresh so the times are recomputed.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);
    /**
     * URL list per topic, filled for each page before onDataResponse; convertItem relies on an
     * entry for every topic whose imgUrl is not blank.
     */
    private Map<Topic, List<String>> imageUrlMap = new HashMap<>();
    /**
     * Measured width (right) and height (bottom) of a topic's single image, stored the first time
     * its bitmap loads.
     */
    private Map<Topic, Rect> singleImageSizeMap = new HashMap<>();
    /**
     * Grid adapters keyed by the row's layout position, reused on later binds until page 1 clears
     * them.
     */
    private SparseArray<ImageAdapter> imageAdapterMap = new SparseArray<>();

    @Override
    protected void init() {
        super.init();
        titleView.setVisibility(View.GONE);
        divider_recycleview_top.setVisibility(View.VISIBLE);
        // Adds a divider decoration in R.color.divider between rows, passing 15 dp for both inset
        // arguments.
        recyclerView.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(15), DensityUtils.dp2px(15), R.color.divider));
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Topic bean) {
        TopicDetailFragment.startAct(getActivity(), bean.topicId, TopicDetailFragment.TYPE_SAYSAY);
    }

    @Override
    protected void getServerData(final int pageNo) {
        // Nothing is requested until ProjectManager delivers the selected project, and the page
        // number is captured for the callback.
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {
            @Override
            public void onCallback(@Nullable ProjectInfo projectInfo) {
                // With no selected project, the load ends in loadError and no topic request is
                // sent.
                if (projectInfo != null) {
                    SmartDutyApi.getTopicList(SaySayFragment.this, projectInfo.getProjectCode(), false, pageNo, pageSize, new JsonCallback<TopicListResponse2>() {
                        @Override
                        public void onResponse(TopicListResponse2 response, int id) throws Exception {
                            // Page 1 replaces the list, so the caches from the previous rows are
                            // dropped; later pages add to them.
                            if (pageNo == 1) {
                                imageAdapterMap.clear();
                                singleImageSizeMap.clear();
                                imageUrlMap.clear();
                            }
                            // The URL lists must be in place before onDataResponse, because
                            // binding the new rows reads them.
                            CircleTopicListFragment.initImageUrlMap(imageUrlMap, response.result);
                            onDataResponse(response.result);
                        }

                        @Override
                        public void onError(@Nullable Call call, @Nullable java.lang.Exception e, int id) {
                            loadError();
                        }
                    });
                } else {
                    loadError();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A new cache before the base refresh means every row's relative time is formatted again.
        friendlyTimeCache = new LruCache<>(50);
        super.onRefresh();
    }

    @Override
    protected void convertItem(final BaseViewHolder holder, final Topic topic) {
        //所在圈子
        holder.getView(R.id.iv_circle_image).setVisibility(View.INVISIBLE);
        holder.getView(R.id.tv_circle_name).setVisibility(View.INVISIBLE);

        String friendlyTime = friendlyTimeCache.get(topic.createDate);
        if (StringUtils.isBlank(friendlyTime)) {
            friendlyTime = TimeUtils.formatRelativeTime(topic.createDate);
            friendlyTimeCache.put(topic.createDate, friendlyTime);
        }

        // The top divider is hidden only for the row at layout position 0.
        holder.setGone(R.id.divider_top, holder.getLayoutPosition() == 0);

        //用户信息
        ImageLoader.loadImage(this, topic.headImgUrl, holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, topic.userName);
        holder.setText(R.id.tv_date, friendlyTime);

        //内容
        holder.setText(R.id.tv_content, topic.content);
        // Empty content collapses the text view to zero height, and the next line sets the image
        // frame's margin argument to 0 instead of 10 sp.
        ViewUtils.setSize(holder.getView(R.id.tv_content), null, StringUtils.isBlank(topic.content) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setMargins(holder.getView(R.id.fl_images), null, DensityUtils.sp2px(StringUtils.isBlank(topic.content) ? 0 : 10), null, null);

        //图片
        if (!StringUtils.isBlank(topic.imgUrl)) {
            final List<String> imageUrls = imageUrlMap.get(topic);
            holder.setGone(R.id.iv_content, true);
            // With one URL, the card uses the single image view and hides the grid.
            if (imageUrls.size() == 1) {
                holder.setGone(R.id.iv_content, true);
                holder.setGone(R.id.rcv_images, false);
                final Rect imageSize = singleImageSizeMap.get(topic);
                // Without a stored size, the height starts at 200 dp, so the row has a fixed
                // height before the bitmap loads.
                if (imageSize == null) {
                    ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                } else {
                    if (imageSize.bottom > imageSize.right) {
                        ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                    } else {
                        // The height is scaled by height/width, multiplying first to avoid losing
                        // precision in the integer division. For example, an 800×400 image with
                        // dp2px(200) = 400 gives 400 * 400 / 800 = 200 px; a portrait image stays
                        // at 200 dp.
                        ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * imageSize.bottom / imageSize.right);
                    }
                }

                // The row keeps the URL it waits for, so a late bitmap from a topic it showed
                // before is dropped.
                holder.getView(R.id.iv_content).setTag(R.id.iv_content, imageUrls.get(0));
                // Loads into a SimpleTarget so the callback can size the view from the bitmap,
                // with source and result both kept in Glide's disk cache.
                Glide.with(getActivity()).load(imageUrls.get(0)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    // The default image is shown while loading, so a reused row does not briefly
                    // show another topic's picture.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        ((ImageView) holder.getView(R.id.iv_content)).setImageDrawable(ResourceUtils.getDrawable(R.drawable.default_image));
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null && imageUrls.get(0).equals(holder.getView(R.id.iv_content).getTag(R.id.iv_content))) {
                            ((ImageView) holder.getView(R.id.iv_content)).setImageBitmap(resource);
                            // Applies the same rule as the bind-time branch: portrait images are
                            // 200 dp high, and wider ones are scaled to their aspect ratio.
                            if (resource.getHeight() > resource.getWidth()) {
                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                            } else {
                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * resource.getHeight() / resource.getWidth());
                            }
                            // Records the size only on first load, so later binds of this topic
                            // skip the 200 dp default.
                            if (imageSize == null) {
                                singleImageSizeMap.put(topic, new Rect(0, 0, resource.getWidth(), resource.getHeight()));
                            }
                        }
                    }
                });
            } else {
                // Any URL count other than one switches to the 3-column thumbnail grid.
                holder.setGone(R.id.iv_content, false);
                holder.setGone(R.id.rcv_images, true);
                RecyclerView rcvImages = holder.getView(R.id.rcv_images);
                // The layout manager is set once per grid view, and reused rows keep it.
                if (rcvImages.getLayoutManager() == null) {
                    rcvImages.setLayoutManager(new YdjyGridLayoutManager(getActivity(), 3));
                }
                // Spacing is added only when the grid has no decoration, so a recycled grid does
                // not get a second one.
                if (rcvImages.getItemDecorationCount() == 0) {
                    rcvImages.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(10), 0, 0, R.color.transparent));
                }
                // Adapters are cached by layout position, so a row bound again at that position
                // gets back the adapter and URL list it was built with.
                ImageAdapter imageAdapter = imageAdapterMap.get(holder.getLayoutPosition());
                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter(imageUrls, this);
                    imageAdapterMap.put(holder.getLayoutPosition(), imageAdapter);
                }
                rcvImages.setAdapter(imageAdapter);
            }
        } else {
            holder.setGone(R.id.iv_content, false);
            holder.setGone(R.id.rcv_images, false);
        }

        //其他
        holder.setText(R.id.tv_see_count, topic.pageViews + "");//浏览量
        holder.setText(R.id.tv_praise_count, topic.belaudCount + "");//点赞量
        holder.setText(R.id.tv_comment_count, topic.commentCount + "");//评论量
    }

    /**
     * 发布说说
     */
    @Subscribe
    public void onTopicCreateEvent(PublishRequest publishRequest) {
        // Reloads from page 1 only when the published item is of CreateTopicFragment.TYPE_SAYSAY;
        // other publish types are ignored.
        if (publishRequest.publishType == CreateTopicFragment.TYPE_SAYSAY) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * 评论说说
     */
    @Subscribe
    public void onTopicCommentEvent(TopicRef topicCommentRequest) {
        // Finds the first loaded topic with the event's topicId and raises its comment count by
        // one.
        for (int i = 0; i < data.size(); i++) {
            Topic topic = data.get(i);
            if (topic.topicId == topicCommentRequest.topicId) {
                topic.commentCount++;
                // The row is redrawn at data index i directly, with no header offset added.
                adapter.notifyItemChangedSafe(i);
                break;
            }
        }
    }

    /**
     * 点赞说说
     */
    @Subscribe
    public void onTopicPraiseEvent(TopicFlagRequest topicPraiseRequest) {
        for (int i = 0; i < data.size(); i++) {
            Topic topic = data.get(i);
            if (topic.topicId == topicPraiseRequest.topicId) {
                // Copies the praised flag ("01" or "00") and the total praise count from the
                // event, so the row shows the event's totals.
                topic.isBelaud = topicPraiseRequest.praised ? "01" : "00";
                topic.belaudCount = topicPraiseRequest.praiseCount;
                adapter.notifyItemChangedSafe(i);
                break;
            }
        }
    }

    /**
     * 删除说说刷新列表
     */
    @Subscribe
    public void onTopicDeleteEvent(TopicTypeRequest request) {
        // Reloads only for deletions of TYPE_SAYSAY topics; the spinner is turned on by hand
        // because onRefresh is called directly.
        if (request.type == TopicDetailFragment.TYPE_SAYSAY) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * 切换小区刷新说说列表
     */
    @Subscribe
    public void onProjectEvent(TypeRef refreshTypeRequest) {
        // Only refresh type 2 reloads the list; every other type is ignored.
        if (refreshTypeRequest.type == 2) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * 说说列表----图片
     */
    public static class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Passed to ImageLoader so that each thumbnail load is made in this fragment's context.
         */
        Fragment fragment;

        /**
         * The URL list becomes the adapter's data as given, and mData keeps every URL even though
         * at most three cells are shown.
         */
        public ImageAdapter(List<String> data, Fragment fragment) {
            super(R.layout.item_image_upload, data);
            this.fragment = fragment;
        }

        @Override
        public int getItemCount() {
            // Caps the visible cells at three while mData keeps the full count; null data shows no
            // cells.
            return mData == null ? 0 : mData.size() < 3 ? mData.size() : 3;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            View root = helper.getConvertView();
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            // Square cells, each (screen width − 50 dp) / 3 wide. For example, a 1080 px screen
            // with dp2px(50) = 150 gives (1080 − 150) / 3 = 310 px per side.
            layoutParams.width = (DeviceUtil.getScreenWidth() - DensityUtils.dp2px(50)) / 3;
            layoutParams.height = layoutParams.width;
            root.setLayoutParams(layoutParams);
            ImageView ivImage = helper.getView(R.id.iv_image);
            ImageLoader.loadImage(fragment, item, ivImage);
            helper.setGone(R.id.btn_delete, false);
            // The third cell (position 2) carries the overflow badge when there are more than
            // three URLs: 5 URLs show "+2", and exactly 3 show no badge.
            if (helper.getLayoutPosition() == 2 && mData.size() > 3) {
                helper.setGone(R.id.tv_more, true);
                helper.setText(R.id.tv_more, "+" + (mData.size() - 3));
            } else {
                helper.setGone(R.id.tv_more, false);
            }
        }
    }
}
