/*
 * Presents a centered, cancellable dialog with a title, a text field and an optional list of
 * preset values; tapping a preset copies it into the field. The constructor binds the views and
 * sets the window behaviour. setupAndShow fills every view, installs the OK handler and shows the
 * dialog, so it must be called for each display. OK closes the dialog and hands the field's
 * current text to OnIpConfirmListener.
 */
package com.velriria.smartduty.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.BaseDialog;
import com.velriria.smartduty.R;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义IP对话框
 */
@ContentLayout(R.layout.dialog_custom_ip)
public class CustomIpDialog extends BaseDialog {

    @Bind(R.id.et) EditText et;
    @Bind(R.id.btn_ok) View btn_ok;
    @Bind(R.id.tv_title) TextView tv_title;
    @Bind(R.id.rcv) RecyclerView rcv;

    /**
     * This field is replaced on every setupAndShow. The OK handler reads it at click time, so the
     * most recent listener is the one called.
     */
    OnIpConfirmListener confirmListener;

    public CustomIpDialog(Context context) {
        super(context);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // getWindow() can return null, hence the check before setting the gravity.
        if(getWindow() != null)
            getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    //<editor-fold desc="Public API">

    /**
     * 设置并显示对话框
     *
     * @param title 对话框标题
     * @param hint 输入框提示文本
     * @param text 输入框默认内容
     */
    public void setupAndShow(
            String title,
            String hint,
            String text,
            final String[] ips,
            OnIpConfirmListener confirmListener) {

        tv_title.setText(title);
        et.setHint(hint);
        et.setText(text);
        if(ips != null && ips.length > 0) {
            rcv.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rcv.setLayoutManager(layoutManager);
            // Arrays.asList wraps the caller's array, so the rows keep the array's order.
            rcv.setAdapter(new CustomIpAdapter(Arrays.asList(ips)));
            rcv.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row is read from the list's current adapter, so a listener left from an
                    // earlier setup of this dialog copies the same entry.
                    et.setText((String) adapter.getData().get(position));
                }
            });
        }
        else
            rcv.setVisibility(View.GONE);
        // Views and the listener are filled before show, so the dialog never appears with the
        // title or text from a previous call.
        this.confirmListener = confirmListener;
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowing guards the dismiss. The listener gets whatever the field holds,
                // including an empty string, because no validation happens here.
                if(isShowing())
                    dismiss();
                if(CustomIpDialog.this.confirmListener != null)
                    CustomIpDialog.this.confirmListener.onOkClick(et.getText().toString());
            }
        });
        super.show();
    }
    //</editor-fold>

    public class CustomIpAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public CustomIpAdapter(List<String> data) {
            super(R.layout.item_custom_ip, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each row displays one preset string in tv_ip.
            helper.setText(R.id.tv_ip, item);
        }
    }

    /**
     * Ip确认事件监听器
     */
    public interface OnIpConfirmListener {

        /**
         * 点击OK按钮
         *
         * @param customIp 自定义Ip
         */
        void onOkClick(String customIp);
    }
}
