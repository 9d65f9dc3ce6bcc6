/*
 * Shows up to ten strings as text-only labels, reusing the cell layout of FunctionIconAdapter with
 * the icon hidden and the text restyled. getCount caps the labels at ten. Each bind sets the text,
 * background, size, padding and width, so recycled cells never keep stale styling.
 */
package com.velriria.smartduty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;

import java.util.List;

/**
 * 名字banner适配器对象
 * <p>
 * 进行文字banner的展示，无图片展示
 */

public class TextLabelAdapter extends BaseAdapter {

    private List<String> texts;
    private Context mContext;

    public TextLabelAdapter(Context mContext, List<String> texts) {
        this.mContext = mContext;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Only null needs a special case, since an empty list already has size 0. For example, 12
        // texts show 10 labels and 7 show 7.
        if (texts == null) {
            count = 0;
        } else if (texts.size() > 10) {//大于10个的情况下取出前10个元素
            count = 10;
        } else {
            count = texts.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextLabelHolder holder;
        if (convertView == null) {
            holder = new TextLabelHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.functional_icons_adapter, parent, false);
            holder.nameText = convertView.findViewById(R.id.home_gv_name);
            holder.iconImage = convertView.findViewById(R.id.home_gv_image);
            convertView.setTag(holder);
        }
        holder = (TextLabelHolder) convertView.getTag();
        holder.nameText.setText(texts.get(position));
        holder.nameText.setBackgroundResource(R.drawable.tv_black_background);
        // setTextSize(float) counts in scaled pixels (sp), while setPadding on the next line
        // counts in raw pixels.
        holder.nameText.setTextSize(12);
        holder.nameText.setPadding(10, 5, 10, 5);
        // The label fills the cell's width and wraps its text in height.
        ViewUtils.setSize(holder.nameText, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // GONE keeps the unused icon from taking any space in the cell.
        holder.iconImage.setVisibility(View.GONE);
        return convertView;
    }

    private class TextLabelHolder {
        TextView nameText;
        ImageView iconImage;
    }
}
