/*
 * Lists reply messages, each showing the sender, the reply and the topic text it answered, and
 * lets the user answer one from a footer input. Tapping a row's reply button stores the row in
 * toReplyMsg and opens the footer with the keyboard. A second later it attaches a scroll listener
 * that closes the footer on the next scroll. The send button passes an auth check before
 * requestComment posts the text against toReplyMsg and, on success, closes the footer and
 * broadcasts a TopicRef event. Relative time texts are cached per creation time and dropped on
 * refresh.
 */
package com.velriria.smartduty.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.TopicRef;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.TopicInfo;
import com.velriria.smartduty.model.TopicListResponse;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@ItemLayout(R.layout.item_reply_msg_list)
public class ReplyListFragment extends BaseListFragment<TopicInfo> {

    /**
     * Maps a createDate to its relative-time text so rebinding a row skips reformatting; it holds
     * the 50 most recently used entries.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);
    /**
     * Row being answered; it is set by the reply button and read by onClick and requestComment, so
     * sending is refused until a row has been chosen.
     */
    private TopicInfo toReplyMsg;
    EditText et_reply;
    TextView btn_send;
    /**
     * Closes the input on the first scroll while the footer is open and then detaches itself, so
     * it fires at most once per opening.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (rl_footer.getVisibility() == View.VISIBLE) {
                KeyboardUtils2.hideSoftInput(getActivity());
                rl_footer.setVisibility(View.GONE);
                recyclerView.removeOnScrollListener(onScrollListener);
            }
        }
    };

    @Override
    protected void init() {
        super.init();
        // ADJUST_RESIZE shrinks the window when the keyboard shows, which keeps the footer input
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleView.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));

        // Inflated without a parent and then added to rl_footer; send clicks come back to onClick
        // below.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_reply, null);
        btn_send = (TextView) footer.findViewById(R.id.btn_send);
        et_reply = (EditText) footer.findViewById(R.id.et_reply);

        btn_send.setOnClickListener(this);
        rl_footer.addView(footer);
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull final TopicInfo item) {
        switch (view.getId()) {
            case R.id.btn_check_topic:
                if (!item.isTopicDeleted()) {
                    TopicDetailFragment.startAct(getActivity(), item.topicId, item.isSaySayTopic() ? TopicDetailFragment.TYPE_SAYSAY : TopicDetailFragment.TYPE_CIRCLE);
                }
                break;
            case R.id.btn_reply:
                //弹出评论框
                rl_footer.setVisibility(View.VISIBLE);
                KeyboardUtils2.showSoftInput(getActivity(), et_reply);
                toReplyMsg = item;
                // No scroll listener is attached until this task runs a second later, so scrolls
                // in that first second leave the footer open.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟添加滚动监听
                        // Added once, and only while the footer is still open.
                        recyclerView.removeOnScrollListener(onScrollListener);
                        if (rl_footer.getVisibility() == View.VISIBLE) {
                            recyclerView.addOnScrollListener(onScrollListener);
                        }
                    }
                }, 1000);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the send button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send:
                // Needs some text and a chosen row; requireAuth then runs the request only if
                // authentication succeeds.
                if (!StringUtils.isEmpty(et_reply.getText()) && toReplyMsg != null) {
                    LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                        @Override
                        public void onCallback(boolean succeeded) {
                            if (succeeded) {
                                requestComment();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void getServerData(int pageNo) {
        SmartDutyApi.getTopicMessages(this, 1, pageNo, pageSize, ProjectManager.getInstance().getSelectedProjectCode(), new JsonCallback<TopicListResponse>() {
            @Override
            public void onResponse(TopicListResponse response, int id) throws Exception {
                onDataResponse(response.result);
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A new cache on refresh makes every row compute its relative time again instead of
        // showing text built during the earlier load.
        friendlyTimeCache = new LruCache<>(50);
        super.onRefresh();
    }

    @Override
    protected void convertItem(BaseViewHolder helper, TopicInfo item) {
        // A missing or blank entry is formatted anew from createDate and stored; rows with equal
        // createDate share one entry.
        String time = friendlyTimeCache.get(item.createDate);
        if (StringUtils.isBlank(time)) {
            time = TimeUtils.formatRelativeTime(item.createDate);
            friendlyTimeCache.put(item.createDate, time);
        }
        ImageLoader.loadImage(this, item.userHeadImg, (ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, item.userName);
        // Circle name, two spaces, then the time: circle "A" with time T shows "A  T", and a blank
        // circle name shows only T.
        helper.setText(R.id.tv_circle_name, (StringUtils.isBlank(item.circleName) ? "" : item.circleName + "  ") + time);
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_bereply_content, item.topicContent);
        helper.addOnClickListener(R.id.btn_reply);
        helper.addOnClickListener(R.id.btn_check_topic);
        //已被删除帖子处理
        if (item.isTopicDeleted()) {
            // 显示已删除文字
            helper.setGone(R.id.btn_topic_delete, true);
            // 隐藏查看按键、分割条和回复按键
            helper.setGone(R.id.btn_check_topic, false);
            helper.setGone(R.id.divider_btn, false);
            helper.setGone(R.id.btn_reply, false);
        } else {
            // 隐藏已删除文字
            // 显示查看按键、分割条和回复按键
            helper.setGone(R.id.btn_topic_delete, false);
            // Every view toggled in the deleted branch is set back here, because a recycled row
            // may have shown a deleted topic before.
            helper.setGone(R.id.btn_check_topic, true);
            helper.setGone(R.id.divider_btn, true);
            helper.setGone(R.id.btn_reply, true);
        }
    }

    /**
     * 请求发表评论
     */
    private void requestComment() {
        final ProjectInfo info = ProjectManager.getInstance().getSelectedProject();
        // Without a selected project nothing is sent and only a toast is shown.
        if (info != null) {
            loadDialog.show();
            // The comment goes to toReplyMsg's topic, addressed with its userId and toCommentId,
            // and is tagged with the project code and name.
            SmartDutyApi.addTopicComment(ReplyListFragment.this, toReplyMsg.topicId, toReplyMsg.userId, et_reply.getText().toString(), info.getProjectCode(), info.getName(), toReplyMsg.toCommentId, new BaseCallback<BaseResponse>() {
                @Override
                public void onBusinessSuccess(@NonNull BaseResponse result) {
                    // Only on success are the text cleared, the footer closed and the scroll
                    // listener removed.
                    ToastUtils.showToastText("评论成功");
                    et_reply.setText("");
                    rl_footer.setVisibility(View.GONE);
                    //移除监听
                    recyclerView.removeOnScrollListener(onScrollListener);
                    //刷新主界面
                    EventBus.getDefault().post(new TopicRef(toReplyMsg.topicId));
                }

                @Override
                public void onAfter(int id) {
                    // Closes the loading dialog opened just before the call.
                    loadDialog.dismiss();
                }
            });
        } else {
            ToastUtils.showToastText("没有获取到项目信息");
        }
    }
}
