/*
 * Displays a single-selection list of CategoryItem titles. The checked item gets highlighted text
 * and a top-border background, while the others are gray on transparent. Tapping an item calls
 * select, which unchecks every item, checks the tapped one, smooth-scrolls to it and rebinds the
 * whole list before the optional ItemClickListener is told the position. Titles other than "今天"
 * are cut down to their third dash-separated part.
 */
package com.velriria.smartduty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.model.CategoryItem;

import java.util.List;

public class BoardroomCategoryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private RecyclerView recyclerView;
    private List<CategoryItem> mData;
    /**
     * Position last passed to select; -1 until then.
     */
    private int selectedIndex = -1;
    private ItemClickListener onItemClickListener;

    public BoardroomCategoryAdapter(Context mContext, RecyclerView recyclerView, List<CategoryItem> mData) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.mData = mData;
    }

    /**
     * Throws for a position outside mData because of the get; all check flags are cleared first so
     * only one item ends up checked.
     */
    public void select(int position) {
        clearChecked();
        CategoryItem categoryItem = mData.get(position);
        categoryItem.setChecked(true);
        mData.set(position, categoryItem);
        selectedIndex = position;
        recyclerView.smoothScrollToPosition(position);
        // A full refresh is needed because the previously checked item, wherever it is, must be
        // redrawn unchecked.
        notifyDataSetChanged();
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
        return new LeftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.boardroom_corporrate_item, parent, false));
    }

    public void bindLeftViewHolder(final LeftViewHolder holder, final int position) {
        if (mData.get(position).isChecked()) {
            holder.categoryText.setTextColor(mContext.getResources().getColor(R.color.community_bulletin_color));
            holder.categoryText.setBackgroundResource(R.drawable.boardroom_corporate_top_border);
        } else {
            holder.categoryText.setTextColor(Color.GRAY);
            holder.categoryText.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
        }
        // New params with 60px side margins and 10px vertical margins are applied on every bind,
        // replacing the ones from the inflated layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(60, 10, 60, 10);
        holder.categoryText.setLayoutParams(params);
        holder.categoryText.setGravity(Gravity.CENTER_VERTICAL);
        String text = mData.get(position).getTitle();
        // For a title "a-b-05" the split gives [a, b, 05] and "05" is shown. With fewer than two
        // dashes the index fails, the exception is swallowed and no text is set.
        if (text.equals("今天"))
            holder.categoryText.setText(mData.get(position).getTitle());
        else
            try {
                // show only the day part of a yyyy-MM-dd title
                holder.categoryText.setText(text.split("-")[2]);
            } catch (Exception e) {

            }
        // The position captured here stays accurate because every select rebinds all rows.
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



    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface ItemClickListener {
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
