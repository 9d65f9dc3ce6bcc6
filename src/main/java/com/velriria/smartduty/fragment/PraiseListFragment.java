/*
 * Shows a paged list of topic messages in which each row names the users who praised a topic, with
 * a button that opens the topic unless it was deleted. getServerData fetches a page and hands it
 * to the base class, which calls convertItem for each row. convertItem builds the row's name line
 * through getClickSpanable and caches it by row position in spannableCache. The cache is emptied
 * whenever page 1 arrives, so rows loaded after a refresh never reuse spans built for an earlier
 * list.
 */
package com.velriria.smartduty.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.model.TopicInfo;
import com.velriria.smartduty.model.TopicListResponse;

import okhttp3.Call;

@ItemLayout(R.layout.item_praise_list)
public class PraiseListFragment extends BaseListFragment<TopicInfo> {

    /**
     * Styled name lines keyed by adapter layout position, so a rebound row skips rebuilding its
     * spans; the 50 only sets the initial capacity of the array.
     */
    private SparseArray<SpannableStringBuilder> spannableCache = new SparseArray<>(50);

    @Override
    protected void init() {
        super.init();
        // This screen shows no title bar of its own, and the list sits on the default background
        // colour.
        titleView.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull TopicInfo item) {
        switch (view.getId()) {
            case R.id.btn_check_topic:
                // A deleted topic has nothing to open, so the tap is ignored; otherwise
                // isSaySayTopic picks the type constant passed to TopicDetailFragment.
                if (!item.isTopicDeleted()) {
                    TopicDetailFragment.startAct(getActivity(), item.topicId, item.isSaySayTopic() ? TopicDetailFragment.TYPE_SAYSAY : TopicDetailFragment.TYPE_CIRCLE);
                }
                break;
        }
    }

    @Override
    protected void getServerData(final int pageNo) {
        SmartDutyApi.getTopicMessages(this, 2, pageNo, pageSize, ProjectManager.getInstance().getSelectedProjectCode(), new JsonCallback<TopicListResponse>() {
            @Override
            public void onResponse(TopicListResponse response, int id) throws Exception {
                // A first page replaces the rows, so spans cached by position start anew.
                if (pageNo == 1) {
                    spannableCache.clear();
                }
                onDataResponse(response.result);
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, TopicInfo item) {
        TextView tv_title = (TextView) helper.getView(R.id.tv_title);
        // Rows with no praise list get an empty title rather than keeping text from the view they
        // were recycled from.
        if (item.belauds != null) {
            SpannableStringBuilder builder = spannableCache.get(helper.getLayoutPosition());
            if (builder == null) {
                builder = getClickSpanable(item);
                spannableCache.put(helper.getLayoutPosition(), builder);
            }
            tv_title.setText(builder);
        } else {
            tv_title.setText("");
        }
        // updateDrawState reads the link colour set here to paint names blue, and
        // LinkMovementMethod is what lets a TextView pass taps to its ClickableSpans.
        tv_title.setLinkTextColor(ResourceUtils.getColor(R.color.blue_color));
        tv_title.setMovementMethod(LinkMovementMethod.getInstance());
        helper.setText(R.id.tv_bereply_content, item.topicContent);
        helper.addOnClickListener(R.id.btn_check_topic);
        helper.setText(R.id.btn_check_topic, item.isTopicDeleted() ? "帖子已删除" : "查看帖子");
    }

    /**
     * 获取可点击的人名列表字串
     */
    @SuppressWarnings("ConstantConditions")
    private SpannableStringBuilder getClickSpanable(@NonNull TopicInfo item) {
        // Joins the names with 、 and appends the count: belauds [Li, Wang] gives "Li、Wang 2人赞了你",
        // and an empty list gives " 0人赞了你".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < item.belauds.size(); i++) {
            TopicInfo.BelaudInfo info = item.belauds.get(i);
            SpannableString spannableString = new SpannableString(info.userName);
            // Each name gets its own span covering exactly its characters; the click does nothing,
            // so the span only styles the name as a link.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Uses the colour set by setLinkTextColor in convertItem and drops the usual
                    // link underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, 0, info.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            // The separator goes only between names, never after the last one.
            if (i != item.belauds.size() - 1) {
                builder.append("、");
            }
        }
        builder.append(" " + item.belauds.size() + "人赞了你");
        return builder;
    }
}
