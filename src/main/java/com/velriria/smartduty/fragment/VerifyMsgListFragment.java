/*
 * Lists messages of type 4 for the selected project, each naming a circle and a user, and lets the
 * current user approve or reject that user in the circle. Each row's status decides which buttons
 * show and what they do: "01" offers approve and reject, while "00" and "02" show one gray button
 * with no action. Approving sends the request at once; rejecting first asks for a reason in a
 * dialog. After the server accepts, the message's status is changed locally and only that row is
 * bound again.
 */
package com.velriria.smartduty.fragment;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.view.LinkColorSpan;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TextSpanUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.TopicInfo;
import com.velriria.smartduty.model.TopicListResponse;

import okhttp3.Call;

@ItemLayout(R.layout.item_verify_msg)
public class VerifyMsgListFragment extends BaseListFragment<TopicInfo> {

    @Override
    protected void init() {
        super.init();

        titleView.setVisibility(View.GONE);
        // The default background color is set on the list itself, behind the message rows.
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, final @NonNull TopicInfo msg) {
        switch (view.getId()){
            case R.id.btn_red:
                // The red button is shown only for status "01", so this approves with an empty
                // reason.
                requestVerify(msg,true,"");
                break;
            case R.id.btn_gray:
                // Only status "01" has a reject action; for "00" and "02" the gray button is just
                // a label.
                switch (msg.status){
                    case "00":
                        break;
                    case "01":
                        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_circle_verify_refuse, null);
                        final EditText et_reason = (EditText) layout.findViewById(R.id.et_reason);
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(layout).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The reason typed in the dialog goes to the server with isPass
                                // false.
                                requestVerify(msg,false,et_reason.getText().toString());
                            }
                        }).create();
                        dialog.show();
                        // getButton returns the dialog's buttons only after show(), so the colors
                        // are set here and not on the builder.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourceUtils.getColor(R.color.text_gray));
                        break;
                    case "02":
                        break;
                }
                break;
        }
    }

    @Override
    protected void getServerData(int pageNum) {
        // The page number is passed through unchanged, together with the project code selected in
        // ProjectManager at load time.
        SmartDutyApi.getTopicMessages(this, 4, pageNum, pageSize, ProjectManager.getInstance().getSelectedProjectCode(), new JsonCallback<TopicListResponse>() {

            @Override
            public void onResponse(TopicListResponse response, int id) throws Exception {
                onDataResponse(response.result);
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                // Errors go straight to the base list's error handling, with no extra message
                // here.
                loadError();
            }
        });
    }

    @Override
    protected void convertItem(final BaseViewHolder helper, final TopicInfo msg) {
        final TextView tv_title = helper.getView(R.id.tv_title);

        // The helper receives the topic content, a span that opens the circle's detail screen, the
        // title view and the circle name as the keyword to style in blue.
        TextSpanUtils.setClickableSpanByKeyword(msg.topicContent, new LinkColorSpan() {
            @Override
            public void onClick(View widget) {
                CircleDetailFragment.startAct(getActivity(),msg.circleId);
            }
        },tv_title,msg.circleName,R.color.blue_color);

        helper.setText(R.id.tv_content, msg.reason);

        // "00" shows only the gray button as "不通过", "01" shows both buttons, and "02" shows only
        // the gray button as "已通过"; these labels match what requestVerify sets after a reply.
        switch (msg.status){
            case "00":
                helper.setGone(R.id.btn_red,false);
                helper.setGone(R.id.btn_gray,true);
                helper.setText(R.id.btn_gray,"不通过");
                break;
            case "01":
                helper.setGone(R.id.btn_red,true);
                helper.setGone(R.id.btn_gray,true);
                helper.setText(R.id.btn_red,"通过");
                helper.setText(R.id.btn_gray,"不通过");
                break;
            case "02":
                helper.setGone(R.id.btn_red,false);
                helper.setGone(R.id.btn_gray,true);
                helper.setText(R.id.btn_gray,"已通过");
                break;
        }

        // Click listeners are added even for hidden buttons; onItemChildClick then checks the
        // status before acting.
        helper.addOnClickListener(R.id.btn_red);
        helper.addOnClickListener(R.id.btn_gray);
    }

    private void requestVerify(final @NonNull TopicInfo msg, final boolean isPass, String reason){
        loadDialog.show();
        SmartDutyApi.checkCircle(this, msg.circleId, isPass, reason, msg.userId, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse response) {
                // The status is changed locally after the server accepts: approving a "01" message
                // makes it "02" and rejecting makes it "00", so the row then shows one gray label
                // and no red button.
                if(isPass){
                    msg.status = "02";
                } else {
                    msg.status = "00";
                }
                adapter.notifyItemChangedSafe(data.indexOf(msg));
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    private SparseArray<SpannableStringBuilder> spannableCache = new SparseArray<>(50);

    private SpannableStringBuilder getClickSpanable(final @NonNull TopicInfo msg){
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString userNameText = new SpannableString(msg.userName);
        ClickableSpan userNameSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        userNameText.setSpan(userNameSpan,0,msg.userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(userNameText);
        span.append(" 申请加入您的圈子 ");

        SpannableString circleNameText = new SpannableString(msg.circleName);
        ClickableSpan circleNameSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(!StringUtils.isBlank(msg.status) && msg.status.equals("00")){//拒绝加入的 不能点击
                    return;
                }
                CircleDetailFragment.startAct(getActivity(),msg.circleId);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        circleNameText.setSpan(circleNameSpan,0,msg.circleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(circleNameText);
        return span;
    }
}
