/*
 * Backs a grid of picked image paths plus an "add" cell, bounded by maxImages. Before the first
 * getView, getCount reports a single cell. That first bind shows the add button and clears
 * showAddOnly. From then on the grid has one cell per image plus a trailing add cell until the
 * limit is reached. Image cells load their path with Glide and have a delete button that removes
 * the entry from the shared list and refreshes the grid.
 */
package com.velriria.smartduty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velriria.smartduty.R;

import java.util.ArrayList;

/**
 * 图片选择网格适配器
 */
public class ImageGridAdapter extends BaseAdapter {

    private ArrayList<String> images;
    private Context mContext;
    /**
     * Upper bound on images, exposed by getMaxImages. Nothing in this class changes it from 1.
     */
    private int maxImages = 1;
    /**
     * Set to true by the constructor and cleared during the first getView.
     */
    private boolean showAddOnly = false;

    public ImageGridAdapter(Context mContext, ArrayList<String> images) {
        this.mContext = mContext;
        this.images = images;
        showAddOnly = true;
    }


    public int getMaxImages() {
        return maxImages;
    }

    @Override
    public int getCount() {
        int total;
        // With maxImages 1: no images gives 0 + 1 = 1 cell (the add cell), and one image gives
        // exactly 1 cell with no add cell.
        if (!showAddOnly) {
            if (images.size() == maxImages) {
                total = images.size();
            } else {
                total = images.size() + 1;
            }
        } else {
            total = 1;
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ImageGridHolder holder;
        if (view == null) {
            holder = new ImageGridHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.report_repair_adapter, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.complete_gv_item_image);
            holder.deleteImage = (ImageView) view.findViewById(R.id.complete_gv_delete);
            holder.multiLayout = (FrameLayout) view.findViewById(R.id.multi_rl);
            holder.addButton = (ImageView) view.findViewById(R.id.ibAdd);
            view.setTag(holder);
        } else {
            holder = (ImageGridHolder) view.getTag();
        }

        if (!showAddOnly) {
            // The position one past the last image is the add cell. At the limit there is no such
            // position, because getCount then stops at images.size().
            if (position == images.size()) {
                if (images.size() != maxImages) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.multiLayout.setVisibility(View.GONE);
                } else {
                    holder.addButton.setVisibility(View.GONE);
                    holder.multiLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.multiLayout.setVisibility(View.VISIBLE);
                // 加载图片
                Glide.with(mContext).load(images.get(position)).into(holder.imageView);
            }
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.multiLayout.setVisibility(View.GONE);
            // Cleared during the first bind, so later calls to getCount and getView follow the
            // size of images.
            showAddOnly = false;
        }
        // Set again on every bind, so a click removes the path at this cell's current position.
        // The refresh then rebinds every cell with its new position.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                images.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private class ImageGridHolder {
        ImageView imageView;
        ImageView deleteImage;
        FrameLayout multiLayout;
        ImageView addButton;
    }
}
