/*
 * Builds a popup that lists menu entries, each a text with an optional left icon, separated by
 * dividers. The constructor inflates and binds the layout, then sets up a vertical list and its
 * adapter. A row tap first dismisses the popup and then forwards the tap to the caller's listener.
 * MenuItem holds the text, icon resource and a tag that the window itself never reads.
 */
package com.velriria.smartduty.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;

import java.util.List;

/**
 * Menu popup window
 */
public class MenuWindow extends SafePopupWindow {

    @Bind(R.id.rcv) RecyclerView rcv;

    public MenuWindow(Context context, List<MenuItem> menuItems, final OnItemClickListener itemClickListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_menu, null);
        // Binding targets the inflated contentView, so rcv is usable right away, before
        // setContentView is called.
        ButterKnife.bind(this, contentView);
        LinearLayoutManager layoutManager = new YdjyLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(15), DensityUtils.dp2px(15), R.color.divider));
        BaseQuickAdapter itemAdapter = new BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_menu_dialog, menuItems) {
            @Override
            protected void convert(BaseViewHolder helper, MenuItem item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder holder, MenuItem item) {
                holder.setText(R.id.tv_name, item.text);
                // Rows are recycled, so the else branch removes any icon left over from an earlier
                // item. Without it, a row whose iconRes is 0 could show another item's icon.
                if(item.iconRes != 0)
                    ViewUtils.setCompoundDrawable((TextView)holder.getView(R.id.tv_name), item.iconRes, ViewUtils.DrawablePosition.LEFT);
                else
                    ((TextView)holder.getView(R.id.tv_name)).setCompoundDrawables(null, null, null, null);
            }
        };
        rcv.setAdapter(itemAdapter);
        //<editor-fold desc="Event Listener">
        rcv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The caller's listener runs after the popup has closed. It gets the same adapter
                // and position, so adapter.getData().get(position) is the tapped MenuItem.
                dismiss();
                if(itemClickListener != null)
                    itemClickListener.onSimpleItemClick(adapter, view, position);
            }
        });
        //</editor-fold>
        setContentView(contentView);
        // A background drawable is set together with setOutsideTouchable(true) so that taps
        // outside close the popup. The transparent colour leaves the layout's own background
        // visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public static class MenuItem {

        public String tag = "";//标记
        public String text = "";//文本
        public int iconRes;//Drawable资源Id，如果为0，则表示不添加图标

        /**
         * The tag argument replaces the empty default as given, so passing null leaves tag null.
         */
        public MenuItem(String text, int iconRes, String tag) {
            this.tag = tag;
            this.text = text;
            this.iconRes = iconRes;
        }
    }
}
