/*
 * Shows a company-services screen with three parts: a grid of featured functions, a horizontal
 * category strip, and a four-column list of functions grouped under category headers. Loading is a
 * chain of three requests: featured functions, then categories, then all functions. The last
 * response rebuilds the strip and the grouped list in initData. The strip and the list stay in
 * step through shared group numbers: scrolling the list selects the category of its top row, and
 * tapping a category scrolls the list to that group.
 */
package com.velriria.smartduty.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.TypeRef;
import com.velriria.smartduty.adapter.CategoryAdapter;
import com.velriria.smartduty.adapter.FuncCategoryAdapter;
import com.velriria.smartduty.adapter.FunctionIconAdapter;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.FuncItem;
import com.velriria.smartduty.model.PageItem;
import com.velriria.smartduty.model.OptionListResponse;
import com.velriria.smartduty.model.FunctionInfo;
import com.velriria.smartduty.model.FunctionListResponse;
import com.velriria.smartduty.model.CategoryItem;
import com.velriria.smartduty.routing.SchemeRouter;
import com.velriria.smartduty.view.CommunityGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

@ContentLayout(R.layout.fragment_corporate_services)
public class CorporateServicesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "MainActivity";

    @Bind(R.id.view_status_bar_bg)
    View view_status_bar_bg;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refresh_layout;
    private RecyclerView rcvCategory;
    private CategoryAdapter mCategoryAdapter;
    private GridLayoutManager mLayoutManager;
    private RecyclerView rcvMain;
    private FuncCategoryAdapter mMainAdapter;
    private CommunityGridView gv_top_func;
    private FunctionIconAdapter topFuncAdapter;
    /**
     * The adapters are built on these same list objects, so they are cleared and refilled in
     * place. categoryList and funcModelList hold the raw responses that initData turns into
     * mCategoryList and mFuncItemList.
     */
    private List<FunctionInfo> topFuncList = new ArrayList<>();
    private List<FuncItem> mFuncItemList = new ArrayList<>();
    private List<PageItem> categoryList = new ArrayList<>();
    private List<CategoryItem> mCategoryList = new ArrayList<>();
    private List<FunctionInfo> funcModelList = new ArrayList<>();
    /**
     * Set on every scroll callback and -1 before the first one.
     */
    private int firstVisibleItemPosition = -1;
    /**
     * True from the start of the load chain until a step ends it; onProjectEvent reads it to avoid
     * starting a second load while one runs.
     */
    private boolean doingRequest = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From KitKat on, the status bar background view is given the status bar's height; below
        // that its layout size is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewUtils.setSize(view_status_bar_bg, null, DeviceUtil.getStatusBarHeight());
        }
        initView();
        // Without a project list nothing loads here; onProjectEvent or the reload button starts
        // the load later.
        if (ProjectManager.getInstance().getProjectList() != null) {
            requestData();
        }
    }

    /**
     * Creates the adapters that the request callbacks notify, so it must run before any request.
     */
    public void initView() {
        titleView.setTitle("企业服务").setBackVisible(false);
        titleView.ivRight.setVisibility(View.INVISIBLE);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setColorSchemeColors(ResourceUtils.getColor(R.color.colorPrimary));
        rcvCategory = (RecyclerView) rootView.findViewById(R.id.rcv_left);
        rcvMain = (RecyclerView) rootView.findViewById(R.id.rcv_main);
        gv_top_func = (CommunityGridView) rootView.findViewById(R.id.corporate_gv);
        topFuncAdapter = new FunctionIconAdapter(getActivity(), topFuncList);
        gv_top_func.setAdapter(topFuncAdapter);
        gv_top_func.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter was built on topFuncList, so the tapped position indexes it
                // directly, and that function's identity is handed to SchemeRouter.
                new SchemeRouter().dispatchPage((BaseActivity) getContext(), CorporateServicesFragment.this, topFuncList.get(position).getFunIdentity());
            }
        });

        //分类列表，横向布局
        rcvCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mCategoryAdapter = new CategoryAdapter(getActivity(), rcvCategory, mCategoryList);
        rcvCategory.setAdapter(mCategoryAdapter);

        //图文混排列表
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        // Header rows (isGroupHeader true) take all 4 spans and function items take 1. A group with 6
        // functions fills one header row plus two rows of 4 and 2.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //这里实现让分组的HeaderView占4个SpanSize,也可以理解为占满一行
                return mFuncItemList.get(position).isGroupHeader() ? 4 : 1;
            }
        });
        rcvMain.setLayoutManager(mLayoutManager);
        mMainAdapter = new FuncCategoryAdapter(getActivity(), rcvMain, mFuncItemList);
        rcvMain.setAdapter(mMainAdapter);
        //主菜单滚动时，子类切换
        rcvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "onScrolled: " + dx + " -- " + dy);
                //首个可见Item的Position
                firstVisibleItemPosition = ((LinearLayoutManager) rcvMain.getLayoutManager()).findFirstVisibleItemPosition();
                //主动滚动时，将目标项置顶
                if (mMainAdapter.isScrolling()) {
                    //目标项相对首个可见项的偏移
                    int n = mMainAdapter.getIndex() - firstVisibleItemPosition;
                    // The row can be aligned only if its view is attached. For example, an index
                    // of 10 with 7 first visible gives n = 3; if child 3's top is 240 px,
                    // scrollBy(0, 240) moves that row to the top.
                    if (n >= 0 && n < rcvMain.getChildCount()) {
                        int top = rcvMain.getChildAt(n).getTop();
                        //滚动到指定位置
                        rcvMain.scrollBy(0, top);
                    }
                    // Cleared even when the target was off screen, so the next callback is handled
                    // as a user scroll.
                    mMainAdapter.setScrolling(false);
                } else {
                    // For a user scroll in either direction, the group of the top row is compared
                    // with the selected category's groupId and selected if it differs; dy of 0
                    // changes nothing. This relies on initData giving category i both groupId i
                    // and group i on its rows.
                    if (dy > 0) {
                        //手指执行向上滑动,RecycleView中的内容上移：
                        if (mMainAdapter.getData().get(firstVisibleItemPosition).getGroup() != mCategoryAdapter.getData().get(mCategoryAdapter.getSelectedIndex()).getGroupId()) {
                            mCategoryAdapter.select(mMainAdapter.getData().get(firstVisibleItemPosition).getGroup());
                        }
                    } else if (dy < 0) {
                        //手指执行向下滑动,RecycleView中的内容下移：
                        if (mMainAdapter.getData().get(firstVisibleItemPosition).getGroup() != mCategoryAdapter.getData().get(mCategoryAdapter.getSelectedIndex()).getGroupId()) {
                            mCategoryAdapter.select(mMainAdapter.getData().get(firstVisibleItemPosition).getGroup());
                        }
                    }
                }
            }
        });

        //类别项点击事件
        mCategoryAdapter.setOnItemClickListener(new CategoryAdapter.CategoryItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Group ids equal category indexes, so the tapped category's groupId names the
                // block of rows to scroll to.
                mMainAdapter.scrollToGroup(mCategoryAdapter.getData().get(position).getGroupId());
            }
        });
    }

    /**
     * Needs a selected project; without one it only stops the refresh spinner. This call passes
     * "02" and fills only the featured grid; the grouped list comes from requestAllFunction.
     */
    private void requestData() {
        if (ProjectManager.getInstance().getSelectedProject() != null) {

            doingRequest = true;
            SmartDutyApi.getFuncIndex(this, ProjectManager.getInstance().getSelectedProjectCode(), "02", new JsonCallback<FunctionListResponse>() {
                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                    // On failure the error view is shown with this fragment passed in, and the
                    // chain stops before categories are requested.
                    loadStatusView.showError(CorporateServicesFragment.this);
                    doingRequest = false;
                    refresh_layout.setRefreshing(false);
                }

                @Override
                public void onResponse(FunctionListResponse response, int id) throws Exception {
                    loadStatusView.showContent();
                    topFuncList.clear();
                    topFuncList.addAll(response.getResult());
                    // An empty result hides the featured grid.
                    gv_top_func.setVisibility(topFuncList.size() == 0 ? View.GONE : View.VISIBLE);
                    topFuncAdapter.notifyDataSetChanged();

                    //获取分类
                    requestFuncCategoryData();
                }
            });
        } else {
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * On error it ends the chain without showing the error view. A null or empty result leaves
     * categoryList empty, so initData later returns without rebuilding, but requestAllFunction
     * still runs.
     */
    private void requestFuncCategoryData() {
        SmartDutyApi.getFuncCategories(this, new JsonCallback<OptionListResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                doingRequest = false;
                refresh_layout.setRefreshing(false);
            }

            @Override
            public void onResponse(OptionListResponse response, int id) throws Exception {
                categoryList.clear();
                if (response.getResult() != null && response.getResult().size() > 0) {
                    categoryList.addAll(response.getResult());
                }

                //请求全部功能
                requestAllFunction();
            }
        });
    }

    /**
     * Fetches every function and passes them to initData. onError does nothing itself; the flag
     * and spinner are reset in onAfter.
     */
    private void requestAllFunction() {
        if (ProjectManager.getInstance().getSelectedProject() != null) {
            SmartDutyApi.getFuncIndex(this, ProjectManager.getInstance().getSelectedProjectCode(), "", new JsonCallback<FunctionListResponse>() {
                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                }

                @Override
                public void onResponse(FunctionListResponse response, int id) throws Exception {
                    funcModelList.clear();
                    funcModelList.addAll(response.getResult());

                    initData();
                }

                @Override
                public void onAfter(int id) {
                    doingRequest = false;
                    refresh_layout.setRefreshing(false);
                }
            });
        } else {
            // The selected project is checked again after two round trips; without one the chain
            // ends here.
            doingRequest = false;
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Category i becomes strip entry i with groupId i, and in mFuncItemList a header with group i
     * followed by each function whose categoryCode equals its configCode, in response order. For
     * example, categories A, B and functions a1(A), b1(B), a2(A) give header 0, a1, a2, header 1,
     * b1. A function matching no category is left out. With no categories it returns before
     * clearing, so the old lists stay shown.
     */
    private void initData() {

        if (categoryList == null || categoryList.size() == 0) {
            return;
        }

        mCategoryList.clear();
        mFuncItemList.clear();
        //mFuncItemList分组处理
        //先添加一级菜单
        for (int i = 0; i < categoryList.size(); i++) {
            CategoryItem model = new CategoryItem();
            model.setTitle(categoryList.get(i).getConfigName());
            model.setGroupId(i);
            mCategoryList.add(model);
        }
        mCategoryAdapter.notifyDataSetChanged();

        for (int i = 0; i < categoryList.size(); i++) {
            PageItem category = categoryList.get(i);
            FuncItem model = new FuncItem();
            model.setGroupHeader(true);
            model.setGroup(i);
            model.setGroupTitle(category.getConfigName());
            mFuncItemList.add(model);

            for (int j = 0; j < funcModelList.size(); j++) {
                FunctionInfo funcInfo = funcModelList.get(j);
                // A function with a null categoryCode matches no category.
                if (category.getConfigCode().equals(funcInfo.getCategoryCode())) {

                    FuncItem funcItem = new FuncItem();
                    funcItem.setGroup(i);
                    funcItem.setImageUrl(funcModelList.get(j).getFunIcon());
                    funcItem.setTitle(funcModelList.get(j).getFunName());
                    funcItem.setFunIdentity(funcModelList.get(j).getFunIdentity());
                    funcItem.setCategoryCode(funcModelList.get(j).getCategoryCode());
                    mFuncItemList.add(funcItem);
                }
            }
        }
        mMainAdapter.notifyDataSetChanged();
        //默认选中第一个分类, once the strip has been laid out with its new tabs
        rcvCategory.post(new Runnable() {
            @Override
            public void run() {
                mCategoryAdapter.select(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the reload button is handled. With a project list it re-runs the load chain;
        // without one it calls fetchProjects(null) instead.
        switch (v.getId()) {
            case R.id.bt_reload:
                if (ProjectManager.getInstance().getProjectList() != null) {
                    requestData();
                } else {
                    ProjectManager.getInstance().fetchProjects(null);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts the whole chain, and whichever step ends it stops the spinner.
        requestData();
    }

    /**
     * Type 0 falls through into type 2 only when no full function list is held and no load is
     * running. Type 2 clears every list, refreshes the adapters and calls requestData, and other
     * types are ignored. The null checks cover events that arrive before initView, and exceptions
     * are logged, not thrown.
     */
    @Subscribe
    public void onProjectEvent(TypeRef refBean) {
        switch (refBean.type) {
            case 0:
                if ((funcModelList != null && funcModelList.size() > 0) || doingRequest) {
                    break;
                }
            case 2:
                try {
                    topFuncList.clear();
                    mFuncItemList.clear();
                    mFuncItemList.clear();
                    categoryList.clear();
                    mCategoryList.clear();
                    funcModelList.clear();
                    if (topFuncAdapter != null) {
                        topFuncAdapter.notifyDataSetChanged();
                    }
                    if (mCategoryAdapter != null) {
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                    if (mMainAdapter != null) {
                        mMainAdapter.notifyDataSetChanged();
                    }
                    requestData();
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
                break;
        }
    }
}
