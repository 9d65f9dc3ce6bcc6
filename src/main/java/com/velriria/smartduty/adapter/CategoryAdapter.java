/*
 * Shows a single-selection row of CategoryItem titles. The checked item is drawn black at 16sp on
 * a top-border background, and the others are gray at 14sp with a null background passed to
 * ViewUtils.setBackground. Tapping an item runs select, which clears every check flag, checks that
 * item, smooth-scrolls to it and rebinds all rows before the optional listener gets the position.
 * getData and getSelectedIndex let callers read the shared list and the current choice.
 */
package com.velriria.smartduty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.model.CategoryItem;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private RecyclerView recyclerView;
    private List<CategoryItem> mData;
    /**
     * -1 until select is first called; getSelectedIndex returns it as is.
     */
    private int selectedIndex = -1;
    private CategoryItemClickListener onItemClickListener;

    public CategoryAdapter(Context mContext, RecyclerView recyclerView, List<CategoryItem> mData) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.mData = mData;
    }

    /**
     * Public, so it can also be called directly; the position must be inside mData or get throws.
     */
    public void select(int position) {
        clearChecked();
        CategoryItem categoryItem = mData.get(position);
        categoryItem.setChecked(true);
        mData.set(position, categoryItem);
        selectedIndex = position;
        recyclerView.smoothScrollToPosition(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list reference, so changes made through it show after the next
     * notify.
     */
    public List<CategoryItem> getData() {
        return mData;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void clearChecked() {
        for (int i = 0; i < mData.size(); i++) {
            CategoryItem categoryItem = mData.get(i);
            categoryItem.setChecked(false);
            mData.set(i, categoryItem);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindLeftViewHolder((LeftViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return createLeftViewHolder(viewGroup, viewType);
    }

    public LeftViewHolder createLeftViewHolder(ViewGroup parent, int viewType) {
        return new LeftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.corporrate_item_top, parent, false));
    }

    public void bindLeftViewHolder(final LeftViewHolder holder, final int position) {
        if (mData.get(position).isChecked()) {
            holder.categoryText.setTextColor(mContext.getResources().getColor(R.color.black));
            // setTextSize with a single float uses sp units, so the checked item grows from 14sp
            // to 16sp.
            holder.categoryText.setTextSize(16);
            holder.categoryText.setBackgroundResource(R.drawable.corporate_top_border);
        } else {
            holder.categoryText.setTextColor(Color.GRAY);
            holder.categoryText.setTextSize(14);
            ViewUtils.setBackground(holder.categoryText, null);
        }
        holder.categoryText.setGravity(Gravity.CENTER_VERTICAL);
        holder.categoryText.setText(mData.get(position).getTitle());
        // Clicking selects first, so the listener sees the new check state; the captured position
        // is refreshed because select rebinds every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }



    public void setOnItemClickListener(CategoryItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface CategoryItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class LeftViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText;

        public LeftViewHolder(View itemView) {
            super(itemView);
            categoryText = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
