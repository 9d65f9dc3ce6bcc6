/*
 * Shows the comments of one topic as a paged list inside a parent TopicDetailFragment, with each
 * comment's replies in a nested list. Pages are fetched by cursor: the next request passes the
 * commentId of the last loaded comment. Tapping a comment, a reply, or a user name in a reply
 * makes the parent fragment reply to it and opens the keyboard on the parent's reply box. Liking
 * and deleting call the API and then patch the shared data list and adapter in place rather than
 * reloading. Reply adapters are cached by row position in childCommentAdapterMap, which is why
 * that map is cleared whenever rows are reloaded or shift position.
 */
package com.velriria.smartduty.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.LinkColorSpan;
import com.velriria.horoysdk.framework.view.YdjyLinearLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.model.CategoryListResponse;
import com.velriria.smartduty.model.Comment;
import com.velriria.smartduty.model.UserInfo;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

@ItemLayout(R.layout.item_topic_comment_list)
public class TopicCommentListFragment extends BaseListFragment<Comment> {

    /**
     * Argument key under which getInstance stores the topic id; init reads it back and falls back
     * to 0 when the fragment has no arguments.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    public static TopicCommentListFragment getInstance(int topicId) {
        TopicCommentListFragment fragment = new TopicCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int topicId;

    /**
     * Relative time strings keyed by createDate, holding up to 50 entries, so rebinding a row does
     * not reformat its timestamp; convertItem fills it and onRefresh swaps in an empty one.
     */
    private LruCache<Long,String> friendlyTimeCache = new LruCache<>(50);

    @Override
    protected void init() {
        super.init();

        topicId = getArguments() == null ? 0 : getArguments().getInt(EXTRA_TYPE);

        titleView.setVisibility(View.GONE);

        recyclerView.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(45), DensityUtils.dp2px(15), R.color.divider));

        // Refreshing is driven by the parent fragment instead, and getServerData's onAfter asks
        // the parent to stop its spinner.
        swipeRefresh.setEnabled(false);

        TextView emptyView = new TextView(getActivity());
        emptyView.setText("暂无评论");
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setTextColor(ResourceUtils.getColor(R.color.text_gray));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 100dp top padding pushes the empty message down from the top of the list.
        emptyView.setPadding(0, DensityUtils.dp2px(100), 0, 0);
        adapter.setEmptyView(emptyView);

    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Comment item) {
        // Tapping a top-level comment makes it the reply target directly, without the cloning that
        // replies need.
        setParentCommentTarget(item);
    }

    /**
     * Time of the last call that reached the parent; it starts at 0, so the first call always
     * passes the 100 ms gate.
     */
    private long lastSetParentCommentTargetTime;

    private void setParentCommentTarget(@NonNull Comment item){
        // Calls within 100 ms of the last accepted one are dropped, so when a tap on a name span
        // and the text view's own click listener both fire, the first target set is the one kept.
        if (System.currentTimeMillis() - lastSetParentCommentTargetTime < 100) return;
        try {
            Fragment fragment = getParentFragment();
            if(fragment != null){
                // The cast assumes the parent is a TopicDetailFragment; a ClassCastException or
                // any other failure is swallowed and the target is left unchanged.
                TopicDetailFragment parentFragment = (TopicDetailFragment) fragment;
                parentFragment.setCommentTarget(item);
                KeyboardUtils2.showSoftInput(getActivity(),parentFragment.et_reply);
                lastSetParentCommentTargetTime = System.currentTimeMillis();
            }
        }catch (Exception e){}
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, final View view, @NonNull final Comment item) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // Deletion only runs after the user confirms; cancelling does nothing.
                new AlertDialogBuilder(getActivity())
                        .setMessage("确认删除？")
                        .setCancelButton("取消",null)
                        .setConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reqeustDeleteComment(item);
                            }
                        })
                        .show();
                break;
            case R.id.tv_praise_count:
                // Liking requires a logged-in user; if the login flow ends without a login, no
                // request is sent.
                LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                    @Override
                    public void onCallback(boolean isLogin) {
                        if(isLogin){
                            // The count view stays unclickable until onAfter, so repeated taps
                            // cannot send overlapping like requests.
                            view.setClickable(false);
                            SmartDutyApi.likeComment(TopicCommentListFragment.this,item.commentId,!item.isBelaud(),new BaseCallback<BaseResponse>() {
                                @Override
                                public void onBusinessSuccess(@NonNull BaseResponse response) {
                                    ToastUtils.showToastText(item.isBelaud() ? "取消点赞成功" : "点赞成功");
                                    // Both the count change and the new likeStatus read isBelaud()
                                    // before likeStatus is overwritten, so these lines must stay
                                    // in this order.
                                    item.likesCount += (item.isBelaud() ? -1 : 1);
                                    item.likeStatus = item.isBelaud() ? "0" : "1";
                                    TopicCommentListFragment.this.adapter.notifyItemChangedSafe(data.indexOf(item));
                                }

                                @Override
                                public void onAfter(int id) {
                                    view.setClickable(true);
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void getServerData(int pageNum) {
        // Cursor paging: on page 1 or with no data the cursor is 0; otherwise, if the last loaded
        // comment has commentId 812, the request asks for comments after "812".
        int lastId = (pageNum == 1 || data.size() == 0) ? 0 : data.get(data.size() - 1).commentId;

        if(pageNum == 1){
            // Reply adapters are keyed by row position, so a fresh first page would otherwise
            // reuse adapters holding the previous rows' replies.
            childCommentAdapterMap.clear();
        }


        SmartDutyApi.findTopicComments(this, topicId, "" + lastId, false, pageSize, new BaseCallback<CategoryListResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull CategoryListResponse response) {
                onDataResponse(response.result);
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                super.onError(call, e, id);
                // A failed load goes to the base list's error handling; the parent's spinner is
                // still stopped in onAfter.
                loadError();
            }

            @Override
            public void onAfter(int id) {
                try {
                    TopicDetailFragment fragment = (TopicDetailFragment) getParentFragment();
                    fragment.setRefreshingFalse();
                }catch (Exception e){}
            }
        });


    }

    @Override
    public void onRefresh() {
        // A new cache makes every row recompute its relative time, so strings such as a minute
        // count are not left stale after a reload.
        friendlyTimeCache = new LruCache<>(50);
        super.onRefresh();
    }

    @Override
    protected void convertItem(BaseViewHolder helper, final Comment item) {
        // A cache miss returns null, which counts as blank, so the time is formatted once per
        // createDate and then reused.
        String timeStr = friendlyTimeCache.get(item.createDate);
        if(StringUtils.isBlank(timeStr)){
            timeStr = TimeUtils.formatRelativeTime(item.createDate);
            friendlyTimeCache.put(item.createDate,timeStr);
        }
        ImageLoader.loadImage(this,item.fromUserImg, (ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name,item.fromUserName);
        helper.setText(R.id.tv_floor,item.floor+"楼");
        helper.setText(R.id.tv_content,item.content);
        helper.setText(R.id.tv_date,timeStr);
        // Only a likeStatus of exactly "1" gives the filled icon and red count; null, blank or any
        // other value shows the gray, unfilled state.
        ViewUtils.setCompoundDrawable((TextView) helper.getView(R.id.tv_praise_count),(StringUtils.isBlank(item.likeStatus)||!item.likeStatus.equals("1"))?R.mipmap.ic_praise:R.mipmap.ic_praise_true, ViewUtils.DrawablePosition.LEFT);
        helper.setTextColor(R.id.tv_praise_count,ResourceUtils.getColor((StringUtils.isBlank(item.likeStatus)||!item.likeStatus.equals("1"))?R.color.text_gray:R.color.text_red));
        helper.setText(R.id.tv_praise_count,item.likesCount+"");

        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        if(userInfo != null){
            // The delete button shows only on the user's own comments, compared as strings: userId
            // "42" matches fromUserId 42 because ""+42 is "42".
            helper.setGone(R.id.btn_delete,userInfo.userId.equals(""+item.fromUserId));
            helper.addOnClickListener(R.id.btn_delete);
        } else {
            helper.setGone(R.id.btn_delete,false);
        }

        helper.addOnClickListener(R.id.tv_praise_count);

        RecyclerView rcv_child_comment = helper.getView(R.id.rcv_child_comment);


        if(item.hryofficeTopicComments != null && item.hryofficeTopicComments.size() > 0){
            rcv_child_comment.setVisibility(View.VISIBLE);

            // A recycled row keeps its layout manager, so one is created only the first time a
            // row's reply list is shown.
            if(rcv_child_comment.getLayoutManager() == null){
                LinearLayoutManager manager = new YdjyLinearLayoutManager(getActivity());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                rcv_child_comment.setLayoutManager(manager);
            }

            // The adapter for a position is built once from that comment's reply list and reused
            // on later binds, which is why the map must be cleared when rows change position.
            int key = helper.getLayoutPosition();

            TopicCommentChildAdapter adapter = childCommentAdapterMap.get(key);

            if(adapter == null){
                adapter = new TopicCommentChildAdapter(item.hryofficeTopicComments,key);
                childCommentAdapterMap.put(key,adapter);
            }

            rcv_child_comment.setAdapter(adapter);
            helper.addOnClickListener(R.id.rcv_child_comment);
        }else {
            rcv_child_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a top-level row position to the adapter showing that comment's replies. Cleared when
     * page 1 loads and after a comment is deleted.
     */
    SparseArray<TopicCommentChildAdapter> childCommentAdapterMap = new SparseArray<>();//一级评论作为键

    //二级评论布局重用
    private class TopicCommentChildAdapter extends BaseQuickAdapter<Comment,BaseViewHolder>{

        /**
         * Index of the parent comment in the fragment's data list; the name spans and the text
         * view tags use it to find the parent's commentId.
         */
        public int pos ;

        public TopicCommentChildAdapter(List<Comment> data, int pos) {
            super(R.layout.item_topic_comment_child_comment, data);
            this.pos = pos;
        }

        @Override
        protected void convert(BaseViewHolder child, final Comment item) {

            // Example: "Ann 回复 Bo: hi". The first span covers [0,3). toUserStart is 3 + 4 = 7, so
            // the second span covers [7,9).
            final String content = item.fromUserName + " 回复 " +item.toUserName + ": " + item.content;

            final TextView tv_content = child.getView(R.id.tv_content);

            tv_content.setText(content);

            // These tags let the shared subCommentClickCallback find the parent row and the reply
            // inside it without a listener per row.
            tv_content.setTag(R.id.tag_pos,pos);
            tv_content.setTag(R.id.tag_sub_pos,child.getLayoutPosition());
            tv_content.setOnClickListener(subCommentClickCallback);

            LinkColorSpan fromUserSpan = new LinkColorSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        // The reply is cloned so the shown item is not modified; the clone carries
                        // the parent's commentId, so the new reply is attached to the top-level
                        // comment.
                        Comment commentClone = item.clone();
                        commentClone.commentId = TopicCommentListFragment.this.data.get(TopicCommentChildAdapter.this.pos).commentId;
                        commentClone.fromUserName = item.fromUserName;
                        setParentCommentTarget(commentClone);
                    } catch (Exception e){}
                }
            };

            LinkColorSpan toUserSpan = new LinkColorSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        Comment commentClone = item.clone();
                        commentClone.commentId = TopicCommentListFragment.this.data.get(TopicCommentChildAdapter.this.pos).commentId;
                        // Same as the sender span, but the addressee's name becomes fromUserName,
                        // so the reply is aimed at the user named second.
                        commentClone.fromUserName = item.toUserName;
                        setParentCommentTarget(commentClone);
                    } catch (Exception e){}
                }
            };

            SpannableString text = new SpannableString(content);

            // The sender span runs from 0 to the length of fromUserName; an empty name would give
            // an empty range.
            text.setSpan(fromUserSpan,0,item.fromUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int toUserStart = (item.fromUserName + " 回复 ").length();

            text.setSpan(toUserSpan,toUserStart,toUserStart+item.toUserName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The styled text replaces the plain text set above; the click listener and tags stay
            // on the view.
            tv_content.setText(text);
            tv_content.setLinkTextColor(ResourceUtils.getColor(R.color.blue_color));
            // LinkMovementMethod is what passes taps inside the text to the spans' onClick
            // methods.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private View.OnClickListener subCommentClickCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int pos = (int) v.getTag(R.id.tag_pos);//一级评论位置标记

                int childPos = (int) v.getTag(R.id.tag_sub_pos);//二级评论标记

                // With tags pos 2 and childPos 1, this clones the second reply of the third
                // comment; a bad index or missing tag throws and is silently ignored.
                Comment commentClone = data.get(pos).hryofficeTopicComments.get(childPos).clone();

                commentClone.commentId = data.get(pos).commentId;//保存父评论的id

                setParentCommentTarget(commentClone);
            } catch (Exception e){ }
        }
    };

    private void reqeustDeleteComment(@NonNull final Comment item){
        loadDialog.show();
        SmartDutyApi.deleteTopicComment(this, item.commentId, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse response) {
                ToastUtils.showToastText("删除成功");
                // The row is removed locally instead of reloading the page.
                int pos = data.indexOf(item);
                data.remove(pos);
                adapter.notifyItemRemovedSafe(pos);
                // Reply lists are keyed by row position, so the rows that moved up are bound again.
                childCommentAdapterMap.clear();
                // With 5 rows and row 1 deleted, 4 rows remain, so rows 1 to 3 are bound again and
                // get new reply adapters for their new positions.
                adapter.notifyItemRangeChanged(pos, data.size() - pos);
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }


    // 收到评论事件，刷新评论
    @Subscribe
    public void onTopicCommentEvent(TopicRef topicRef) {
        // A comment event shows the refresh spinner and reloads from page 1.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

}
