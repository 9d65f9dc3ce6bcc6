/*
 * Shows a grid of image URLs loaded by Glide, with a default picture shown while each one loads.
 * Tapping a cell opens LookBigImageMaxActivity with a copy of the whole URL list and the tapped
 * index, so the viewer starts at that image. A null list is shown as an empty grid.
 */
package com.velriria.smartduty.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.LookBigImageMaxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题图片适配器
 */
public class OrderImageAdapter extends BaseAdapter {

    private List<String> imageUrls;
    private Context mContext;

    public OrderImageAdapter(Context mContext, List<String> imageUrls) {
        this.mContext = mContext;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        if (imageUrls == null || imageUrls.size() == 0) {
            return 0;
        } else {
            return imageUrls.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh cell is inflated and tagged with its holder. The holder is then read back
        // from the tag for both fresh and recycled cells.
        if (convertView == null) {
            OrderImageHolder holder = new OrderImageHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_datails_adapter, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gv_item_image);
            convertView.setTag(holder);
        }
        OrderImageHolder holder = (OrderImageHolder) convertView.getTag();
        // The placeholder is shown until the load completes, and it also replaces the previous
        // picture on a recycled cell.
        Glide.with(mContext)
                .load(imageUrls.get(position))
                .placeholder(R.drawable.default_image)
                .into(holder.imageView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ArrayList is built because startMe takes an ArrayList while the field is
                // only a List. The copy also keeps later changes to imageUrls out of the viewer.
                ArrayList<String> lookImages = new ArrayList<String>(imageUrls);
                // mContext is cast to Activity here, so the adapter must be built with one.
                LookBigImageMaxActivity.startMe((Activity) mContext, lookImages, position);
            }
        });
        return convertView;
    }

    private class OrderImageHolder {
        ImageView imageView;
    }
}
