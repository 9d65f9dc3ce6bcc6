/*
 * Shows a paged list of topics for the selected project, one card per topic with avatar, relative
 * time, text, images and view, praise and comment counts. getServerData resolves the selected
 * project, fetches a page, and on page 1 empties the three per-topic caches before refilling the
 * image URL map and passing the result to onDataResponse. convertItem reads those caches while
 * binding each row. One image is sized from a remembered or newly loaded bitmap, and several
 * images go into a three-column grid whose adapter is kept per row position. EventBus handlers
 * patch comment and praise counts in place and reload the list after publish or matching delete
 * events.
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
import com.velriria.smartduty.event.PublishRequest;
import com.velriria.smartduty.event.TopicFlagRequest;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.TopicListResponse2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

@ItemLayout(R.layout.item_my_collection_saysay)
public class SaySayMyPublishListFragment extends BaseListFragment<CommunityItem.Topic> {
    /**
     * Relative time strings keyed by createDate, at most 50 entries; onRefresh replaces it so
     * strings built before a refresh are not reused.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);
    /**
     * Image URL lists per topic object, filled by CircleTopicListFragment.initImageUrlMap from
     * each page's result; convertItem reads it for every topic whose imgUrl is not blank.
     */
    private Map<CommunityItem.Topic, List<String>> imageUrlMap = new HashMap<>();
    /**
     * Size of a topic's single image stored as Rect(0,0,width,height), so right holds the width
     * and bottom the height.
     */
    private Map<CommunityItem.Topic, Rect> singleImageSizeMap = new HashMap<>();
    /**
     * Grid adapters keyed by the row's layout position rather than by topic, emptied only when
     * page 1 arrives.
     */
    private SparseArray<SaySayFragment.ImageAdapter> imageAdapterMap = new SparseArray<>();

    @Override
    protected void init(){
        super.init();
        // The base list's title bar is hidden here.
        titleView.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
    }

    @Override
    protected void getServerData(final int pageNo) {
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {
            @Override
            public void onCallback(@Nullable ProjectInfo projectInfo) {
                if (projectInfo != null) {
                    SmartDutyApi.getTopicList(SaySayMyPublishListFragment.this,projectInfo.getProjectCode(),true,pageNo,pageSize,new JsonCallback<TopicListResponse2>() {

                        @Override
                        public void onResponse(TopicListResponse2 response, int id) throws Exception {
                            // Page 1 replaces the whole list, so the caches built from the old
                            // rows are dropped; later pages only add to them.
                            if (pageNo==1) {
                                imageAdapterMap.clear();
                                singleImageSizeMap.clear();
                                imageUrlMap.clear();
                            }
                            CircleTopicListFragment.initImageUrlMap(imageUrlMap,response.result);
                            onDataResponse(response.result);
                        }

                        @Override
                        public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                            loadError();
                        }
                    });
                } else {
                    // Without a selected project nothing is requested and the list shows its error
                    // state.
                    loadError();
                }
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull CommunityItem.Topic item) {
        TopicDetailFragment.startAct(getActivity(),item.topicId,TopicDetailFragment.TYPE_SAYSAY);
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull CommunityItem.Topic item) {
        switch (view.getId()){
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Must run before super.onRefresh so rows rebound by the reload compute fresh time
        // strings.
        friendlyTimeCache = new LruCache<>(50);
        super.onRefresh();
    }

    @Override
    protected void convertItem(final BaseViewHolder holder, final CommunityItem.Topic item) {
        ViewUtils.setSize(holder.getView(R.id.divider_top),ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(5));

        // A miss returns null, which isBlank also treats as blank, so the string is formatted once
        // and cached.
        String timeStr = friendlyTimeCache.get(item.createDate);
        if (StringUtils.isBlank(timeStr)) {
            timeStr = TimeUtils.formatRelativeTime(item.createDate);
            friendlyTimeCache.put(item.createDate, timeStr);
        }
        ImageLoader.loadImage(this,item.headImgUrl,(ImageView) holder.getView(R.id.iv_avatar));

        holder.setText(R.id.tv_name,item.userName);
        holder.setText(R.id.tv_date,timeStr);
        holder.setText(R.id.tv_content,item.content);
        // With no text, the content view gets height 0 and the image block loses its top margin.
        // Otherwise the height wraps the content.
        ViewUtils.setSize(holder.getView(R.id.tv_content),null,StringUtils.isBlank(item.content)? 0 :ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap above the images is 10 converted with sp2px, or 0 when there is no text.
        ViewUtils.setMargins(holder.getView(R.id.fl_images),null, DensityUtils.sp2px(StringUtils.isBlank(item.content)? 0 :10),null,null);

        //images
        if (!StringUtils.isBlank(item.imgUrl)){
            final List<String> list = imageUrlMap.get(item);
            // setGone(id, true) makes a view visible and false makes it gone, so a single image
            // shows iv_content and hides the grid.
            holder.setGone(R.id.iv_content,true);
            if(list.size()==1) {
                holder.setGone(R.id.iv_content, true);
                holder.setGone(R.id.rcv_images, false);
                final Rect imageSize = singleImageSizeMap.get(item);
                // Before any bitmap has been seen for this topic, 200dp is reserved; a portrait
                // image is also capped at 200dp.
                if(imageSize==null){
                    ViewUtils.setSize(holder.getView(R.id.iv_content),null, DensityUtils.dp2px(200));
                }else if(imageSize.bottom>imageSize.right){
                    ViewUtils.setSize(holder.getView(R.id.iv_content),null, DensityUtils.dp2px(200));
                }else{
                    // Landscape height scales from 200dp, e.g. a remembered 800x400 image gives
                    // dp2px(200)*400/800, half of 200dp; integer division rounds down.
                    ViewUtils.setSize(holder.getView(R.id.iv_content),null, DensityUtils.dp2px(200) *imageSize.bottom/ imageSize.right);
                }
                // The row keeps the URL it waits for, so a late bitmap from a topic it showed
                // before is dropped.
                holder.getView(R.id.iv_content).setTag(R.id.iv_content, list.get(0));
                // Loads the raw bitmap into a SimpleTarget so the code can size the view itself;
                // DiskCacheStrategy.ALL keeps both source and resized data on disk.
                Glide.with(getActivity())
                        .load(list.get(0))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                ((ImageView)holder.getView(R.id.iv_content))
                                        .setImageDrawable(ResourceUtils.getDrawable(R.drawable.default_image));

                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // A recycled row may now wait for another URL, so the bitmap is
                                // applied only when the tag still matches this topic's first URL.
                                if (resource != null && list.get(0).equals(holder.getView(R.id.iv_content).getTag(R.id.iv_content))) {
                                    ((ImageView)holder.getView(R.id.iv_content)).setImageBitmap(resource);
                                    if(resource.getHeight()>resource.getWidth()){
                                        ViewUtils.setSize(holder.getView(R.id.iv_content),null, DensityUtils.dp2px(200));
                                    }else{
                                        ViewUtils.setSize(holder.getView(R.id.iv_content),null, DensityUtils.dp2px(200) *resource.getHeight()/ resource.getWidth());
                                    }
                                    // Only the first load records the size; later binds read it
                                    // from the map and size the view before loading, so the row
                                    // does not change height when the bitmap arrives.
                                    if(imageSize==null) {
                                        singleImageSizeMap.put(item, new Rect(0,0,resource.getWidth(),resource.getHeight()));
                                    }
                                }
                            }
                        });

            }else{
                // Two or more images: the single view is hidden and the grid shown.
                holder.setGone(R.id.iv_content,false);
                holder.setGone(R.id.rcv_images,true);
                final RecyclerView rcvImages = holder.getView(R.id.rcv_images);
                // Recycled rows keep their RecyclerView, so the layout manager and the 10dp
                // divider are each added once instead of piling up on every bind.
                if(rcvImages.getLayoutManager()==null) {
                    rcvImages.setLayoutManager(new YdjyGridLayoutManager(getActivity(), 3));
                }

                if(rcvImages.getItemDecorationCount()==0) {
                    rcvImages.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(10), 0, 0, R.color.transparent));
                }

                // A stored adapter keeps the list it was built with, so it is reused for whatever
                // topic later binds at this position until page 1 reloads.
                SaySayFragment.ImageAdapter adapterImage = imageAdapterMap.get(holder.getLayoutPosition());
                if(adapterImage==null){
                    adapterImage = new SaySayFragment.ImageAdapter(list,SaySayMyPublishListFragment.this);
                    imageAdapterMap.put(holder.getLayoutPosition(),adapterImage);
                }
                rcvImages.setAdapter(adapterImage);
            }
        }else{
            // Without imgUrl both image views are hidden.
            holder.setGone(R.id.iv_content,false);
            holder.setGone(R.id.rcv_images,false);
        }
        // Appending "" turns the numeric count into text for setText.
        holder.setText(R.id.tv_see_count,item.pageViews+"");
        holder.setText(R.id.tv_praise_count,item.belaudCount+"");
        holder.setText(R.id.tv_comment_count,item.commentCount+"");
    }

    @Subscribe
    public void onTopicCommentEvent(TopicRef event) {
        // Finds the first topic with the event's id and stops, so only one row changes.
        for (int i = 0; i < data.size(); i++) {
            final CommunityItem.Topic topic = data.get(i);
            if (topic != null && topic.topicId == event.topicId) {
                topic.commentCount++;
                // The adapter counts header views before the data, so the header count is added to
                // the data index.
                adapter.notifyItemChangedSafe(i+adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    @Subscribe
    public void onTopicPraiseEvent(TopicFlagRequest event) {
        for (int i = 0; i < data.size(); i++) {
            final CommunityItem.Topic topic = data.get(i);
            if (topic != null && topic.topicId == event.topicId) {
                // The praise flag is stored as "01" or "00", and the count is replaced by
                // event.praiseCount rather than incremented.
                topic.isBelaud = event.praised?"01":"00";
                // The count in the event replaces the local count, so repeated events do not keep
                // adding to it.
                topic.belaudCount = event.praiseCount;
                adapter.notifyItemChangedSafe(i+adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    @Subscribe
    public void onTopicCreateEvent(PublishRequest event) {
        // Shows the refresh indicator first because onRefresh is called directly rather than by a
        // pull gesture.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Subscribe
    public void onTopicDeleteEvent(TopicTypeRequest event) {
        // Only delete events of the say-say type reload this list; any other type is ignored.
        if (event.type==TopicDetailFragment.TYPE_SAYSAY){
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }
}
