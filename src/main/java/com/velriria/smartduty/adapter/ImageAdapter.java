/*
 * Grid adapter that shows each URL in imageUrls as an 80dp-high, center-cropped image loaded
 * through ImageLoader with a default placeholder.
 */
package com.velriria.smartduty.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.smartduty.R;

import java.util.List;

/**
 * 放行条图片适配器（点击由 GridView 的 OnItemClickListener 处理）
 */
public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> imageUrls;

    /**
     * The context is cast to Activity in getView, so it must be an Activity. The list is kept as
     * given.
     */
    public ImageAdapter(Context mContext, List<String> imageUrls) {
        this.mContext = mContext;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return imageUrls == null ? 0 : imageUrls.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Recycled views are reused and only new ones get their size and scale type. Each call
        // still loads the URL for the current position.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(80)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.loadImage((Activity) mContext, imageUrls.get(position), imageView, R.drawable.default_image, null);
        return imageView;
    }
}
