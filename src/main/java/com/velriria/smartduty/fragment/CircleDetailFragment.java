/*
 * Shows one circle's detail header above a paged list of that circle's topics, with a floating
 * publish button and a title-bar menu to share or delete the circle. Each page request in
 * getServerData also re-requests the circle detail, and the detail response fills the header and
 * reveals the publish button. convertItem binds topic rows using three caches keyed by topic or
 * row position, which are filled per page and cleared when page 1 reloads. The @Subscribe handlers
 * patch counts or trigger a reload when topics are created, deleted, commented on or praised
 * elsewhere.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.share.ShareListener;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyGridLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.CircleRef;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.event.PublishRequest;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.event.TopicFlagRequest;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.dialog.MenuWindow;
import com.velriria.smartduty.dialog.ShareTopicDialog;
import com.velriria.smartduty.model.CircleResponse;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.TopicListResponse2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Rows use the item_circle_topic layout; adapter, data, recyclerView, titleView, swipeRefresh and
 * loadDialog are not declared here, so they come from BaseListFragment.
 */
@ItemLayout(R.layout.item_circle_topic)
public class CircleDetailFragment extends BaseListFragment<CommunityItem.Topic> {
    /**
     * Bundle key for the circle id; startAct writes it and init reads it.
     */
    private static final String EXTRA_CIRCLE_ID = "EXTRA_CIRCLE_ID";

    /**
     * Zero means no usable id: startAct refuses to launch with it and init finishes the activity
     * on it.
     */
    private int circleId;
    View headerView;
    ButtonBgUi btn_publish;
    /**
     * Null until the first detail response with a result; the menu, publish, share and event
     * handlers all check it before use.
     */
    private CommunityItem.Circle circle;
    /**
     * Maps a topic's createDate to its formatted relative time, holding at most 50 entries, so
     * rebinding a row does not reformat the same timestamp.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);
    /**
     * Image URL list per topic, filled for each page by CircleTopicListFragment.initImageUrlMap
     * before the rows bind; convertItem reads it whenever imgUrl is not blank.
     */
    private Map<CommunityItem.Topic, List<String>> imageUrlMap = new HashMap<>();
    /**
     * Bitmap size of single-image topics, stored as a Rect at the origin with width in right and
     * height in bottom, so a rebound row gets its final height before the image reloads.
     */
    private Map<CommunityItem.Topic, Rect> singleImageSizeMap = new HashMap<>();
    /**
     * Image grid adapters keyed by the row's layout position, header included, not by topic;
     * cleared together with the other caches when page 1 loads.
     */
    private SparseArray<SaySayFragment.ImageAdapter> imageAdapterMap = new SparseArray<>();

    public static void startAct(@NonNull Activity activity, int circleId) {
        if (activity == null || circleId == 0) return;
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CIRCLE_ID, circleId);
        OneFragmentActivity.startMe(activity, CircleDetailFragment.class, bundle);
    }

    /**
     * Finishes the activity when the id is missing; otherwise sets up the title bar, adds the
     * header before any data, and builds the publish button in code, kept invisible until the
     * circle detail arrives.
     */
    @Override protected void init() {
        super.init();
        // Missing arguments and a missing key both yield 0, which takes the finish branch below.
        circleId = (getArguments() != null) ? getArguments().getInt(EXTRA_CIRCLE_ID, 0) : 0;
        if (circleId == 0) {
            getActivity().finish();
        } else {
            // Passing this as the right click listener routes the more icon into onClick under
            // iv_title_right.
            titleView.setTitleText("圈子详情").setRightImage(R.mipmap.more).setRightClickListener(this);
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_circle_detail, null);
            adapter.addHeaderView(headerView);
            showHeaderIfNoDataOrNetBreak();
            loadStatusView.setBgColorRes(R.color.white);
            loadStatusView.setEmptyText("暂无帖子");
            recyclerView.addItemDecoration(new DividerDecoration(1,
                    DensityUtils.dp2px(15), DensityUtils.dp2px(15), R.color.divider));
            //添加发帖按钮
            btn_publish = new ButtonBgUi(getActivity());
            // The id lets onClick's switch recognise clicks on this button.
            btn_publish.setId(R.id.btn_publish);
            btn_publish.setOnClickListener(this);
            btn_publish.setText("发帖");
            btn_publish.setTextColor(ResourceUtils.getColor(R.color.white));
            btn_publish.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            btn_publish.cornerRadius = DensityUtils.dp2px(25);
            btn_publish.defaultColor = ResourceUtils.getColor(R.color.colorPrimary);
            btn_publish.pressedColor = ResourceUtils.getColor(R.color.colorPrimaryDark);
            btn_publish.updateBackground();
            // A 50dp square anchored bottom-right, 15dp in from the right edge and 60dp up from
            // the bottom.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(50), DensityUtils.dp2px(50));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.rightMargin = DensityUtils.dp2px(15);
            lp.bottomMargin = DensityUtils.dp2px(60);
            btn_publish.setLayoutParams(lp);
            // INVISIBLE rather than GONE; requestCircleData makes it VISIBLE once a circle result
            // is stored.
            btn_publish.setVisibility(View.INVISIBLE);
            ((ViewGroup)rootView.findViewById(R.id.rl_container)).addView(btn_publish);
        }
    }

    /**
     * Fills the header from detail, then shows the title-bar more icon only when onClick's menu
     * would have at least one entry.
     */
    private void updateCircleDetailView(@NonNull CommunityItem.Circle detail) {
        if (headerView == null || detail == null) return;
        ImageLoader.loadImage(CircleDetailFragment.this, detail.circleImg, (ImageView)headerView.findViewById(R.id.iv_circle));
        ((TextView)headerView.findViewById(R.id.tv_circle_name)).setText(detail.circleName);
        ((TextView)headerView.findViewById(R.id.tv_count)).setText("关注：" + detail.circleAttention + "   |   帖子：" + detail.topicAccount);
        ((TextView)headerView.findViewById(R.id.tv_desc)).setText(detail.circleDetail);
        // Reads the circle field, not detail; every caller passes circle, so both are the same
        // object. && binds tighter than ||, so this is a non-blank share URL, or a logged-in user
        // who created the circle.
        boolean showMore = !StringUtils.isBlank(circle.shareUrl)
                || LoginManager.getInstance().isLoggedIn()
                && LoginManager.getInstance().getUserInfo().userId.equals("" + circle.createUserId);
        titleView.ivTitleRight.setVisibility(showMore ? View.VISIBLE : View.GONE);
    }

    /**
     * On a non-null result, replaces circle, refreshes the header and reveals the publish button;
     * a null result only shows a toast and keeps any circle already loaded.
     */
    private void requestCircleData() {
        SmartDutyApi.getCircleDetail(this, circleId, new BaseCallback<CircleResponse>() {
            @Override public void onBusinessSuccess(@NonNull CircleResponse response) {
                if (response.result != null) {
                    circle = response.result;
                    updateCircleDetailView(circle);
                    btn_publish.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showToastText("请求圈子详情失败");
                }
            }
        });
    }

    /**
     * Requests one page of topics and also calls requestCircleData, so the header counts are
     * re-read on every page load, including load-more.
     */
    @Override protected void getServerData(final int pageNo) {
        // The circle.circleId branch is only reached with circleId 0, a case in which init has
        // already finished the activity.
        SmartDutyApi.getCircleAndTopics(this, circleId == 0 ? circle.circleId : circleId,
                pageNo, pageSize, new JsonCallback<TopicListResponse2>() {
            @Override public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }

            @Override public void onResponse(TopicListResponse2 response, int id) throws Exception {
                // Page 1 replaces the list, so all three caches are emptied; otherwise a grid
                // adapter cached for a position would show an old topic's images on the new topic
                // at that position.
                if (pageNo == 1) {
                    imageAdapterMap.clear();
                    singleImageSizeMap.clear();
                    imageUrlMap.clear();
                }
                // URLs must be in the map before onDataResponse hands the topics to the adapter,
                // because convertItem reads the map when it binds.
                CircleTopicListFragment.initImageUrlMap(imageUrlMap, response.result);
                onDataResponse(response.result);
            }
        });
        requestCircleData();
    }

    /**
     * Replacing the cache makes every row reformat its relative time after a pull-to-refresh.
     */
    @Override public void onRefresh() {
        friendlyTimeCache = new LruCache<>(50); //重置，否则下拉刷新时间不变
        super.onRefresh();
    }

    /**
     * Every topic here belongs to this circle, so the row's circle image and name stay hidden
     * (INVISIBLE keeps their space).
     */
    @Override
    protected void convertItem(final BaseViewHolder holder, CommunityItem.Topic item) {
        holder.getView(R.id.iv_circle_image).setVisibility(View.INVISIBLE);
        holder.getView(R.id.tv_circle_name).setVisibility(View.INVISIBLE);

        // A missing or blank cached string is formatted once from createDate and stored under the
        // same timestamp key.
        String timeShow = friendlyTimeCache.get(item.createDate);
        if (StringUtils.isBlank(timeShow)) {
            timeShow = TimeUtils.formatRelativeTime(item.createDate);
            friendlyTimeCache.put(item.createDate, timeShow);
        }
        // With exactly one header at position 0, position 1 is the first topic, whose top divider
        // is hidden.
        holder.setGone(R.id.divider_top, holder.getLayoutPosition() == 1);
        ImageLoader.loadImage(CircleDetailFragment.this, item.headImgUrl, ((ImageView)holder.getView(R.id.iv_avatar)));
        holder.setText(R.id.tv_name, item.userName);
        holder.setText(R.id.tv_date, timeShow);
        holder.setText(R.id.tv_content, item.content);

        // Blank content collapses the text to height 0 and drops the 10sp gap above the images;
        // otherwise the text wraps its content.
        ViewUtils.setSize(holder.getView(R.id.tv_content), null, StringUtils.isBlank(item.content) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setMargins(holder.getView(R.id.fl_images), null, DensityUtils.sp2px(StringUtils.isBlank(item.content) ? 0 : 10), null, null);
        // A non-blank imgUrl means imageUrlMap holds this topic's list; one URL shows a single
        // sized image, more show a 3-column grid.
        if (!StringUtils.isBlank(item.imgUrl)) {
            final List<String> list = imageUrlMap.get(item);
            holder.setGone(R.id.iv_content, true);
            if (list.size() == 1) { //一张图片，显示原图
                holder.setGone(R.id.iv_content, true);
                holder.setGone(R.id.rcv_images, false);
                // Example: a cached 800 wide by 400 tall image gives dp2px(200) * 400 / 800, half
                // of 200dp; an image taller than wide stays at 200dp. The product is taken before
                // the integer division so precision is not lost.
                final Rect imageSize = singleImageSizeMap.get(item);
                if (imageSize == null) {
                    ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                } else {
                    if (imageSize.bottom > imageSize.right) {
                        ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                    } else {
                        ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * imageSize.bottom / imageSize.right);
                    }
                }
                // The row keeps the URL it waits for, so a late bitmap from a topic it showed
                // before is dropped.
                holder.getView(R.id.iv_content).setTag(R.id.iv_content, list.get(0));
                // Loaded as a bitmap into a SimpleTarget so the callback can read its width and
                // height and size the view itself.
                Glide.with(getActivity())
                    .load(list.get(0))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        // The placeholder replaces any bitmap left from the topic this recycled
                        // row showed before.
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            ((ImageView)holder.getView(R.id.iv_content)).setImageDrawable(ResourceUtils.getDrawable(R.drawable.default_image));
                        }
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The tag check applies the bitmap only if the row still waits for
                            // this URL.
                            if (resource != null && list.get(0).equals(holder.getView(R.id.iv_content).getTag(R.id.iv_content))) {
                                ((ImageView)holder.getView(R.id.iv_content)).setImageBitmap(resource);
                                // Same height rule as the cached branch, now computed from the
                                // real bitmap dimensions.
                                if (resource.getHeight() > resource.getWidth()) {
                                    ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200));
                                } else {
                                    ViewUtils.setSize(holder.getView(R.id.iv_content), null, DensityUtils.dp2px(200) * resource.getHeight() / resource.getWidth());
                                }
                                // Only the first load records the size; later binds of this topic
                                // read it from the map and skip the provisional height.
                                if (imageSize == null) {
                                    singleImageSizeMap.put(item, new Rect(0, 0, resource.getWidth(), resource.getHeight()));
                                }
                            }
                        }
                    });
            } else {
                // Two or more images hide the single view and show the grid.
                holder.setGone(R.id.iv_content, false);
                holder.setGone(R.id.rcv_images, true);
                RecyclerView rcvImages = holder.getView(R.id.rcv_images);
                // Recycled rows keep their RecyclerView, so the layout manager and spacing
                // decoration are added once; without these checks every bind would add another
                // decoration.
                if (rcvImages.getLayoutManager() == null) {
                    rcvImages.setLayoutManager(new YdjyGridLayoutManager(getActivity(), 3));
                }
                if (rcvImages.getItemDecorationCount() == 0) {
                    rcvImages.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(10), 0, 0, R.color.transparent));
                }
                // Reuses the adapter made for this position; this here is the fragment, since
                // convertItem is not inside an anonymous class.
                SaySayFragment.ImageAdapter imageAdapter = imageAdapterMap.get(holder.getLayoutPosition());
                if (imageAdapter == null) {
                    imageAdapter = new SaySayFragment.ImageAdapter(list, this);
                    imageAdapterMap.put(holder.getLayoutPosition(), imageAdapter);
                }
                rcvImages.setAdapter(imageAdapter);
            }
        } else {
            // No images: both the single view and the grid are gone.
            holder.setGone(R.id.iv_content, false);
            holder.setGone(R.id.rcv_images, false);
        }

        // Set for completeness, but the view was made INVISIBLE at the top of this method.
        holder.setText(R.id.tv_circle_name, item.circleName);
        holder.setText(R.id.tv_see_count, "" + item.pageViews);
        holder.setText(R.id.tv_praise_count, "" + item.belaudCount);
        holder.setText(R.id.tv_comment_count, "" + item.commentCount);
    }

    /**
     * Opens the topic with TYPE_CIRCLE, the same type onTopicDeleteEvent checks when a topic is
     * deleted.
     */
    @Override protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull CommunityItem.Topic item) {
        TopicDetailFragment.startAct(getActivity(), item.topicId, TopicDetailFragment.TYPE_CIRCLE);
    }

    /**
     * super handles shared clicks first; this then handles the more icon and the publish button.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_right: //分享、删除
                if (circle != null) {
                    // The menu holds share when there is a share URL and delete when the logged-in
                    // user created the circle; with neither, nothing is shown.
                    final List<MenuWindow.MenuItem> itemList = new ArrayList<>();
                    if (!StringUtils.isBlank(circle.shareUrl)) {
                        itemList.add(new MenuWindow.MenuItem("分 享", R.mipmap.menu_share, "share"));
                    }
                    if (LoginManager.getInstance().isLoggedIn()
                            && LoginManager.getInstance().getUserInfo().userId.equals("" + circle.createUserId)) {
                        itemList.add(new MenuWindow.MenuItem("删 除", R.mipmap.menu_delete, "delete"));
                    }
                    if (itemList.size() != 0) {
                        MenuWindow menuWindow = new MenuWindow(getActivity(), itemList, new OnItemClickListener() {
                            @Override public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                // Positions in the menu match itemList order, so the tag says
                                // which action was picked.
                                switch (itemList.get(position).tag) {
                                    case "share": share(); break;
                                    case "delete": showDeleteConfirmDialog(); break;
                                }
                            }
                        });
                        menuWindow.showAsDropDown(titleView.ivTitleRight);
                    }
                }
                break;
            case R.id.btn_publish: //发帖
                // requireAuth reports the login state to the callback, and posting also needs the
                // circle detail to be loaded.
                LoginManager.getInstance().requireAuth(getActivity(), CircleDetailFragment.this, "", new LoginManager.AuthCallback() {
                    @Override public void onCallback(boolean isLoggedIn) {
                        if (isLoggedIn && circle != null) {
                            CreateTopicFragment.startAct(getActivity(), circle, CreateTopicFragment.TYPE_CIRCLE);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Opens a share board for QQ, WeChat and WeChat Moments; picking one shows a preview dialog,
     * and its send button shares the circle's web link to that platform.
     */
    private void share() {
        if (circle == null) {
            ToastUtils.showToastText("未获取到圈子详情");
        } else {
            new ShareAction(getActivity())
                    .withText("分享到")
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                            if (getActivity() != null) {
                                new ShareTopicDialog(getActivity(), circle.circleImg, circle.circleName, circle.circleDetail, new ShareTopicDialog.OnSendListener() {
                                    @Override public void onSendClick() {
                                        // Any exception while building or sending the share lands
                                        // in the catch; the toast there says whether the URL was
                                        // non-blank and started with http.
                                        try {
                                            UMWeb media = new UMWeb(circle.shareUrl);
                                            media.setTitle(StringUtils.truncate(circle.circleName, 40)); //最多40个字
                                            media.setDescription(circle.circleDetail);
                                            media.setThumb(new UMImage(getActivity(), circle.circleImg));
                                            new ShareAction(getActivity()).withMedia(media).setPlatform(share_media).setCallback(new ShareListener()).share();
                                        } catch (Exception e) {
                                            if (!StringUtils.isBlank(circle.shareUrl) && circle.shareUrl.startsWith("http")) {
                                                ToastUtils.showToastText("分享错误");
                                            } else {
                                                ToastUtils.showToastText("分享地址错误");
                                            }
                                        }
                                    }
                                }).show();
                            }
                        }
                    })
                    .open();
        }
    }

    /**
     * Cancel just closes the dialog; confirm sends the delete request.
     */
    private void showDeleteConfirmDialog() {
        new AlertDialogBuilder(getActivity())
            .setTitle("提示").setMessage("确认删除？")
            .setCancelButton("取消", null)
            .setConfirmButton("确定", new View.OnClickListener() {
                @Override public void onClick(View v) {
                    reqeustDeleteCircle();
                }
            }).show();
    }

    /**
     * The loading dialog is shown before the request and dismissed in onAfter; on success the
     * screen closes and posts CircleRef with the id so other screens can react.
     */
    private void reqeustDeleteCircle() {
        loadDialog.show();
        SmartDutyApi.deleteCircle(this, circleId, new BaseCallback<BaseResponse>() {
            @Override public void onBusinessSuccess(@NonNull BaseResponse response) {
                ToastUtils.showToastText("圈子删除成功");
                getActivity().finish();
                EventBus.getDefault().post(new CircleRef(circleId));
            }

            @Override public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Any circle-type publish bumps the header's topic count at once, then reloads the list from
     * page 1.
     */
    @Subscribe public void onTopicCreateEvent(PublishRequest event) {
        if (circle != null && event.publishType == CreateTopicFragment.TYPE_CIRCLE) {
            circle.topicAccount++;
            updateCircleDetailView(circle);
            // The spinner is set by hand because this refresh is started in code, not by a swipe.
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Reloads the list for a deleted circle topic; the count is lowered only while above 0, so it
     * never goes negative.
     */
    @Subscribe public void onTopicDeleteEvent(TopicTypeRequest event) {
        if (event.type == TopicDetailFragment.TYPE_CIRCLE) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
            if (circle != null && circle.topicAccount > 0) {
                circle.topicAccount--;
                updateCircleDetailView(circle);
            }
        }
    }

    /**
     * Finds the first row with the event's topicId and adds one comment; the header count is added
     * to turn the data index into an adapter position.
     */
    @Subscribe public void onTopicCommentEvent(TopicRef event) {
        for (int i = 0; i < data.size(); i++) {
            CommunityItem.Topic topic = data.get(i);
            if (topic.topicId == event.topicId) {
                topic.commentCount ++;
                adapter.notifyItemChangedSafe(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    /**
     * Same lookup as the comment handler, but the like state and count are overwritten from the
     * event instead of incremented.
     */
    @Subscribe public void onTopicPraiseEvent(TopicFlagRequest event) {
        for (int i = 0; i < data.size(); i++) {
            CommunityItem.Topic topic = data.get(i);
            if (topic.topicId == event.topicId) {
                // The like flag is stored as "01" or "00", and the count is taken from the event's
                // praiseCount field.
                topic.isBelaud = event.praised ? "01" : "00";
                topic.belaudCount = event.praiseCount;
                adapter.notifyItemChangedSafe(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }
}
