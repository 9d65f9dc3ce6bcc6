/*
 * Base for fragments that show one paged list with pull-to-refresh, load-more and an empty or
 * network-error view. init wires up the swipe layout, adapter, layout manager and status view. On
 * the next frame it either shows cached data when offline or requests page 1 through the
 * subclass's getServerData. The subclass answers with onDataResponse or loadError, which read the
 * shared pageNo to decide whether to replace or append, and stop the refresh or load-more
 * indicator. onRefresh, onLoadMoreRequested and the retry button all move pageNo and call
 * getServerData again, so the subclass must report back for each request.
 */
package com.velriria.smartduty.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.view.YdjyLinearLayoutManager;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.KeyboardUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.view.CustomLoadMoreView;
import com.velriria.smartduty.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 基类Fragment
 */

public abstract class BaseListFragment<T> extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @Bind(R.id.app_bar_layout)
    protected AppBarLayout appBarLayout;
    @Bind(R.id.coordinator_layout)
    protected CoordinatorLayout coordinatorLayout;
    @Bind(R.id.rl_header)
    protected RelativeLayout rl_header;
    @Bind(R.id.rl_header_scroll)
    protected RelativeLayout rl_header_scroll;
    @Bind(R.id.rl_footer)
    protected RelativeLayout rl_footer;
    @Bind(R.id.rl_left)
    protected RelativeLayout rl_left;
    @Bind(R.id.swipeLayout_base_list_fragment)
    protected SwipeRefreshLayout swipeRefresh;
    @Bind(R.id.rcv_base_list_fragment)
    protected RecyclerView recyclerView;
    @Bind(R.id.divider_recycleview_top)
    protected View divider_recycleview_top;

    /**
     * 数据list
     */
    protected List<T> data = new ArrayList<>();

    /**
     * Built during field initialisation, which runs before the subclass's own field initialisers,
     * so a getItemLayoutId override must not depend on subclass fields. The adapter is given the
     * data list.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseListAdapter();

    /**
     * Page index starting at 1. It is reset to 1 on refresh, raised before each load-more request,
     * and lowered again by loadError when above 1.
     */
    protected int pageNo = 1;

    /**
     * Threshold for the last page: a page shorter than this ends load-more. init replaces it with
     * setPageSize().
     */
    protected int pageSize = 10;

    /**
     * 是否支持自动加载更多,默认支持(即:列表滑动到底,自动触发加载更多)
     */
    protected boolean autoLoadMoreEnable = true;

    /**
     * When false, headerScrollEnable always turns scrolling off, keeping the title and scrolling
     * header pinned.
     */
    protected boolean isTitleScrollEnable = true;

    /**
     * Final, so every subclass uses the shared list layout whose ids the binder expects.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_list_base;
    }

    /**
     * Final, so init runs once per onActivityCreated. Subclasses extend init instead and call
     * super.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @CallSuper
    protected void init() {
        // Read before any request, so the first onDataResponse compares against the subclass's
        // page size.
        pageSize = setPageSize();
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(this);
        // Registers this fragment for load-more. autoLoadMoreEnable does not remove this listener;
        // it only makes each response end load-more at once.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(simpleClickListener);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);
        // The status view is the adapter's empty view, so it shows whenever the list is empty.
        // Retry clicks come back to onClick.
        loadStatusView = new LoadStatusView(getActivity());
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(loadStatusView);
        loadStatusView.setRetryClickListener(this);

        // Posted so the first load runs after the views are attached. Offline with cache: the
        // cache is shown and load-more ends, since no further page can be fetched. Offline without
        // cache: the network-break state is shown. Online: the spinner starts and page 1 is
        // requested.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                //初始化页面,判断是否有网络
                if(KeyboardUtils.isNoNetwork()){
                    List<T> cacheData = getCacheData();
                    if (cacheData != null && cacheData.size() != 0){
                        data.clear();
                        data.addAll(cacheData);
                        adapter.setNewData(data);
                        adapter.loadMoreEnd();
                        headerScrollEnable(true);
                    }else {
                        loadStatusView.showDefaultNetBreak();
                        onShowNetworkBreak();
                        headerScrollEnable(false);
                    }
                }else{
                    swipeRefresh.setRefreshing(true);
                    pageNo = 1;
                    getServerData(pageNo);
                }
            }
        });
    }

    /**
     * 数据请求成功后回调
     */
    protected void onDataResponse(@Nullable final List<T> newData) {
        // Posted to the UI thread, so a subclass may call this from a background callback. Example
        // with pageSize 10: page 1 with 10 items replaces the list and keeps load-more on; page 2
        // with 4 items is appended, and loadMoreEnd marks the end.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Stops whichever indicator started this request before the list changes.
                stopLoading(false);
                if (newData != null && newData.size() != 0) {
                    headerScrollEnable(true);
                    loadStatusView.hide();
                    if (pageNo == 1) {
                        data.clear();
                        data.addAll(newData);
                        adapter.setNewData(data);
                        // Page 1 replaces the list, so the view returns to the top.
                        recyclerView.scrollToPosition(0);
                        if (autoLoadMoreEnable) {
                            if (newData.size() < pageSize) {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // With auto load-more off, every first page ends load-more at once.
                            // Passing true hides the footer.
                            adapter.loadMoreEnd(true);
                        }

                    } else {
                        adapter.addData(newData);
                        if (autoLoadMoreEnable) {
                            if (newData.size() < pageSize) {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                    }
                } else {
                    // An empty first page clears the list and shows the empty state. An empty
                    // later page only ends load-more and keeps what is already shown.
                    if (pageNo == 1) {
                        headerScrollEnable(false);
                        data.clear();
                        loadStatusView.showEmpty();
                        adapter.notifyDataSetChanged();
                        onShowNoData();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    /**
     * Rolls pageNo back so the next load-more asks for the same page again. For example, a failed
     * page 3 leaves pageNo at 2, and the next request raises it back to 3. Page 1 is never
     * lowered.
     */
    protected void loadError() {
        if (pageNo > 1) {
            pageNo--;
        }
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                stopLoading(true);
                // With nothing shown, the error view replaces the list. With data already shown, a
                // toast is enough.
                if (data == null || data.size() == 0) {
                    loadStatusView.showDefaultNetBreak();
                    adapter.notifyDataSetChanged();
                    onShowNetworkBreak();
                    headerScrollEnable(false);
                } else {
                    ToastUtils.showToast(R.string.request_data_error);
                }
            }
        });
    }

    /**
     * Clears both indicators. A failed load-more is marked failed on the adapter, and a successful
     * one is marked complete.
     */
    private void stopLoading(boolean isFailed) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (adapter.isLoading()) {
            if (isFailed) {
                adapter.loadMoreFail();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }


    /**
     * 加载错误时的重新加载 和 下拉刷新
     */
    @Override
    public void onRefresh() {
        // An offline refresh never reaches the subclass. The spinner stops at once, and the error
        // view replaces the list only when it is empty.
        if(KeyboardUtils.isNoNetwork()){
            swipeRefresh.setRefreshing(false);
            if (data == null || data.size() == 0) {
                loadStatusView.showDefaultNetBreak();
                adapter.notifyDataSetChanged();
                onShowNetworkBreak();
            }
            ToastUtils.showToast(R.string.network_break);
        }else{
            // Resetting to page 1 makes onDataResponse replace the list instead of appending to
            // it.
            pageNo = 1;
            getServerData(pageNo);
        }
    }

    /**
     * 自动加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Offline, pageNo is not advanced, so the failure leaves the page counter where it was.
        if(KeyboardUtils.isNoNetwork()){
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreFail();
                    ToastUtils.showToast(R.string.network_break);
                }
            });
        }else{
            // Advanced before the request; loadError undoes this on failure.
            pageNo++;
            getServerData(pageNo);
        }
    }

    /**
     * Puts the same scroll flags on the title bar and the scrolling header. Scroll plus
     * enter-always lets both hide as the list scrolls and return on any scroll back; 0 pins them.
     * Callers pass false when there is no list to scroll.
     */
    private void headerScrollEnable(boolean scrollEnable) {
        if (!isTitleScrollEnable) {
            scrollEnable = false;
        }
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.setScrollFlags(scrollEnable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
        titleView.setLayoutParams(layoutParams);
        AppBarLayout.LayoutParams headerParams = (AppBarLayout.LayoutParams) rl_header_scroll.getLayoutParams();
        headerParams.setScrollFlags(scrollEnable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
        rl_header_scroll.setLayoutParams(headerParams);
    }

    /**
     * Replaces init's full-size status view with one half the screen tall and lets headers show
     * alongside it, so a header stays visible above the empty or error state. Call after init;
     * later status changes go to this new view.
     */
    public void showHeaderIfNoDataOrNetBreak(){
        LoadStatusView loadStatusView = new LoadStatusView(getActivity());
        loadStatusView.setRetryClickListener(this);
        loadStatusView.setBgColorRes(R.color.bg_default);
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenHeight() / 2));
        adapter.setEmptyView(loadStatusView);
        adapter.setHeaderAndEmpty(true);
        this.loadStatusView = loadStatusView;
    }

    /**
     * Collapses both the current status view and the adapter's empty view to zero height, so an
     * empty list shows only its headers.
     */
    public void noShowLoadStatusView(){
        ViewGroup.LayoutParams layoutParams = loadStatusView.getLayoutParams();
        layoutParams.height = 0;
        loadStatusView.setLayoutParams(layoutParams);
        adapter.setHeaderAndEmpty(true);
        View emptyView = adapter.getEmptyView();
        ViewGroup.LayoutParams emptyParams = emptyView.getLayoutParams();
        emptyParams.height = 0;
        emptyView.setLayoutParams(emptyParams);
    }

    /**
     * click
     */
    protected SimpleClickListener simpleClickListener = new SimpleClickListener() {

        // Each touch callback maps the adapter position to an item and forwards to the overridable
        // hook only when an item is found.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            T t = findItemT(position);
            if (t != null) {
                BaseListFragment.this.onItemClick(adapter, view, t);
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            T t = findItemT(position);
            if (t != null) {
                BaseListFragment.this.onItemLongClick(adapter, view, t);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            T t = findItemT(position);
            if (t != null) {
                BaseListFragment.this.onItemChildClick(adapter, view, t);
            }
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            T t = findItemT(position);
            if (t != null) {
                BaseListFragment.this.onItemChildLongClick(adapter, view, t);
            }
        }

        // Indexes data directly by the adapter position. An index past the end, or a null item,
        // shows an error toast and returns null, so no hook runs.
        private T findItemT(int position) {
            if (data != null && data.size() > position) {
                T t = data.get(position);
                if (t != null) {
                    return t;
                }
            }
            ToastUtils.showToast(R.string.sorry_data_error);
            return null;
        }
    };

    /**
     * Optional; call after init. Shows the top divider only while the list can still scroll up,
     * that is, when it is not at its top, and changes visibility only when it differs.
     */
    public void setDynamicsTopDivider(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibility = divider_recycleview_top.getVisibility();
                int targetVisibility = recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE;
                if (visibility != targetVisibility) {
                    divider_recycleview_top.setVisibility(targetVisibility);
                }
            }
        });
    }

    /**
     * Only the retry button is handled. If a refresh is already running, a toast is shown instead
     * of sending a second request.
     */
    @Override
    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_reload:
                loadStatusView.hide();
                if (swipeRefresh.isRefreshing()) {
                    ToastUtils.showToast(R.string.loading_please_wait);
                } else {
                    // The spinner is set here because calling onRefresh directly does not start
                    // it, unlike a swipe.
                    swipeRefresh.setRefreshing(true);
                    onRefresh();
                }
                break;
        }
    }

    /**
     * 获得当前页数
     */
    protected final int getPageNo() {
        return pageNo;
    }

    /**
     * 获得每页条数
     */
    protected final int getPageSize() {
        return pageSize;
    }

    /**
     * 设置每页条数
     * 当每页条数需要根据屏幕尺寸动态计算时,可重写此
     */
    protected int setPageSize() {
        // Called once from init. Override to size pages from the screen.
        return 10;
    }

    /**
     * Layout manager
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Default vertical list. init installs whatever this returns.
        LinearLayoutManager linearLayoutManager = new YdjyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    @Nullable
    protected List<T> getCacheData(){
        // Consulted only at startup when offline. Null or empty means the network-break view is
        // shown.
        return null;
    }

    protected int getItemLayoutId() {
        // Used only when the subclass has no ItemLayout annotation, and read while the adapter is
        // being built.
        return 0;
    }

    /**
     * The item hooks receive the item at the clicked position, never null.
     */
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull T t) {

    }

    protected void onItemLongClick(BaseQuickAdapter adapter, View view, @NonNull T t) {

    }

    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull T t) {

    }

    protected void onItemChildLongClick(BaseQuickAdapter adapter, View view, @NonNull T t) {

    }

    /**
     * 数据填充
     */
    protected abstract void convertItem(BaseViewHolder helper, T t);

    /**
     * 获取服务器数据
     *
     * @param pageNumber 页数
     */
    protected abstract void getServerData(int pageNumber);

    /**
     * Called after the status view switches to network-break, from init, onRefresh and loadError.
     */
    protected void onShowNetworkBreak(){

    }

    /**
     * Called after an empty first page shows the empty state.
     */
    protected void onShowNoData(){

    }

    protected class BaseListAdapter extends BaseQuickAdapter<T, BaseViewHolder> {

        public BaseListAdapter() {
            // An ItemLayout annotation on the concrete subclass takes precedence over
            // getItemLayoutId.
            super(BaseListFragment.this.getClass().getAnnotation(ItemLayout.class) == null ?
                            BaseListFragment.this.getItemLayoutId() : BaseListFragment.this.getClass().getAnnotation(ItemLayout.class).value(),
                    BaseListFragment.this.data);
            // Replaces the adapter's default load-more footer.
            this.mLoadMoreView = new CustomLoadMoreView();
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            convertItem(helper, item);
        }
    }
}
