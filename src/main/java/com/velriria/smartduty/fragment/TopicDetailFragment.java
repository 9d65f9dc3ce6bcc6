/*
 * Shows one topic in full and lets the user act on it. startAct packs a topic id and type into
 * arguments, onActivityCreated reads them and calls requestData, and a successful response is kept
 * in the topic field, drawn by updateTopicView, and used once to put a comment-list fragment into
 * the ViewPager. Every tap arrives in onClick and is routed by view id to liking, commenting, the
 * overflow menu (collect, share, delete), reloading or the image viewer. Liking, collecting and
 * commenting first pass LoginManager's auth check, then update the local topic copy and post an
 * EventBus event carrying the topic id. replyComment, set through setCommentTarget, decides
 * whether the next comment is a reply or top-level.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.share.ShareListener;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.framework.view.CircleImageView;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.MImageView;
import com.velriria.horoysdk.framework.view.YdjyGridLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.TopicFlagRequest;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.event.TopicSelection;
import com.velriria.smartduty.event.TopicTypeRequest;
import com.velriria.smartduty.activity.LookBigImageMaxActivity;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.BaseFragmentAdapter;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.dialog.MenuWindow;
import com.velriria.smartduty.dialog.ShareTopicDialog;
import com.velriria.smartduty.model.Comment;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.TopicResponse;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 帖子 说说 详情
 */

@ContentLayout(R.layout.fragment_circle_topic_detail)
public class TopicDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * Type values sent to the API. TYPE_SAYSAY also makes updateTopicView hide the circle avatar
     * and name.
     */
    public static final int TYPE_CIRCLE = 2;

    public static final int TYPE_SAYSAY = 1;

    /**
     * Argument keys shared by startAct, which writes them, and onActivityCreated, which reads
     * them.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Does nothing for a null activity or a zero id, so no detail screen opens without a topic.
     * The type is boxed to an Integer here and read back with getInt in onActivityCreated.
     */
    public static void startAct(@NonNull Activity activity, int topicId, int type) {
        if (activity == null || topicId == 0) {
            return;
        }
        Bundle b = new Bundle();
        b.putInt(EXTRA_DATA, topicId);
        b.putSerializable(EXTRA_TYPE, type);
        OneFragmentActivity.startMe(activity, TopicDetailFragment.class, b);
    }

    @Bind(R.id.divider_top)
    View divider_top;

    @Bind(R.id.iv_avatar)
    CircleImageView iv_avatar;

    @Bind(R.id.tv_name)
    TextView tv_name;

    @Bind(R.id.tv_date)
    TextView tv_date;

    @Bind(R.id.tv_content)
    TextView tv_content;

    @Bind(R.id.iv_content)
    MImageView iv_content;

    @Bind(R.id.iv_circle_image)
    CircleImageView iv_circle_image;

    @Bind(R.id.tv_circle_name)
    TextView tv_circle_name;

    @Bind(R.id.tv_comment_count)
    TextView tv_comment_count;

    @Bind(R.id.tv_praise_count)
    TextView tv_praise_count;

    @Bind(R.id.tv_see_count)
    TextView tv_see_count;

    @Bind(R.id.app_bar_layout)
    AppBarLayout app_bar_layout;

    @Bind(R.id.viewpager)
    ViewPager viewpager;

    @Bind(R.id.et_reply)
    EditText et_reply;

    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    @Bind(R.id.rcv_images)
    RecyclerView rcv_images;

    @Bind(R.id.coordinator)
    CoordinatorLayout coordinator;

    @Bind(R.id.fl_detail_container)
    View fl_detail_container;

    @Bind(R.id.refresh_layout)
    public SwipeRefreshLayout refresh_layout;

    @Bind(R.id.fl_images)
    View fl_images;

    /**
     * The comment being answered. Null means the next comment is posted at top level, and
     * requestComment then sends 0 as both the reply user id and the parent comment id.
     */
    private Comment replyComment;

    /**
     * The last topic loaded by requestData, null until the first success. The like, collect,
     * comment and menu handlers read it and change it in place.
     */
    private CommunityItem.Topic topic;
    /**
     * Holds at most one comment-list fragment, added on the first successful load. Its size also
     * tells onRefresh and the app bar listener whether the comment list exists yet.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private int topicId;

    /**
     * Defaults to TYPE_CIRCLE when no argument supplies a type.
     */
    private int type = TYPE_CIRCLE;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and lets the window resize when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onActivityCreated(savedInstanceState);

        // Missing arguments give id 0, and requestData still runs with that id.
        topicId = getArguments() == null ? 0 : getArguments().getInt(EXTRA_DATA);
        type = getArguments() == null ? TYPE_CIRCLE : getArguments().getInt(EXTRA_TYPE, TYPE_CIRCLE);

        // The fragment itself handles taps on the title's right image in onClick.
        titleView.setTitle("帖子详情")
                .setRightImage(R.mipmap.more)
                .setRightClickListener(this);
        refresh_layout.setColorSchemeColors(ResourceUtils.getColor(R.color.colorPrimary));
        refresh_layout.setOnRefreshListener(this);
        // Pull-to-refresh is enabled only when the comment list exists and the app bar is fully
        // expanded at offset 0. For example, an offset of -120 during collapse disables it.
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                refresh_layout.setEnabled(fragmentList.size() > 0 && verticalOffset == 0);
            }
        });

        requestData();
    }


    /**
     * Reloads the topic header and, if the comment fragment has been created, tells it to reload
     * its list too. Before the first successful load only the header request runs.
     */
    @Override
    public void onRefresh() {
        requestData();
        if (fragmentList.size() > 0) {
            ((TopicCommentListFragment) fragmentList.get(0)).onRefresh();
        }
    }

    /**
     * Public and null-checked, because unbind sets refresh_layout to null.
     */
    public void setRefreshingFalse() {
        if (refresh_layout != null) {
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * The blocking load dialog appears only while topic is still null, so refreshes after a
     * successful load do not block the screen. onAfter dismisses the dialog whatever the outcome.
     */
    private void requestData() {
        if (topic == null) {
            loadDialog.show();
        }

        // topicId is turned into a String for this call.
        SmartDutyApi.getTopicDetail(this, topicId + "", type, new BaseCallback<TopicResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull TopicResponse response) {
                // A business success with no result is shown as an error. The error view shows the
                // server's desc if it is not blank and the default text otherwise. The fragment is
                // passed as its click listener, and onClick's bt_reload case calls requestData
                // again.
                if (response.result != null) {
                    loadStatusView.showContent();
                    topic = response.result;
                    updateTopicView(topic);

                    //添加评论列表
                    if (viewpager.getAdapter() == null) {
                        // The fragment is created only while the pager has no adapter, so a
                        // refresh reuses the existing comment fragment instead of adding a second
                        // one to fragmentList.
                        fragmentList.add(TopicCommentListFragment.getInstance(topicId));
                        viewpager.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(), fragmentList));
                    }

                } else {
                    if (!StringUtils.isBlank(response.desc)) {
                        loadStatusView.showError(response.desc, TopicDetailFragment.this);
                    } else {
                        loadStatusView.showError(TopicDetailFragment.this);
                    }
                }
            }

            @Override
            public void onBusinessFail(@NonNull TopicResponse response) {
                // Shows the same error display as an empty result, after the base callback's own
                // handling.
                super.onBusinessFail(response);
                if (!StringUtils.isBlank(response.desc)) {
                    loadStatusView.showError(response.desc, TopicDetailFragment.this);
                } else {
                    loadStatusView.showError(TopicDetailFragment.this);
                }
            }

            @Override
            public void onRequestError(@Nullable Call call, @Nullable Exception e, int id) {
                super.onRequestError(call, e, id);
                // Request-level failures always show the default error view, without a server
                // message.
                loadStatusView.showError(TopicDetailFragment.this);
            }

            @Override
            public void onAfter(int id) {
                // Runs after every outcome, so the dialog shown at the start is always closed.
                loadDialog.dismiss();
            }
        });
    }


    @Override
    @OnClick({R.id.btn_send, R.id.tv_praise_count, R.id.tv_comment_count, R.id.iv_content})
    public void onClick(final View view) {
        // One handler serves all taps. The ids come from the bound views, the title's right image
        // and the error view's reload button.
        switch (view.getId()) {

            case R.id.btn_send:
                doComment();
                break;

            // Resets the target to top-level before opening the keyboard, so tapping the comment
            // count starts a fresh comment rather than a reply.
            case R.id.tv_comment_count:
                setCommentTarget(null);
                KeyboardUtils2.showKeyboard(getActivity(), et_reply);
                break;

            // The praise view stays unclickable until the request finishes, so repeated taps do
            // not send overlapping toggles.
            case R.id.tv_praise_count: {
                LoginManager.getInstance()
                        .requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                            @Override
                            public void onCallback(boolean authorized) {
                                if (authorized) {
                                    view.setClickable(false);
                                    // Asks the server for the opposite of the current like state.
                                    SmartDutyApi.likeTopic(TopicDetailFragment.this, topicId, !topic.getIsBelaud(), new BaseCallback<BaseResponse>() {
                                        @Override
                                        public void onBusinessSuccess(@NonNull BaseResponse baseResponse) {
                                            // Both the toast and the count read the flag before it
                                            // is flipped on the next line, so this order matters.
                                            // For example, with a count of 5 and getIsBelaud
                                            // false, the count becomes 6 and then the stored flag
                                            // string flips.
                                            ToastUtils.showToastText(topic.getIsBelaud() ? "取消点赞成功" : "点赞成功");
                                            topic.belaudCount += topic.getIsBelaud() ? -1 : 1;
                                            topic.isBelaud = topic.getIsBelaud() ? "00" : "01";
                                            updateCountView(topic);
                                            // Posts the updated like state and count, keyed by
                                            // topicId, to EventBus subscribers.
                                            EventBus.getDefault()
                                                    .post(new TopicFlagRequest(topicId, topic.getIsBelaud(), topic.belaudCount));
                                        }

                                        @Override
                                        public void onAfter(int id) {
                                            // Re-enabled after success or failure alike.
                                            view.setClickable(true);
                                        }
                                    });
                                }
                            }
                        });
            }
            break;

            case R.id.iv_title_right:
                // There is no menu to build before the topic has loaded.
                if (topic == null) {
                    return;
                }

                //更多
                final List<MenuWindow.MenuItem> itemList = new ArrayList<>();

                // The owner test compares the logged-in user's id string with topic.userId turned
                // into a string. Owners get share, only when shareUrl is not blank, plus delete.
                // Everyone else gets collect, labelled by the current favorite state, plus share
                // under the same rule.
                if (LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().getUserInfo().userId.equals(topic.userId + "")) {
                    //自己
                    if (!StringUtils.isBlank(topic.shareUrl)) {
                        itemList.add(new MenuWindow.MenuItem("分 享", R.mipmap.menu_share, "share"));
                    }

                    itemList.add(new MenuWindow.MenuItem("删 除", R.mipmap.menu_delete, "delete"));
                } else {
                    //不是自己
                    if (topic.getIsFavorite()) {
                        itemList.add(new MenuWindow.MenuItem("已收藏", R.mipmap.menu_collected, "collect"));
                    } else {
                        itemList.add(new MenuWindow.MenuItem("收 藏", R.mipmap.menu_collect, "collect"));
                    }

                    if (!StringUtils.isBlank(topic.shareUrl)) {
                        itemList.add(new MenuWindow.MenuItem("分 享", R.mipmap.menu_share, "share"));
                    }
                }

                if (itemList.size() == 0) {
                    return;
                }

                // A tap looks up the item by position in itemList and then dispatches on its tag.
                // This keeps the actions correct even though owners and others see different item
                // orders.
                MenuWindow menuWindow = new MenuWindow(getActivity(), itemList, new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (topic == null) {
                            return;
                        }

                        switch (itemList.get(position).tag) {
                            case "collect":
                                doCollect();
                                break;

                            case "share":
                                share();
                                break;

                            case "delete":
                                showDeleteConfirmDialog();
                                break;
                        }
                    }
                });

                menuWindow.showAsDropDown(titleView.rightView);
                break;

            case R.id.bt_reload:
                requestData();
                break;


            // iv_content is visible only when imgUrl splits into a single entry, so the whole
            // string is passed as the one image, opened at index 0.
            case R.id.iv_content:
                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(topic.imgUrl);
                LookBigImageMaxActivity.startMe(getActivity(), imageList, 0);
                break;
        }
    }

    /**
     * After login, asks the server for the opposite of the current favorite state. On success, the
     * toast reflects the new state, the local flag string is flipped, and a TopicSelection event
     * carries the id, the new state and the type.
     */
    private void doCollect() {
        LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
            @Override
            public void onCallback(boolean authorized) {
                if (authorized) {
                    loadDialog.show();
                    SmartDutyApi.addTopicFavorite(TopicDetailFragment.this, topicId, !topic.getIsFavorite(), type, new BaseCallback<BaseResponse>() {
                        @Override
                        public void onBusinessSuccess(@NonNull BaseResponse baseResponse) {
                            showCollectToast(!topic.getIsFavorite());
                            topic.isFavorite = topic.getIsFavorite() ? "00" : "01";
                            EventBus.getDefault().post(new TopicSelection(topicId, topic.getIsFavorite(), type));
                        }

                        @Override
                        public void onAfter(int id) {
                            loadDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the text at tap time and rejects blank input before the login check, so an empty box
     * never triggers a login prompt.
     */
    private void doComment() {
        final String comment = et_reply.getText().toString();
        if (StringUtils.isBlank(comment)) {
            ToastUtils.showToastText("请输入评论内容");
            return;
        }

        LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
            @Override
            public void onCallback(boolean authorized) {
                if (authorized) {
                    requestComment(comment);
                }
            }
        });

    }

    /**
     * Needs a selected project, because its code and name are sent with the comment. Without one
     * it stops with a toast before any request is made.
     */
    private void requestComment(String comment) {
        final ProjectInfo projectInfo = ProjectManager.getInstance().getSelectedProject();
        if (projectInfo == null) {
            ToastUtils.showToastText("没有获取到项目信息");
            return;
        }

        loadDialog.show();
        // With no replyComment, both the reply user id and the parent comment id are sent as 0.
        // Otherwise they come from the comment being answered.
        SmartDutyApi.addTopicComment(this, topicId, replyComment == null ? 0 : replyComment.fromUserId, comment, projectInfo.getProjectCode(), projectInfo.getName(), replyComment == null ? 0 : replyComment.commentId, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse baseResponse) {
                // On success the handler clears the box, posts TopicRef with the topic id, raises
                // the local comment count by one and redraws it, returns to top-level commenting,
                // and hides the keyboard.
                ToastUtils.showToastText("评论成功");
                et_reply.setText("");
                EventBus.getDefault().post(new TopicRef(topicId));
                topic.commentCount++;
                updateCountView(topic);
                setCommentTarget(null);
                KeyboardUtils2.hideKeyboard(getActivity());
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    private void showDeleteConfirmDialog() {
        new AlertDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("确认删除？")
                .setCancelButton("取消", null)
                .setConfirmButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqeustDeleteTopic();
                    }
                })
                .show();
    }

    /**
     * Has no login check of its own, and the menu offers delete only to the topic's owner. On
     * success it finishes the hosting activity and then posts TopicTypeRequest with the id and
     * type.
     */
    private void reqeustDeleteTopic() {
        loadDialog.show();
        SmartDutyApi.deleteTopic(this, topicId, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse baseResponse) {
                ToastUtils.showToastText("帖子删除成功");
                getActivity().finish();
                EventBus.getDefault().post(new TopicTypeRequest(topicId, type));
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Builds a short, centered toast from a custom layout. itemCollected is the state after the
     * change, so true selects the first text.
     */
    private void showCollectToast(boolean itemCollected) {
        Toast toast = new Toast(getActivity());
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.toast_collect_success, null);
        ButtonBgUi btn = (ButtonBgUi) contentView.findViewById(R.id.btn);
        btn.setText(itemCollected ? "收藏成功" : "取消成功");
        ViewUtils.setCompoundDrawable(btn, R.mipmap.collect_success, ViewUtils.DrawablePosition.TOP);
        toast.setView(contentView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns early without a topic, because the share callbacks read topic fields later.
     */
    private void share() {
        if (topic == null) {
            return;
        }

        // Only the first entry of the comma-separated list becomes the preview and thumbnail
        // image; for example, "a.jpg,b.jpg" gives "a.jpg". A blank imgUrl gives an empty string,
        // which later skips setThumb.
        final String imageUrl = !StringUtils.isBlank(topic.imgUrl) ? topic.imgUrl.split(",")[0] : "";
        // Opens a board limited to three platforms. Picking one shows ShareTopicDialog as a
        // preview, and only its send button performs the actual share to the chosen platform.
        new ShareAction(getActivity())
                .withText("分享到")
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        if (getActivity() != null) {
                            new ShareTopicDialog(getActivity(), imageUrl, topic.content, topic.circleName, new ShareTopicDialog.OnSendListener() {
                                @Override
                                public void onSendClick() {
                                    try {
                                        UMWeb webContent = new UMWeb(topic.shareUrl);
                                        // The title is the content passed through truncate with a
                                        // limit of 40. The description falls back to fixed text
                                        // when the circle name is blank.
                                        webContent.setTitle(StringUtils.truncate(topic.content, 40));
                                        webContent.setDescription("来自" + (StringUtils.isBlank(topic.circleName) ? "示例应用" : topic.circleName));
                                        if (!StringUtils.isBlank(imageUrl)) {
                                            webContent.setThumb(new UMImage(getActivity(), imageUrl));
                                        }
                                        new ShareAction(getActivity())
                                                .withMedia(webContent)
                                                .setPlatform(share_media)
                                                .setCallback(new ShareListener())
                                                .share();
                                    } catch (Exception e) {
                                        // Any exception while building or sending the share lands
                                        // here. The message depends on whether shareUrl is
                                        // non-blank and starts with "http".
                                        if (!StringUtils.isBlank(topic.shareUrl) && topic.shareUrl.startsWith("http")) {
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


    /**
     * The parameter shadows the field. requestData passes the field itself, so this.topic below is
     * the same object.
     */
    private void updateTopicView(CommunityItem.Topic topic) {
        // Removes any line cap so the full content shows.
        tv_content.setMaxLines(Integer.MAX_VALUE);
        divider_top.setVisibility(View.GONE);

        ImageLoader.loadImage(this, topic.headImgUrl, iv_avatar);
        tv_name.setText(topic.userName);
        tv_date.setText(TimeUtils.formatRelativeTime(topic.createDate));
        tv_content.setText(topic.content);
        // Blank content collapses the text view to zero height and drops the margin above the
        // images. Otherwise the text wraps and the images sit 10 sp, converted to pixels, below
        // it.
        ViewUtils.setSize(tv_content, null, StringUtils.isBlank(topic.content) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setMargins(fl_images, null, DensityUtils.sp2px(StringUtils.isBlank(this.topic.content) ? 0 : 10), null, null);

        if (!StringUtils.isBlank(topic.imgUrl)) {
            String[] iamgeArray = topic.imgUrl.split(",");
            // A single image goes to iv_content with a 200dp starting height. Two or more go to a
            // three-column grid.
            if (iamgeArray.length == 1) {
                //单图
                rcv_images.setVisibility(View.GONE);
                iv_content.setVisibility(View.VISIBLE);
                ViewUtils.setSize(iv_content, null, DensityUtils.dp2px(200));
                Glide.with(getActivity()).load(iamgeArray[0])
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                // Shows the default image while the bitmap loads.
                                iv_content.setImageDrawable(ResourceUtils.getDrawable(R.drawable.default_image));
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource != null) {
                                    iv_content.setImageBitmap(resource);
                                    // Tall bitmaps keep 200dp. Others scale by height over width
                                    // using integer math; for example, if 200dp is 600px, a
                                    // 1000×500 bitmap gives 600*500/1000 = 300px.
                                    if (resource.getHeight() > resource.getWidth()) {
                                        //长图
                                        ViewUtils.setSize(iv_content, null, DensityUtils.dp2px(200));
                                    } else {
                                        //方图
                                        ViewUtils.setSize(iv_content, null, DensityUtils.dp2px(200) * resource.getHeight() / resource.getWidth());
                                    }
                                }
                            }
                        });

            } else {
                //多图
                final List<String> list = Arrays.asList(iamgeArray);
                rcv_images.setVisibility(View.VISIBLE);
                iv_content.setVisibility(View.GONE);

                //网格
                rcv_images.setLayoutManager(new YdjyGridLayoutManager(getActivity(), 3));
                // The count check stops refreshes from stacking another 8dp spacing decoration on
                // the grid.
                if (rcv_images.getItemDecorationCount() == 0) {
                    rcv_images.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(8), 0, 0, R.color.transparent));
                }

                //适配
                BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_upload, list) {
                    @Override
                    protected void convert(BaseViewHolder holder, String item) {
                        View contentView = holder.getConvertView();

                        //初始化大小
                        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                        // Cells are square, each a third of the screen width minus 50dp. For
                        // example, a 1080px screen at 3x density gives (1080-150)/3 = 310px.
                        layoutParams.width = (DeviceUtil.getScreenWidth() - DensityUtils.dp2px(50)) / 3;
                        layoutParams.height = layoutParams.width;
                        contentView.setLayoutParams(layoutParams);

                        ImageView iv_image = holder.getView(R.id.iv_image);
                        ImageLoader.loadImage(TopicDetailFragment.this, item, iv_image);
                        // Hides the item layout's delete button, since this grid only displays
                        // images.
                        holder.setGone(R.id.btn_delete, false);
                    }
                };

                // The tap listener reads the grid's current adapter, so it is added with the first
                // adapter only; a refresh does not add another.
                boolean firstGrid = rcv_images.getAdapter() == null;
                rcv_images.setAdapter(adapter);
                // The tap listener reads whichever adapter the latest load set, so adding it once
                // is enough.
                if (firstGrid) rcv_images.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        try {
                            // Copies the current adapter's data so the viewer can open at the
                            // tapped position.
                            ArrayList<String> list = new ArrayList<>(((BaseQuickAdapter) rcv_images.getAdapter()).getData());
                            LookBigImageMaxActivity.startMe(getActivity(), list, position);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } else {
            // With no images, both image views are hidden.
            rcv_images.setVisibility(View.GONE);
            iv_content.setVisibility(View.GONE);
        }

        if (type == TYPE_SAYSAY) {
            // INVISIBLE rather than GONE keeps the space the circle row occupies for say-say
            // topics.
            iv_circle_image.setVisibility(View.INVISIBLE);
            tv_circle_name.setVisibility(View.INVISIBLE);
        } else {
            iv_circle_image.setVisibility(View.VISIBLE);
            tv_circle_name.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, topic.circleImg, iv_circle_image);
            tv_circle_name.setText(topic.circleName);
        }

        updateCountView(topic);
    }


    /**
     * Redraws the three counters and sets the praise icon and text color from the topic's like
     * flag. The like and comment handlers call it after changing local counts.
     */
    private void updateCountView(CommunityItem.Topic topic) {
        tv_see_count.setText(topic.pageViews + "");
        tv_praise_count.setText(topic.belaudCount + "");
        tv_comment_count.setText(topic.commentCount + "");

        ViewUtils.setCompoundDrawable(tv_praise_count,
                topic.getIsBelaud() ? R.mipmap.ic_praise_true : R.mipmap.ic_praise,
                ViewUtils.DrawablePosition.LEFT);
        tv_praise_count.setTextColor(ResourceUtils.getColor(topic.getIsBelaud() ? R.color.text_red : R.color.text_gray));
    }

    //设置评论对象
    public void setCommentTarget(@Nullable Comment comment) {
        // A null comment means a top-level comment. A non-null one puts the author's name into the
        // reply hint.
        replyComment = comment;
        if (comment != null) {
            et_reply.setHint("回复 " + comment.fromUserName + ":");
        } else {
            et_reply.setHint("评论一下吧");
        }
        // Moves the bottom bar back to its laid-out vertical position.
        rl_bottom.setTranslationY(0);
    }
}
