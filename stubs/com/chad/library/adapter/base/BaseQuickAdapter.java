// Stand-in for BRVAH BaseQuickAdapter: RecyclerView adapter over a list with header, empty view and load-more footer.
package com.chad.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, EMPTY_VIEW = 0x555;

    protected List<T> mData;
    /**
     * Starts as null, so no load-more footer appears until a subclass assigns it; BRVAH instead
     * starts with its default simple load-more view, so a listener alone gives a working footer
     * there.
     */
    protected LoadMoreView mLoadMoreView;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable, mNextLoadEnable, mLoading;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null && mLoadMoreView != null) {
            mNextLoadEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        mData.addAll(newData);
        if (mData.size() == newData.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        }
    }

    public void notifyItemChangedSafe(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void notifyItemRemovedSafe(int position) {
        if (position < 0 || position > getHeaderLayoutCount() + mData.size()) {
            return;
        }
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -1);
            if (emptyView.getLayoutParams() != null) {
                lp.width = emptyView.getLayoutParams().width;
                lp.height = emptyView.getLayoutParams().height;
            }
            mEmptyLayout.setLayoutParams(lp);
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeadAndEmptyEnable = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mNextLoadEnable = true;
        mLoading = false;
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        int position = getHeaderLayoutCount() + mData.size();
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreEndGone(gone);
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        if (getLoadMoreViewCount() == 0) {
            notifyItemRemoved(position);
        } else {
            notifyItemChanged(position);
        }
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT, true);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL, mNextLoadEnable);
    }

    private void setLoadMoreStatus(int status, boolean nextLoadEnable) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = nextLoadEnable;
        mLoadMoreView.setLoadMoreStatus(status);
        notifyItemChanged(getHeaderLayoutCount() + mData.size());
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || mLoadMoreView == null || mData.size() == 0
                || !mNextLoadEnable && mLoadMoreView.isLoadEndGone()) {
            return 0;
        }
        return 1;
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.size() == 0;
    }

    private boolean isHeaderShown() {
        return getHeaderLayoutCount() == 1 && (mHeadAndEmptyEnable || !isEmptyShown());
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return isHeaderShown() ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = isHeaderShown() ? 1 : 0;
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        return position - headers < mData.size() ? getDefItemViewType(position - headers) : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) {
            view = viewType == HEADER_VIEW ? mHeaderLayout : mEmptyLayout;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(viewType == LOADING_VIEW
                    ? mLoadMoreView.getLayoutId() : getItemLayoutId(viewType), parent, false);
        }
        // Always builds a plain BaseViewHolder and casts it to K, so a K subclass fails when it is
        // used as K; BRVAH instead creates an instance of the K class itself by reflection.
        final K holder = (K) new BaseViewHolder(view);
        if (viewType == LOADING_VIEW) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                    if (!mLoading) {
                        mLoading = true;
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRequestLoadMoreListener.onLoadMoreRequested();
                            }
                        });
                    }
                }
                mLoadMoreView.convert(holder);
                break;
            default:
                convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
