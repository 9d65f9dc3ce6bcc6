/*
 * Lists customization items, either as a standalone titled screen or as the collection view,
 * depending on the isCollect argument. Each page is fetched for the selected project and the
 * logged-in user, then handed to the base list handling. Each row shows a title, counts, up to two
 * labels, the first image at a fixed size, and an inline list of its comments. That inline list
 * uses a nested adapter cached per layout position. Collect and comment-update events on the event
 * bus reload the whole list.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyLinearLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.ActivityItem;
import com.velriria.smartduty.event.LikeFlag;
import com.velriria.smartduty.activity.CustomizationDetailsActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.CommentItem;
import com.velriria.smartduty.model.Customization;
import com.velriria.smartduty.model.OptimizedListResponse;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.UserInfo;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 优选定制列表
 */
@ItemLayout(R.layout.item_customization)
public class CustomizationListFragment extends BaseListFragment<Customization> {

    /**
     * The image width is the screen width less 30 dp, and the height is two thirds of that. On a
     * 1080 px screen where 30 dp is 90 px, this gives 990 by 660.
     */
    final int imageWitth = DeviceUtil.getScreenWidth() - DensityUtils.dp2px(30.0F);
    final int imageHeght = imageWitth * 2 / 3;
    /**
     * Comment adapters are cached by layout position. A row at a given position reuses the adapter
     * created the first time that position was bound, refilled with the row's comments.
     */
    SparseArray<CommentAdapter> commentAdapterMap = new SparseArray<>();

    private static final String EXTRA_IS_COLLECT = "EXTRA_IS_COLLECT";

    /**
     * Opened this way, the flag comes from the caller; isCollect false gives the titled standalone
     * list.
     */
    public static void startAct(@NonNull Activity activity, boolean isCollect) {

        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_IS_COLLECT, isCollect);
            OneFragmentActivity.startMe(activity, CustomizationListFragment.class, bundle);
        }
    }

    boolean isCollection = true;

    @Override
    protected void init() {
        super.init();

        // With no arguments, or no flag in them, the fragment acts as the collection list.
        isCollection = getArguments() == null || getArguments().getBoolean(EXTRA_IS_COLLECT, true);
        // The title bar is shown only outside collection mode.
        titleView.setTitle("优选定制").setVisibility(isCollection ? View.GONE : View.VISIBLE);

        if (!isCollection) {
            // Row dividers come from this decoration only outside collection mode; in collection
            // mode each row shows its own top divider instead.
            recyclerView.addItemDecoration(new DividerDecoration(1, 0, 0, R.color.divider));
        }
    }

    @Override
    protected void getServerData(final int pageNo) {

        // Waits for the selected project through the callback before requesting, and fails the
        // load when either the project or the user is missing.
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {

            @Override
            public void onCallback(@Nullable ProjectInfo projectModel) {
                UserInfo userModel = LoginManager.getInstance().getUserInfo();
                if (projectModel != null && userModel != null) {
                    SmartDutyApi.getOptimizedList(CustomizationListFragment.this, pageNo, pageSize,
                            projectModel.projectCode, isCollection, userModel.userId, userModel.userId,
                            new JsonCallback<OptimizedListResponse>() {

                                @Override
                                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                                    loadError();
                                }

                                @Override
                                public void onResponse(OptimizedListResponse response, int id) throws Exception {
                                    onDataResponse(response.getResult());
                                }
                            });
                } else {
                    loadError();
                }
            }
        });
    }

    /**
     * Opens the details screen with the item, then counts the view locally by bumping readCount
     * and redrawing just that row, without fetching again.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Customization item) {
        Intent intent = new Intent(getActivity(), CustomizationDetailsActivity.class);
        intent.putExtra("PreferredCustomization", item);
        getActivity().startActivity(intent);
        item.readCount++;
        this.adapter.notifyItemChangedSafe(this.data.indexOf(item));
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Customization item) {
        // 显示图片，设置图片大小
        ViewUtils.setSize(helper.getView(R.id.iv_image), imageWitth, imageHeght);

        // The row's own top divider is visible only in collection mode.
        helper.setGone(R.id.divider_top, isCollection);

        // 设置标题
        helper.setText(R.id.tv_title, item.title);
        // 设置浏览、点赞、评论数量
        helper.setText(R.id.tv_see_count, item.readCount + "");
        helper.setText(R.id.tv_praise_count, item.belaudCount + "");
        helper.setText(R.id.tv_comment_count, item.commentCount + "");
        // 设置标签内容, 标签内容为","分割的字符串，处理显示方式
        String label = item.label;
        // At most the first two comma-separated labels are shown. "a,b,c" fills both, while "a"
        // hides the second. A blank label makes the first view invisible, keeping its space, and
        // hides the second.
        if (!StringUtils.isBlank(label)) {
            String[] labels = label.split(",");
            // A label made only of commas, such as ",", splits into an empty array and takes the
            // else branch.
            if (labels.length > 0) {
                helper.setGone(R.id.tv_label_1, true);
                helper.setText(R.id.tv_label_1, labels[0]);
            } else {
                helper.getView(R.id.tv_label_1).setVisibility(View.INVISIBLE);
                helper.setGone(R.id.tv_label_2, false);
            }
            if (labels.length > 1) {
                helper.setGone(R.id.tv_label_2, true);
                helper.setText(R.id.tv_label_2, labels[1]);
            } else {
                helper.setGone(R.id.tv_label_2, false);
            }
        } else {
            helper.getView(R.id.tv_label_1).setVisibility(View.INVISIBLE);
            helper.setGone(R.id.tv_label_2, false);
        }
        // 显示图片，取","分割的第一个图片显示
        String imgs = item.imgs;
        // Only the first comma-separated image path is loaded; a blank imgs passes an empty path.
        String imgPath = StringUtils.isBlank(imgs) ? "" : imgs.split(",")[0];
        ImageLoader.loadImage(this, imgPath, (ImageView) helper.getView(R.id.iv_image), R.drawable.default_image);

        RecyclerView rcv_comments = (RecyclerView) helper.getView(R.id.rcv_comments);
        if (item.commentList != null && item.commentList.size() > 0) {
            rcv_comments.setVisibility(View.VISIBLE);
            helper.setGone(R.id.divider, true);
            // 设置评论列表
            if (rcv_comments.getLayoutManager() == null) {
                LinearLayoutManager mgr = new YdjyLinearLayoutManager(getActivity());
                mgr.setOrientation(LinearLayoutManager.VERTICAL);
                rcv_comments.setLayoutManager(mgr);
                rcv_comments.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(15.0F), 0, R.color.divider));
            }
            // Adapters are keyed by layout position, so binding the same position again refills
            // its adapter with setNewData instead of building a new one.
            CommentAdapter commentAdapter = commentAdapterMap.get(helper.getLayoutPosition());
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(item.commentList);
                commentAdapterMap.put(helper.getLayoutPosition(), commentAdapter);
            } else {
                commentAdapter.setNewData(item.commentList);
            }
            rcv_comments.setAdapter(commentAdapter);
        } else {
            // 没有评论数据时，隐藏评论列表
            helper.setGone(R.id.divider, false);
            // The second call wins, so the divider ends up INVISIBLE and keeps its space.
            helper.getView(R.id.divider).setVisibility(View.INVISIBLE);
            rcv_comments.setVisibility(View.GONE);
        }
    }

    /**
     * Any ActivityItem event, whatever its content, reloads the list with the spinner shown.
     */
    @Subscribe
    public void onCustomizationCollectEvent(ActivityItem event) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    /**
     * A LikeFlag, such as the one CustomizationCommentListFragment posts when it finds more
     * comments, also reloads the list.
     */
    @Subscribe
    public void onCustomCommentUpdateEvent(LikeFlag event) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    /**
     * Renders each comment in a row's nested list, using the outer fragment for image loading.
     */
    class CommentAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {

        public CommentAdapter(List<CommentItem> data) {
            super(R.layout.item_customization_comment, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommentItem item) {
            helper.setText(R.id.comment_name, item.nickName);
            helper.setText(R.id.comment_description, item.commentContent);
            helper.setText(R.id.tv_date, TimeUtils.formatRelativeTime(item.replyTime));
            ImageLoader.loadImage(CustomizationListFragment.this, item.headImgUrl, (ImageView) helper.getView(R.id.iv_avatar), R.mipmap.default_head_image);
        }
    }
}
