/*
 * Builds the home screen: once the activity exists it sets up the scroll fade, pull-to-refresh,
 * menu grid, banners and three lists, then loads home data for the selected project.
 * initHomeResult refills shared field lists that the adapters hold by reference, refreshes them,
 * shows or hides each section header, and then requests the menu functions. Pull-to-refresh, a
 * project switch in the bottom dialog and two EventBus events all re-run requestData. Two other
 * events change activity items in place. The unread-message badge is fetched again on every
 * resume.
 */
package com.velriria.smartduty.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.dialog.IosBottomDialog;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.framework.view.HomeBannerSwipeRefreshLayout;
import com.velriria.horoysdk.framework.view.YdjyNestedScrollView;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.CustomizationDetailsActivity;
import com.velriria.smartduty.adapter.FunctionIconAdapter;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.ErrorHandler;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.event.ActivityCheck;
import com.velriria.smartduty.event.ActivityItem;
import com.velriria.smartduty.event.ActivityToggle;
import com.velriria.smartduty.event.LikeFlag;
import com.velriria.smartduty.model.ActivityInfo;
import com.velriria.smartduty.model.AnnouncementInfo;
import com.velriria.smartduty.model.Banner2;
import com.velriria.smartduty.model.BannerItem;
import com.velriria.smartduty.model.Customization;
import com.velriria.smartduty.model.FunctionInfo;
import com.velriria.smartduty.model.FunctionListResponse;
import com.velriria.smartduty.model.HomeDataResponse;
import com.velriria.smartduty.model.House2;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.UnreadCountResponse;
import com.velriria.smartduty.routing.SchemeRouter;
import com.velriria.smartduty.view.CommunityGridView;
import com.velriria.smartduty.view.NotifyTextView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：主页面
 */
@ContentLayout(R.layout.fragment_home_page)
public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    @Bind(R.id.refreshLayout)
    HomeBannerSwipeRefreshLayout refreshLayout;// 下拉小菊花
    @Bind(R.id.banner)
    Banner bannerView;// banner空间

    @Bind(R.id.view_status_bar_bg)
    View view_status_bar_bg;//状态栏背景

    @Bind(R.id.scv_home)
    YdjyNestedScrollView scv_home;// main页面容器，滑动效果
    @Bind(R.id.rcv_custom)
    RecyclerView rcv_custom;    //定制化房子list
    @Bind(R.id.tv_project)
    TextView tv_project; //小区地址name
    @Bind(R.id.tv_home_notify)
    NotifyTextView home_notify_tv;// 公告信息轮循显示
    @Bind(R.id.rcv_activitys)
    RecyclerView rcv_activitys;//活动recyclerview
    @Bind(R.id.rcv_party)
    RecyclerView rcv_party;//党建recyclerview
    @Bind(R.id.gv_home_func)
    CommunityGridView gv_top_func;//首页九宫格
    @Bind(R.id.rl_title_party)
    ViewGroup rl_title_party;// 党群之家
    @Bind(R.id.rl_title_custom)
    ViewGroup rl_title_custom;//定制化
    @Bind(R.id.rl_title_activitys)
    ViewGroup rl_title_activitys;//精彩活动
    /**
     * Unread-message badge, shown only when the count is non-null and non-zero.
     */
    @Bind(R.id.tv_unread_count)
    TextView tv_unread_count;
    @Bind(R.id.banner_project_display)//项目展示
            Banner banner_project_display;
    //    轮播图高度
    private final int BANNER_HEIGHT = (int) (DeviceUtil.getScreenWidth() * 0.5f);

    //    菜单适配器
    private FunctionIconAdapter topFuncAdapter;

    //    轮播图数据集合
    private List<Banner2> bannerList = new ArrayList<>();
    //    最受欢迎数据list对象
    private List<Customization> customizationList = new ArrayList<>();
    //    活动对象集合
    private List<ActivityInfo> activityList = new ArrayList<>();
    //    项目展示活动对象集合
    private List<BannerItem> projectDisplayList = new ArrayList<>();
    //    菜单集合
    private List<FunctionInfo> topFuncList = new ArrayList<>();
    //    公告内容集合
    private List<AnnouncementInfo> annoList = new ArrayList<>();
    //    党建集合
    private List<BannerItem> partyList = new ArrayList<>();

    /**
     * 在onActivityCreated方法中设置刷新控件状态和请求网络数据
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before requestData: initHomeResult calls getAdapter() on the lists, and those
        // adapters are only set in initView.
        initView(); //初始化
        // The spinner shown here is turned off in requestData's onAfter.
        refreshLayout.setRefreshing(true);  //设置刷新布局是否正在刷新
        requestData();  //网络请求
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the request when there is no root view, because the callback writes into
        // tv_unread_count.
        if (rootView != null) {
            //获取未读总数
            requestUnreadCount();
        }
    }

    public void initView() {
        //首页主实体布局-滑动监听，调整标题栏和状态栏背景的透明度
        scv_home.setOnScrollChangedListener(new YdjyNestedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {
                float value = 1;
                // The fade distance is the banner height minus the status bar and a 45dp title
                // bar. Example: screen width 1080 gives a banner of 540; with a 72px status bar
                // and 45dp = 135px, the distance is 333, so scrollY 166 gives alpha about 0.5.
                value = (float) scrollY / (BANNER_HEIGHT - DeviceUtil.getStatusBarHeight() - DensityUtils.dp2px(45f));

                // Only the upper bound is clamped, so the title stays fully opaque once the banner
                // has scrolled under it.
                value = value > 1 ? 1 : value;
                titleView.setAlpha(value);
                view_status_bar_bg.setAlpha(value);
            }
        });

        // Below KitKat the status-bar background keeps its height from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //动态设置状态栏背景高度
            ViewUtils.setSize(view_status_bar_bg, null, DeviceUtil.getStatusBarHeight());
        }

//        下拉刷新布局配置
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);    //设置刷新颜色
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setAspectRatio(0.5f);   //设置刷新区域长宽比

//        banner容器
        ViewUtils.setSize(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, BANNER_HEIGHT);

        home_notify_tv.setOnClickListener(new View.OnClickListener() {  //公告信息父布局点击事件
            @Override
            public void onClick(View v) {
                //跳转到公告列表页
                AnnouncementListFragment.startAct(getActivity());
            }
        });

//        控件绑定
//        菜单
        topFuncAdapter = new FunctionIconAdapter(getActivity(), topFuncList);
        gv_top_func.setAdapter(topFuncAdapter);
        // position indexes topFuncList, the list behind topFuncAdapter, and its funIdentity picks
        // the target page through SchemeRouter.
        gv_top_func.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //首页菜单栏点击，跳转到相应页面
                new SchemeRouter().dispatchPage((BaseActivity) getActivity(), HomePageFragment.this, topFuncList.get(position).getFunIdentity());
            }
        });

//        活动容器
        rcv_activitys.setNestedScrollingEnabled(false);  //禁用嵌套滚动 不滚动
        rcv_activitys.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));//水平列表布局的配置
        // The adapter keeps the activityList reference, so initHomeResult updates rows by clearing
        // and refilling that same list, never by replacing it.
        rcv_activitys.setAdapter(new BaseQuickAdapter<ActivityInfo, BaseViewHolder>(R.layout.item_home_activitys, activityList) {
            @Override
            protected void convert(BaseViewHolder helper, ActivityInfo item) {
                final ImageView imageView = helper.getView(R.id.imageView);
                ImageLoader.loadImage(HomePageFragment.this, item.imgUrl, imageView); //活动相片
                //更新精彩活动列表-每一个活动宽度
                ViewUtils.setSize(helper.getView(R.id.layout_card_container), (DeviceUtil.getScreenWidth() - DensityUtils.dp2px(17f)) / 2, null);

                // The target height is 9/16 of the width, using integer division: a width of 514
                // gives 289. The 100 ms delay lets the new card width be laid out first, and the
                // check avoids reposting for a recycled holder whose height is already correct.
                if (imageView.getHeight() == 0 || imageView.getHeight() != imageView.getWidth() * 9 / 16) {
                    //修改活动图长宽（9、16）
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //活动图片高宽比为9：16
                            ViewUtils.setSize(imageView, null, imageView.getWidth() * 9 / 16);
                        }
                    }, 100);
                }
                helper.setText(R.id.tv_title, item.title);
                // Shows the start date in the MM_DD2 pattern, a "·", then the weekday name of the
                // same date.
                helper.setText(R.id.tv_time, TimeUtils.formatTime(item.beginDate, TimeUtils.DateFormatPattern.MM_DD2) + "·" + TimeUtils.getWeekdayName(item.beginDate));
                helper.setText(R.id.tv_address, item.addr);
            }
        });

        //        活动容器点击事件
        rcv_activitys.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到活动详情
                ActivityDetailFragment.startAct(getActivity(), activityList.get(position));
            }
        });

//        定制化房子布局
        rcv_custom.setNestedScrollingEnabled(false);
        rcv_custom.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)); //垂直列表布局的配置
        rcv_custom.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(15f), DensityUtils.dp2px(15f), R.color.divider)); //自定义分割线
        rcv_custom.setHasFixedSize(true);   //固定大小
        rcv_custom.setNestedScrollingEnabled(false);    //禁用嵌套滚动 不滚动
        rcv_custom.setAdapter(new BaseQuickAdapter<Customization, BaseViewHolder>(R.layout.item_home_custom, customizationList) {
            @Override
            protected void convert(BaseViewHolder helper, Customization item) {
                ImageView ivIamge = helper.getView(R.id.iv_image);
                // imgs holds comma-separated URLs and only the first one is loaded; a blank value
                // passes an empty string.
                ImageLoader.loadImage(HomePageFragment.this, StringUtils.isBlank(item.imgs) ? "" : item.imgs.split(",")[0], ivIamge);
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_addr, "地址：" + item.address);
                // Counts are turned into strings so the text overload of setText is used rather
                // than the resource-id one.
                helper.setText(R.id.tv_read_count, item.readCount + "");
                helper.setText(R.id.tv_praise_count, item.belaudCount + "");
                helper.setText(R.id.tv_comment_count, item.commentCount + "");
                // In BaseViewHolder, setGone's flag means visible. label is comma-separated: the
                // first entry goes to tv_label_1 and the second to tv_label_2. Without a label,
                // tv_label_1 becomes INVISIBLE, so it keeps its space, and tv_label_2 is removed.
                if (!StringUtils.isBlank(item.label)) {
                    String[] strings = item.label.split(",");
                    if (strings.length > 0) {
                        helper.setGone(R.id.tv_label_1, true);
                        helper.setText(R.id.tv_label_1, strings[0]);
                    } else {
                        helper.getView(R.id.tv_label_1).setVisibility(View.INVISIBLE);
                        helper.setGone(R.id.tv_label_2, false);
                    }

                    if (strings.length > 1) {
                        helper.setGone(R.id.tv_label_2, true);
                        helper.setText(R.id.tv_label_2, strings[1]);
                    } else {
                        helper.setGone(R.id.tv_label_2, false);
                    }

                } else {
                    helper.getView(R.id.tv_label_1).setVisibility(View.INVISIBLE);
                    helper.setGone(R.id.tv_label_2, false);
                }
            }
        });
        rcv_custom.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any exception from the lookup or the activity launch is logged instead of ending
                // the app.
                try {
                    Customization customization = customizationList.get(position);
                    Intent i = new Intent(getActivity(), CustomizationDetailsActivity.class);
                    i.putExtra("PreferredCustomization", customization);
                    getActivity().startActivity(i);
                    // The read count is raised locally after the launch, so the list shows the new
                    // count without a refetch; the whole list is rebound.
                    customization.readCount++;
                    rcv_custom.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        });

//        党建容器
        rcv_party.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcv_party.setAdapter(new BaseQuickAdapter<BannerItem, BaseViewHolder>(R.layout.item_home_party_build, partyList) {
            @Override
            protected void convert(BaseViewHolder helper, BannerItem item) {
                // The image is 42% of the screen width, with a height of three quarters of that:
                // 1080 gives about 453 × 340.
                ViewUtils.setSize(helper.getView(R.id.iv_image), (int) (DeviceUtil.getScreenWidth() * 0.42f), (int) (DeviceUtil.getScreenWidth() * 0.42f * 0.75f));
                ImageLoader.loadImage(HomePageFragment.this, item.bannerImg, (ImageView) helper.getView(R.id.iv_image));
                helper.setText(R.id.tv_title, item.title);
                // Only the last item gets a 15dp right spacer. The first item gets a 15dp left
                // spacer and every other item a 12dp gap, so the outer edges line up with the 15dp
                // page margins.
                ViewUtils.setSize(helper.getView(R.id.space_padding_right), helper.getLayoutPosition() == partyList.size() - 1 ? DensityUtils.dp2px(15f) : 0, null);
                ViewUtils.setSize(helper.getView(R.id.space_padding_left), helper.getLayoutPosition() == 0 ? DensityUtils.dp2px(15f) : DensityUtils.dp2px(12f), null);
            }
        });
        rcv_party.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    BannerItem item = partyList.get(position);
                    // linkAddr is treated as a path under AppConfig.baseUrl.
                    BaseWebFragment.startAct(getActivity(), AppConfig.baseUrl + item.linkAddr, item.title, false);
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        });
    }

    /**
     * 获取首页数据
     */
    public void requestData() {
        // The request is keyed by the currently selected project code, so after a project switch
        // selectProject must run before this.
        SmartDutyApi.getHomeData(this, ProjectManager.getInstance().getSelectedProjectCode(), new BaseCallback<HomeDataResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull HomeDataResponse response) {
                initHomeResult(response);   //初始化首页数据
            }

            @Override
            public void onAfter(int id) {
                // Turns off the spinner that onActivityCreated, pull-to-refresh or a project
                // switch turned on.
                refreshLayout.setRefreshing(false); //设置刷新布局当前刷新状态
            }
        });
    }

    /**
     * 处理首页结果集
     *
     * @param response
     */
    public void initHomeResult(HomeDataResponse response) {
        // Only code 10000 updates the screen; any other code goes to ErrorHandler and the current
        // lists stay as they are.
        if (response.getCode() == 10000) {
            // The project list is saved first, so the selected project and its name are read from
            // the list just received.
            ProjectManager.getInstance().saveProjectList(response.getResult() == null ? null : response.getResult().getOfficeProjects());
            ProjectInfo selectedProject = ProjectManager.getInstance().getSelectedProject();
            tv_project.setText(selectedProject == null ? "" : selectedProject.getName());

            //滚动公告信息子内容
            annoList.clear();   //清空公告list
            if (response.getResult() != null && response.getResult().getAnnos() != null && response.getResult().getAnnos().size() > 0) {
                annoList.addAll(response.getResult().getAnnos());
            }
            // Called even with an empty list, so announcements from the previous load are not
            // kept.
            home_notify_tv.setItems(annoList);  //设置公告轮循信息集合，开始轮循

            bannerList.clear();
            //轮播图
            if (response.getResult() != null && response.getResult().getBanners() != null && response.getResult().getBanners().size() > 0) {
                bannerList.addAll(response.getResult().getBanners());
            }
            // Adds an empty Banner2 so the banner always has one page; clicking it does nothing
            // only if its url is blank.
            if (bannerList.size() == 0) {
                bannerList.add(new Banner2());

            }
            setBannerData();   //设置轮播图数据

            //精彩活动集合
            if (response.getResult() != null && response.getResult().getActivity() != null && response.getResult().getActivity().size() > 0) {
                // Each section below follows the same steps: clear the list, refill it, notify the
                // adapter, then show the header only when there are items.
                activityList.clear();
                activityList.addAll(response.getResult().getActivity());
                rcv_activitys.getAdapter().notifyDataSetChanged();  //通知数据源更新
                rl_title_activitys.setVisibility(View.VISIBLE);
            } else {
                activityList.clear();
                rcv_activitys.getAdapter().notifyDataSetChanged();
                rl_title_activitys.setVisibility(View.GONE);
            }

            //最受欢迎集合
            if (response.getResult() != null && response.getResult().getOptimized() != null && response.getResult().getOptimized().size() > 0) {
                customizationList.clear();
                // At most three items are kept: five returned items become the first three. addAll
                // copies them into the list the adapter holds.
                customizationList.addAll(response.getResult().getOptimized().size() > 3 ? response.getResult().getOptimized().subList(0, 3) : response.getResult().getOptimized());
                rcv_custom.getAdapter().notifyDataSetChanged();
                rl_title_custom.setVisibility(View.VISIBLE);
            } else {
                customizationList.clear();
                rcv_custom.getAdapter().notifyDataSetChanged();
                rl_title_custom.setVisibility(View.GONE);
            }

            //项目展示
            if (response.getResult() != null && response.getResult().getProjects() != null && response.getResult().getProjects().size() > 0) {
                projectDisplayList.clear();
                projectDisplayList.addAll(response.getResult().getProjects());
                // The project banner is set up again only when there are items; when there are
                // none it is just hidden and keeps its old setup.
                setProjectDisplayBannerData();
                banner_project_display.setVisibility(View.VISIBLE);
            } else {
                projectDisplayList.clear();
                banner_project_display.setVisibility(View.GONE);
            }


            //党建集合
            if (response.getResult() != null && response.getResult().partyMasses != null && response.getResult().partyMasses.size() > 0) {
                partyList.clear();
                partyList.addAll(response.getResult().partyMasses);
                rcv_party.getAdapter().notifyDataSetChanged();
                rl_title_party.setVisibility(View.VISIBLE);
            } else {
                partyList.clear();
                rcv_party.getAdapter().notifyDataSetChanged();
                rl_title_party.setVisibility(View.GONE);
            }

            // userHouses is static, so this replaces the houses seen by every instance on each
            // successful load.
            userHouses.clear();
            if (response.getResult() != null) {
                userHouses.addAll(response.getResult().getUserHouses());
            }

            //获取首页菜单
            requestAllFunction();
        } else {
            ErrorHandler.handleError(response.code, response.desc);  //错误处理
        }
    }

    //菜单集合
    private void requestAllFunction() {
        // A failed call is ignored in onError, which leaves the grid as it was.
        SmartDutyApi.getFuncIndex(this, ProjectManager.getInstance().getSelectedProjectCode(), "01", new JsonCallback<FunctionListResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {

            }

            @Override
            public void onResponse(FunctionListResponse response, int id) throws Exception {
                if (response.getResult() != null) {
                    topFuncList.clear();
                    topFuncList.addAll(response.getResult());
                    // The grid is hidden when the server returns an empty function list.
                    gv_top_func.setVisibility(topFuncList.size() == 0 ? View.GONE : View.VISIBLE);
                    topFuncAdapter.notifyDataSetChanged();
                } else if (response.code == -10001 || response.code == -6) {
                    ErrorHandler.handleError(response.code, response.desc);
                }
            }
        });
    }

    /**
     * 获取未读总数
     */
    public void requestUnreadCount() {
        SmartDutyApi.countMessages(this, "3", new BaseCallback<UnreadCountResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull UnreadCountResponse response) {
                // A null or zero count hides the badge instead of showing "0".
                if (response.getResult() != null && response.getResult() != 0) {
                    tv_unread_count.setText(response.getResult() + "");
                    tv_unread_count.setVisibility(View.VISIBLE);
                } else {
                    tv_unread_count.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * banner 初始化
     */
    public void setBannerData() {
        // The whole banner setup, including the listener and loader, is applied again on every
        // successful load.
        bannerView.setBannerStyle(1);
        //设置图片集合
        bannerView.setBannerAnimation(Transformer.Default);
        bannerView.setImages(bannerList);
        //设置imageloader页面
        bannerView.setImageLoader(new com.youth.banner.loader.ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // path is one element of bannerList, which is why it is cast to Banner2.
                ImageLoader.loadImage(getActivity(), ((Banner2) path).getImgs(), imageView);
            }
        });

        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //轮播页点击事件
                String url = bannerList.get(position).getUrl();
                if (!StringUtils.isBlank(url)) {
                    if (url.startsWith("http") || url.startsWith("app://")) {
                        new SchemeRouter().handleScheme(getActivity(), url);
                    } else {
                        BaseWebFragment.startAct(getActivity(), AppConfig.baseUrl + bannerList.get(position).getUrl(), "详情");
                    }
                }
            }
        });
        //设置轮播图片间隔时间
        bannerView.setDelayTime(5000);
        bannerView.setIndicatorGravity(6);
        bannerView.start();
        // The indicator is looked up after start(), and the cast requires its parent to be a
        // RelativeLayout; it is placed 8dp above the bottom edge.
        View circleIndicator = bannerView.findViewById(R.id.circleIndicator);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleIndicator.getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dp2px(8f);  //距离底边 距离
        circleIndicator.setLayoutParams(layoutParams);
    }

    //项目展示
    public void setProjectDisplayBannerData() {
        banner_project_display.setBannerStyle(1);
        banner_project_display.setBannerAnimation(Transformer.Default);
        banner_project_display.setImages(projectDisplayList);
        //设置imageloader
        banner_project_display.setImageLoader(new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, Object path, View view) {
                // path is one element of projectDisplayList, so each page shows that item's image
                // and title.
                ImageLoader.loadImage(getActivity(), ((BannerItem) path).getImgs(), (ImageView) view.findViewById(R.id.iv_image));
                ((TextView) view.findViewById(R.id.tv_title)).setText(((BannerItem) path).getTitle());
            }

            @Override
            public View createImageView(Context context) {
                // Every page inflates its own view. The "more" button on it goes to this
                // fragment's onClick, which handles btn_project_display_more separately from the
                // bound ids.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner_home_project_display, null);
                view.findViewById(R.id.btn_project_display_more).setOnClickListener(HomePageFragment.this);
                // Sets the page image height to 25.6% of the screen width, for example 276px on a
                // 1080px-wide screen.
                ViewUtils.setSize(view.findViewById(R.id.iv_image), null, (int) (DeviceUtil.getScreenWidth() * 0.256f));
                return view;
            }
        });

        banner_project_display.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerItem bannerItem = projectDisplayList.get(position);
                BaseWebFragment.startAct(getActivity(), AppConfig.baseUrl + bannerItem.url, bannerItem.title);
            }
        });
        banner_project_display.setDelayTime(5000);
        banner_project_display.setIndicatorGravity(6);
        banner_project_display.start();
        // Page dots are hidden for this banner but kept in the layout.
        banner_project_display.findViewById(R.id.circleIndicator).setVisibility(View.INVISIBLE);
    }

    /**
     * 刷新回调-->重新加载数据
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only home data; the unread badge is refreshed in onResume, not
        // here.
        requestData();  //重新请求网络数据
    }

    @OnClick({R.id.rl_title_custom, R.id.rl_title_party, R.id.rl_title_activitys, R.id.tv_project, R.id.btn_message})
    @Override
    public void onClick(View v) {
        // The first five ids come from the bound listeners. btn_project_display_more comes only
        // from the listener set in createImageView.
        switch (v.getId()) {
            case R.id.rl_title_custom:
                CustomizationListFragment.startAct(getActivity(), false);
                break;
            case R.id.rl_title_party:
                PartyBuildListFragment.startAct(getActivity());
                break;
            case R.id.rl_title_activitys:
                ActivityListFragment.startAct(getActivity(), false);
                break;
            case R.id.tv_project:
                alertBottomView();
                break;
            case R.id.btn_message:
                MessageListFragment.startAct(getActivity());
                break;
            case R.id.btn_project_display_more:
                ProjectDisplayListFragment.startAct(getActivity());
                break;
        }
    }

    //    绘制底部弹出框
    public void alertBottomView() {
        final List<ProjectInfo> projectList = ProjectManager.getInstance().getProjectList();
        // A null list shows a toast; an empty list still opens a dialog with no items.
        if (projectList == null) {
            Toast.makeText(getActivity(), "暂无地址", Toast.LENGTH_SHORT).show();
            return;
        }
        //定义底部弹出框点击回调
        IosBottomDialog.OnItemClickListener2 listener = new IosBottomDialog.OnItemClickListener2() {
            @Override
            public void onClick(int index) {
                // index follows the order in which items were added below, which matches
                // projectList.
                ProjectInfo item = projectList.get(index);  //选中的项目地址
                tv_project.setText(item.getName()); //替换项目名称
                // selectProject must come before requestData so the reload uses the new project
                // code.
                ProjectManager.getInstance().selectProject(item.projectCode);   //选择项目
                refreshLayout.setRefreshing(true);
                requestData();  //重新请求数据
                setSwitchHouse(item);   //切换房屋数据
            }
        };

        // 是否选中项目地址
        String code = ProjectManager.getInstance().getSelectedProjectCode();
        IosBottomDialog dialog = new IosBottomDialog(getActivity());
        for (int i = 0; i < projectList.size(); i++) {
            ProjectInfo item = projectList.get(i);
            // The selected project is drawn blue and every other project gray.
            dialog.addItem(item.name, code.equals(item.projectCode) ? IosBottomDialog.ButtonStyle.Blue : IosBottomDialog.ButtonStyle.GRAY, listener);   //底部弹出控件添加子item
        }
        dialog.show();
    }

    /**
     * 组装并上送房屋数据
     *
     * @param info
     */
    public void setSwitchHouse(ProjectInfo info) {
        // The null callback means the result of the switch is not handled here.
        SmartDutyApi.switchHouse(this, info.getCompanyName(), info.getProjectCode(), info.getName(), null);
    }

    /**
     * Static, so it is shared by all instances and outlives any single fragment; only
     * initHomeResult fills it.
     */
    public static List<House2> userHouses = new ArrayList<>();

    //    eventbus绑定
    @Subscribe
    public void onActivityEnrollEvent(ActivityToggle event) {
        // Changes only the first activity with the same id, and the adapter is not notified, so
        // the new enrolment shows when the row or its details are bound again. An enrolment stores
        // the current user id; a withdrawal stores an empty string.
        if (activityList != null) {
            for (ActivityInfo item : activityList) {
                if (item.activityId.equals(event.activityId)) {
                    item.enrollUserId = event.enrolled ? LoginManager.getInstance().getUserId() : "";
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onActivityCollectEvent(ActivityCheck event) {
        // Same in-place update as the enrolment handler, applied to favoriteUserId.
        if (activityList != null) {
            for (ActivityInfo item : activityList) {
                if (item.activityId.equals(event.activityId)) {
                    item.favoriteUserId = event.collected ? LoginManager.getInstance().getUserId() : "";
                    break;
                }
            }
        }
    }

    /**
     * Delivered on the main thread; any ActivityItem event reloads all home data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomizationCollectEvent(ActivityItem item) {
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomizationUpdateEvent(LikeFlag event) {
        // Reloads only when the event's flag is enabled; otherwise the event is ignored.
        if (event.getEnabled()) {
            requestData();
        }
    }
}
