/*
 * Shows up to four FunctionInfo entries as grid cells, each with an icon loaded through
 * ImageLoader and the entry's name. getCount caps the cells at four, so entries past the fourth
 * never get a view. Cells are recycled through a holder kept in each view's tag.
 */
package com.velriria.smartduty.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.smartduty.R;
import com.velriria.smartduty.model.FunctionInfo;

import java.util.List;

/**
 * 功能banner适配器
 * <p>
 * 对一些功能的banner图标展示
 */

public class FunctionIconAdapter extends BaseAdapter {

    private List<FunctionInfo> items;//需要展示的集合
    private Context mContext;

    public FunctionIconAdapter(Context mContext, List<FunctionInfo> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null or empty list yields no cells. For example, six entries show as four cells and
        // three entries as three.
        if (items == null || items.size() == 0) {
            count = 0;
        } else if (items.size() > 4) {//大于4个的情况下取出前4个元素
            count = 4;
        } else {
            count = items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FunctionIconHolder holder;
        if (convertView == null) {
            holder = new FunctionIconHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.functional_icons_adapter, parent, false);
            holder.nameText = convertView.findViewById(R.id.home_gv_name);
            holder.iconImage = convertView.findViewById(R.id.home_gv_image);
            convertView.setTag(holder);
        }
        // The holder is read from the tag for both fresh and recycled views, since a fresh view
        // was tagged just above.
        holder = (FunctionIconHolder) convertView.getTag();
        FunctionInfo info = items.get(position);
        // The context is cast to Activity for ImageLoader, so this adapter must be built with an
        // Activity. Any other Context throws ClassCastException here.
        ImageLoader.loadImage((Activity) mContext, info.getFunIcon(), holder.iconImage);
        holder.nameText.setText(info.getFunName());
        return convertView;
    }

    private class FunctionIconHolder {
        TextView nameText;
        ImageView iconImage;
    }
}
