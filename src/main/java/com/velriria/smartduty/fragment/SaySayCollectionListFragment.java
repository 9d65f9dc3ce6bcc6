/*
 * Lists the topics the user has marked as favorites as cards, loading them page by page through
 * SmartDutyApi.getFavoriteTopics. getServerData fetches a page, clears the per-topic caches when
 * page 1 arrives, stores each topic's image URLs, and then passes the results to onDataResponse.
 * convertItem builds every card from those caches. The four caches hold relative-time labels,
 * image URL lists per topic, measured sizes of single images, and grid adapters by row position.
 * Comment and praise events update the matching loaded topic in place and redraw only its row,
 * while delete and collect events reload the whole list.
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
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyGridLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.event.TopicFlagRequest;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.event.TopicSelection;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.model.CommunityItem.Topic;
import com.velriria.smartduty.model.TopicListResponse2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 收藏说说
 */
@ItemLayout(R.layout.item_my_collection_saysay)
public class SaySayCollectionListFragment extends BaseListFragment<Topic> {
    /**
     * Relative-time labels keyed by a topic's createDate, with at most 50 entries; topics with the
     * same createDate share one label. onRefresh replaces it with an empty cache so the labels are
     * computed again.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);
    /**
     * Each topic's image URL list, filled per page in getServerData. convertItem reads an entry
     * for every topic whose imgUrl is not blank, and the size of that list decides between the
     * single image and the grid.
     */
    private Map<Topic, List<String>> imageUrlMap = new HashMap<>();
    /**
     * Width (right) and height (bottom) of a topic's single image, recorded when its bitmap first
     * loads so a later bind can set the height before the bitmap arrives.
     */
    private Map<Topic, Rect> singleImageSizeMap = new HashMap<>();
    /**
     * Grid adapters keyed by the row's layout position; each is built once for a position and
     * reused on later binds until page 1 clears the map.
     */
    private SparseArray<SaySayFragment.ImageAdapter> imageAdapterMap = new SparseArray<>();

    @Override
    protected void init() {
        super.init();
        titleView.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
    }

    @Override
    protected void getServerData(final int pageNo) {
        // The constant 3 is sent as the first query argument, and pageNo with pageSize pages
        // through the favorites. A failure goes to loadError and a success goes to onDataResponse.
        SmartDutyApi.getFavoriteTopics(this, 3, pageNo, pageSize, new JsonCallback<TopicListResponse2>() {
            @Override
            public void onError(@Nullable Call call, @Nullable java.lang.Exception e, int id) {
                loadError();
            }

            @Override
            public void onResponse(TopicListResponse2 response, int id) throws Exception {
                // Page 1 starts a new list, so the caches built for the old rows are dropped;
                // later pages add to them.
                if (pageNo == 1) {
                    imageAdapterMap.clear();
                    singleImageSizeMap.clear();
                    imageUrlMap.clear();
                }

                // The URL lists are stored before onDataResponse receives the page, because
                // convertItem reads imageUrlMap when it binds the new rows.
                CircleTopicListFragment.initImageUrlMap(imageUrlMap, response.result);
                onDataResponse(response.result);
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Topic bean) {
        // Opens the topic detail screen with TYPE_SAYSAY, passing only the topic's id.
        TopicDetailFragment.startAct(getActivity(), bean.topicId, TopicDetailFragment.TYPE_SAYSAY);
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull Topic bean) {
        int id = view.getId();
    }

    @Override
    public void onRefresh() {
        // A new cache is created, rather than cleared, before the base refresh reloads page 1, so
        // every relative time is formatted again against the current time.
        friendlyTimeCache = new LruCache<>(50);
        super.onRefresh();
    }

    @Override
    protected void convertItem(final BaseViewHolder holder, final Topic bean) {
        // A cache miss or a blank label is formatted once and stored under the same createDate for
        // later binds.
        String friendlyTime = friendlyTimeCache.get(bean.createDate);
        if (StringUtils.isBlank(friendlyTime)) {
            friendlyTime = TimeUtils.formatRelativeTime(bean.createDate);
            friendlyTimeCache.put(bean.createDate, friendlyTime);
        }

        //用户信息
        ImageLoader.loadImage(this, bean.headImgUrl, holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, bean.userName);
        holder.setText(R.id.tv_date, friendlyTime);

        //内容
        holder.setText(R.id.tv_content, bean.content);
        // Empty content collapses the text view to zero height. The next line sets the image
        // frame's margin argument to 0 instead of 10 sp, so an image-only card has no gap where
        // the text would be.
        ViewUtils.setSize(holder.getView(R.id.tv_content), null, StringUtils.isBlank(bean.content) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setMargins(holder.getView(R.id.fl_images), null, DensityUtils.sp2px(StringUtils.isBlank(bean.content) ? 0 : 10), null, null);

        //图片
        if (!StringUtils.isBlank(bean.imgUrl)) {
            final List<String> imageUrls = imageUrlMap.get(bean);
            holder.setGone(R.id.iv_content, true);
            // With exactly one URL, the card shows the single image view and hides the grid.
            if (imageUrls.size() == 1) {
                holder.setGone(R.id.iv_content, true);
                holder.setGone(R.id.rcv_images, false);
                final Rect imageSize = singleImageSizeMap.get(bean);
                // Until the bitmap has been measured, the height is 200 dp. After that, a portrait
                // image keeps 200 dp and a wider one scales by height/width.
                if (imageSize == null) {
                    ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                } else {
                    if (imageSize.bottom > imageSize.right) {
                        ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                    } else {
                        // Multiplying before the integer division keeps precision. For example,
                        // with dp2px(200) = 600 and a stored 1200×600 image, 600 * 600 / 1200 =
                        // 300 px.
                        ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * imageSize.bottom / imageSize.right);
                    }
                }

                // The row keeps the URL it waits for, so a late bitmap from a topic it showed
                // before is dropped.
                holder.getView(R.id.iv_content).setTag(R.id.iv_content, imageUrls.get(0));
                // Loads into a SimpleTarget rather than the view so the callback can resize the
                // view to the bitmap's aspect ratio. DiskCacheStrategy.ALL keeps both the source
                // and the resized result on disk.
                Glide.with(getActivity()).load(imageUrls.get(0)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    // Shows the default image while loading, so a reused row does not keep the
                    // previous topic's picture.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        ((ImageView) holder.getView(R.id.iv_content)).setImageDrawable(ResourceUtils.getDrawable(R.drawable.default_image));
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null && imageUrls.get(0).equals(holder.getView(R.id.iv_content).getTag(R.id.iv_content))) {
                            ((ImageView) holder.getView(R.id.iv_content)).setImageBitmap(resource);
                            // Applies the same sizing rule as the bind-time branch, now using the
                            // real bitmap dimensions.
                            if (resource.getHeight() > resource.getWidth()) {
                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                            } else {
                                ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * resource.getHeight() / resource.getWidth());
                            }
                            // The size is stored only when none was known, so the next bind of
                            // this topic starts at the final height.
                            if (imageSize == null) {
                                singleImageSizeMap.put(bean, new Rect(0, 0, resource.getWidth(), resource.getHeight()));
                            }
                        }
                    }
                });
            } else {
                // Any URL count other than one hides the single image view and shows a 3-column
                // grid instead.
                holder.setGone(R.id.iv_content, false);
                holder.setGone(R.id.rcv_images, true);
                RecyclerView rcvImages = holder.getView(R.id.rcv_images);
                // The layout manager and the spacing decoration are added only once per grid view,
                // so a reused row keeps them and does not stack a second divider.
                if (rcvImages.getLayoutManager() == null) {
                    rcvImages.setLayoutManager(new YdjyGridLayoutManager(getActivity(), 3));
                }
                if (rcvImages.getItemDecorationCount() == 0) {
                    rcvImages.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(10), 0, 0, R.color.transparent));
                }
                // Looks up the adapter for this layout position, so a row bound again at the same
                // position reuses its adapter and the URL list it was built with.
                SaySayFragment.ImageAdapter imageAdapter = imageAdapterMap.get(holder.getLayoutPosition());
                if (imageAdapter == null) {
                    imageAdapter = new SaySayFragment.ImageAdapter(imageUrls, this);
                    imageAdapterMap.put(holder.getLayoutPosition(), imageAdapter);
                }
                rcvImages.setAdapter(imageAdapter);
            }
        } else {
            holder.setGone(R.id.iv_content, false);
            holder.setGone(R.id.rcv_images, false);
        }

        //其他
        holder.setText(R.id.tv_see_count, bean.pageViews + "");//浏览量
        holder.setText(R.id.tv_praise_count, bean.belaudCount + "");//点赞量
        holder.setText(R.id.tv_comment_count, bean.commentCount + "");//评论量
    }

    /**
     * 删除说说刷新列表
     */
    @Subscribe
    public void onTopicDeleteEvent(TopicTypeRequest request) {
        // Reloads only when the delete event's type is TopicDetailFragment.TYPE_CIRCLE. The
        // spinner is switched on by hand because onRefresh is called directly rather than from a
        // swipe.
        if (request.type == TopicDetailFragment.TYPE_CIRCLE) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * 评论说说
     */
    @Subscribe
    public void onTopicCommentEvent(TopicRef topicCommentRequest) {
        // Finds the first loaded topic with the event's topicId, skipping null entries, and raises
        // its comment count by one.
        for (int i = 0; i < data.size(); i++) {
            Topic topic = data.get(i);
            if (topic != null && topic.topicId == topicCommentRequest.topicId) {
                topic.commentCount++;
                // The adapter position adds the header count because header views come before the
                // data rows.
                adapter.notifyItemChangedSafe(i + adapter.getHeaderLayoutCount());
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
            if (topic != null && topic.topicId == topicPraiseRequest.topicId) {
                // Copies the praised flag ("01" when praised, otherwise "00") and the total count
                // from the event rather than counting locally.
                topic.isBelaud = topicPraiseRequest.praised ? "01" : "00";
                topic.belaudCount = topicPraiseRequest.praiseCount;
                adapter.notifyItemChangedSafe(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    @Subscribe
    public void onTopicCollectEvent(TopicSelection topicCollectRequest) {
        // Reloads the list only when the collect event concerns TYPE_SAYSAY topics, so the
        // favorites shown match the server.
        if (topicCollectRequest.type == TopicDetailFragment.TYPE_SAYSAY) {//刷新列表页面
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }
}
