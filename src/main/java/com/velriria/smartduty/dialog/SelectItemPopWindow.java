/*
 * Builds a full-width popup that lists plain strings with dividers, closes itself when a row is
 * tapped, and passes the tap on to the caller. It reuses the menu and row layouts, but every row
 * shows text only. withDismissListener lets a caller chain a dismiss callback after construction.
 */
package com.velriria.smartduty.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.dialog.SafePopupWindow;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.YdjyLinearLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.smartduty.R;

import java.util.List;

/**
 * Item selection popup window
 */
public class SelectItemPopWindow extends SafePopupWindow {

    @Bind(R.id.rcv) RecyclerView rcv;

    public SelectItemPopWindow(Context context, List<String> menuItems, final OnItemClickListener itemClickListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_menu, null);
        ButterKnife.bind(this, contentView);
        LinearLayoutManager layoutManager = new YdjyLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(15), DensityUtils.dp2px(15), R.color.divider));
        BaseQuickAdapter itemAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_dialog, menuItems) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Clearing compound drawables removes any icon that the shared row layout or a
                // recycled row might carry, so every row is text only.
                helper.setText(R.id.tv_name, item);
                ((TextView)helper.getView(R.id.tv_name)).setCompoundDrawables(null, null, null, null);
            }
        };
        rcv.setAdapter(itemAdapter);
        //<editor-fold desc="Event Listener">
        rcv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismiss runs before the callback. The position indexes menuItems, so position 2
                // is menuItems.get(2).
                dismiss();
                if(itemClickListener != null)
                    itemClickListener.onSimpleItemClick(adapter, view, position);
            }
        });
        //</editor-fold>
        setWidth(DeviceUtil.getScreenWidth());
        setContentView(contentView);
        // This MATCH_PARENT value replaces the screen width set before setContentView, so the
        // popup ends up matching its parent's width.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Returns this so the call can be chained onto the constructor. A later setOnDismissListener
     * call replaces the listener set here.
     */
    public SelectItemPopWindow withDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        setOnDismissListener(onDismissListener);
        return this;
    }
}
