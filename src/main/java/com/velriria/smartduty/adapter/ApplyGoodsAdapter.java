/*
 * Shows a list of PassGoods as read-only rows, using the same row layout as ApplyReleaseAdapter's
 * editable list but with its edit controls hidden. getView inflates a new row or reuses a recycled
 * one, with the child views cached in a holder stored as the row's tag. It then writes the item's
 * count and name, and hides the buttons, the add image and the cancel text. The adapter holds the
 * list it was given rather than a copy, so callers change rows by changing that list and
 * refreshing.
 */
package com.velriria.smartduty.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.smartduty.R;
import com.velriria.smartduty.model.PassGoods;

import java.util.List;

/**
 * 商品详情界面adapter
 */

public class ApplyGoodsAdapter extends BaseAdapter {

    private List<PassGoods> goods;
    private Context mContext;

    public ApplyGoodsAdapter(Context mContext, List<PassGoods> goods) {
        this.mContext = mContext;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        if (goods == null || goods.size() == 0) {
            return 0;
        } else {
            return goods.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyGoodsHolder holder;
        // Only a fresh row is inflated and looked up. A recycled row already carries its holder in
        // its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ApplyGoodsHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_release_adapter, parent, false);
            holder.cancelText = convertView.findViewById(R.id.apply_cancel);
            holder.countText = convertView.findViewById(R.id.apply_count);
            holder.lessImage = convertView.findViewById(R.id.apply_less);
            holder.plusImage = convertView.findViewById(R.id.apply_plus);
            holder.typeEdit = convertView.findViewById(R.id.apply_select_type);
            holder.addImage = convertView.findViewById(R.id.apply_add_image);
            convertView.setTag(holder);
        } else {
            holder = (ApplyGoodsHolder) convertView.getTag();
        }

        PassGoods item = goods.get(position);
        // Appending an empty string turns the int count into text. Passing the bare int to setText
        // would make TextView treat it as a string resource id.
        holder.countText.setText(item.getPassGoodsCount() + "");
        holder.typeEdit.setText(item.getPassGoodsName()+ "");
        // TYPE_NULL together with setFocusable(false) keeps the name field from raising a keyboard
        // or taking edits, so it acts as a plain label here.
        holder.typeEdit.setInputType(InputType.TYPE_NULL);
        holder.typeEdit.setFocusable(false);
        // setPadding works in raw pixels, so this right inset of 150 changes in physical size with
        // screen density.
        holder.countText.setPadding(0,0,150,0);
        // GONE rather than INVISIBLE means these views take no space in the row. All four are
        // hidden on every bind, so recycled rows look the same as fresh ones.
        holder.lessImage.setVisibility(View.GONE);
        holder.plusImage.setVisibility(View.GONE);
        holder.addImage.setVisibility(View.GONE);
        holder.cancelText.setVisibility(View.GONE);
        return convertView;
    }

    private class ApplyGoodsHolder {
        private TextView cancelText, countText;
        private ImageView lessImage, plusImage, addImage;
        private EditText typeEdit;
    }
}
