/*
 * Lays out a flat FuncItem list in which group-header items (view type 0) introduce the function
 * entries (type 1) that follow them. Headers show a group title, hidden at position 0, and entries
 * show an image and a title; tapping the icon dispatches the item's funIdentity through
 * SchemeRouter. scrollToGroup finds a group's header, records it in index and moves it toward the
 * top, setting the scrolling flag that callers read with isScrolling. The last row gets bottom
 * padding so that even the final group can reach the top.
 */
package com.velriria.smartduty.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.model.FuncItem;
import com.velriria.smartduty.routing.SchemeRouter;

import java.util.List;

public class FuncCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private RecyclerView recyclerView;
    private List<FuncItem> mData;
    /**
     * Position of the header last found by scrollToGroup; -1 before any match.
     */
    private int index = -1;
    /**
     * True while scrollToGroup moves the list itself; exposed through isScrolling and
     * setScrolling.
     */
    private boolean scrolling;

    public FuncCategoryAdapter(Context mContext, RecyclerView recyclerView, List<FuncItem> mData) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.mData = mData;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public int getIndex() {
        return index;
    }

    public List<FuncItem> getData() {
        return mData;
    }

    /**
     * If no header has this group, the loop ends without changing index or scrolling. The layout
     * manager must be a LinearLayoutManager for the cast.
     */
    public void scrollToGroup(final int groupId) {

        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isGroupHeader() && mData.get(i).getGroup() == groupId) {
                index = i;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // bring the group header to the top of the list
                if (i <= firstPosition) {
                    // A header at or above the first visible row is placed at the top by
                    // scrollToPosition.
                    recyclerView.scrollToPosition(i);
                } else if (i <= lastPosition) {
                    // The header is on screen, so scrolling by its top offset lines it up; the
                    // flag is true only while scrollBy runs.
                    scrolling = true;
                    recyclerView.scrollBy(0, layoutManager.findViewByPosition(i).getTop());
                    scrolling = false;
                } else {
                    // For a header below the screen, scrollToPosition only brings it into view,
                    // and scrolling is left true with index set.
                    recyclerView.scrollToPosition(i);
                    scrolling = true;
                }

                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.corporrate_item_group, viewGroup, false));
        }
        return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.corporrate_item_grid, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MainViewHolder) {
            MainViewHolder main = (MainViewHolder) holder;
            // Both casts require the adapter's Context to be an Activity, and the click needs it
            // to be a BaseActivity.
            ImageLoader.loadImage((Activity) mContext, mData.get(position).getImageUrl(), main.icon);
            main.title.setText(mData.get(position).getTitle());
            main.icon.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 new SchemeRouter().dispatchPage((BaseActivity) mContext, null, mData.get(position).getFunIdentity());
                                             }
                                         }
            );
        } else {
            GroupViewHolder group = (GroupViewHolder) holder;
            group.groupTitle.setText(mData.get(position).getGroupTitle());
            group.groupTitle.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
        // pad the last item so its group can still be scrolled to the top
        if (holder.itemView != null && position == mData.size() - 1) {
            // Padding equals the list height minus 100dp for an entry or 40dp for a header,
            // clamped at 0; with a 1200px list and 3px per dp, a last entry gets 900px.
            int bottom = recyclerView.getHeight() - DensityUtils.dp2px(holder instanceof MainViewHolder ? 100 : 40);
            holder.itemView.setPadding(0, 0, 0, bottom < 0 ? 0 : bottom);
        } else {
            // Recycled holders may carry the last row's padding, so every other row resets it to
            // 0.
            holder.itemView.setPadding(0, 0, 0, 0);
        }
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder treats any type other than 0 as an entry.
        return mData.get(position).isGroupHeader() ? 0 : 1;
    }


    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupTitle;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupTitle = (TextView) itemView.findViewById(R.id.tv_group);
        }
    }

    public static class MainViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView icon;
        TextView title;

        public MainViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_main);
            title = (TextView) itemView.findViewById(R.id.tv_main);
        }


    }
}
