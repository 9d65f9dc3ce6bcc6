/*
 * Robolectric tests that start the main screen through home(), which waits until the project name
 * and the function grid have loaded. They then click banners, rows, dialogs and tabs. Some checks
 * read what the screens show; others read the intents the app fires, and web() turns a web page
 * start into "url|title" from its BaseWebFragment extras. Setup goes straight through SmartDutyApi
 * via await: likes, topics, circles and repair reports, so the screens have server data to show or
 * lose. Activities started through launch are recorded in launched and destroyed newest first
 * after each test. The project list in ProjectManager is cleared before and after every test. One
 * rule test also registers the test instance on EventBus to record project events.
 */
package com.velriria.smartduty.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velriria.horoysdk.util.JsonUtils;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.OrderDetailsActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.event.LikeFlag;
import com.velriria.smartduty.event.TypeRef;
import com.velriria.smartduty.fragment.AnnouncementListFragment;
import com.velriria.smartduty.fragment.CorporateServicesFragment;
import com.velriria.smartduty.fragment.HomePageFragment;
import com.velriria.smartduty.fragment.MeetingRoomOrderDetailFragment;
import com.velriria.smartduty.fragment.MessageIndexFragment;
import com.velriria.smartduty.fragment.MessageListFragment;
import com.velriria.smartduty.fragment.MineFragment;
import com.velriria.smartduty.fragment.MyCompanyListFragment;
import com.velriria.smartduty.fragment.PartyBuildListFragment;
import com.velriria.smartduty.fragment.PersonalWorldFragment;
import com.velriria.smartduty.fragment.ProjectDisplayListFragment;
import com.velriria.smartduty.model.CircleListResponse;
import com.velriria.smartduty.model.CommentListResponse;
import com.velriria.smartduty.model.MessageData;
import com.velriria.smartduty.view.CaterpillarIndicator;
import com.velriria.smartduty.view.TitleView;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 12-19: the home tab, park display, party service, announcements, messages and unread badges. */
public class HomeJobsTest extends AppTestBase {
    /**
     * Holds the controllers of activities started through launch or open. launched.get(0) is the
     * first activity a test launched, which job18 relies on being its main screen.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void forgetProjects() {
        // Clears the projects so that one test's chosen project never decides what the next home
        // page loads.
        ProjectManager.getInstance().clearProjects();
    }

    /** Destroys what the test started, so old screens get no events of later tests. */
    @After
    public void closeScreens() {
        // Walks backwards so that screens opened later are destroyed before the ones that opened
        // them.
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
        launched.clear();
        forgetProjects();
    }

    @Test
    public void job12_homeShowsTheProjectDashboardAndPullRefreshes() {
        MainActivity a = home("13900080001");
        String shown = texts(a.getWindow().getDecorView());
        assertEquals("星河科技园", ((TextView) a.findViewById(R.id.tv_project)).getText().toString());
        assertTrue(shown.contains("园区电梯年度检修通知"));
        assertEquals(2, pages(a, R.id.banner).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rcv_activitys)).getAdapter().getItemCount());
        assertTrue(shown.contains("园区春季羽毛球赛") && shown.contains("商务午餐定制") && shown.contains("企业团建策划"));
        assertTrue(a.findViewById(R.id.banner_project_display).isShown() && shown.contains("星河科技园\n更多"));
        assertTrue(shown.contains("党群之家") && shown.contains("园区党群服务中心揭牌"));
        AdapterView<?> tiles = a.findViewById(R.id.gv_home_func);
        assertEquals(4, tiles.getAdapter().getCount());
        assertTrue(shown.contains("报事报修\n会议室预订\n访客邀请\n党群服务"));
        // With no messages yet, the unread badge stays hidden.
        assertFalse(a.findViewById(R.id.tv_unread_count).isShown());

        RecyclerView custom = a.findViewById(R.id.rcv_custom);
        TextView praise = custom.getChildAt(0).findViewById(R.id.tv_praise_count);
        int before = Integer.parseInt(praise.getText().toString());
        // Likes customization 1 directly on the server, bypassing the screen. onRefresh must then
        // reload the row, so a count of 4 before becomes "5", and the spinner must have stopped.
        await(new Done<CommentListResponse>() { }, d -> SmartDutyApi.belaudOptimized(null, 1, d));
        fragment(a, HomePageFragment.class).onRefresh();
        waitFor(() -> praise.getText().toString().equals("" + (before + 1)));
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void job13_switchingTheProjectReloadsHomeAndTheOtherTabs() {
        login("13900080002");
        // Posts a topic into P001 through the API, so that project's world tab has something to
        // show and, after the switch, to lose.
        await(new Done<BaseResponse>() { }, d -> SmartDutyApi.addTopic(null, "P001", "星河科技园", 1, "job8 园区说说", "", 0, d));
        // null keeps the login made above.
        MainActivity a = home((String) null);
        a.findViewById(R.id.btn_world).performClick();
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("job8 园区说说"));
        a.findViewById(R.id.btn_service).performClick();
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("园区介绍"));
        a.findViewById(R.id.btn_home).performClick();
        settle();
        a.findViewById(R.id.tv_project).performClick();
        Dialog dialog = dialog("星河科技园\n滨江创意园");
        // click taps the TextView whose text is exactly "滨江创意园".
        assertTrue(click(dialog.getWindow().getDecorView(), "滨江创意园"));
        settle();
        assertFalse(dialog.isShowing());
        // P002's notice appearing shows that the home page reloaded for the new project.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("园区停车场改造公告"));
        settle();
        assertEquals("P002", ProjectManager.getInstance().getSelectedProjectCode());
        assertEquals("滨江创意园", ((TextView) a.findViewById(R.id.tv_project)).getText().toString());
        // P002 has a single banner page and no party section.
        assertEquals(1, pages(a, R.id.banner).getAdapter().getCount());
        assertFalse(a.findViewById(R.id.rl_title_party).isShown());
        a.findViewById(R.id.btn_service).performClick();
        // The service tab reloads too, showing "园区生活" in place of P001's "园区介绍".
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("园区生活"));
        assertFalse(texts(a.getWindow().getDecorView()).contains("园区介绍"));
        settle();
        a.findViewById(R.id.btn_world).performClick();
        waitFor(() -> !texts(a.getWindow().getDecorView()).contains("job8 园区说说"));
    }

    @Test
    public void job14_homeBannerOpensAWebPageOrASchemeRoute() {
        MainActivity a = home("13900080003");
        ViewPager banner = pages(a, R.id.banner);
        banner.getChildAt(0).performClick();
        // The first banner page opens an article titled "详情". web fails unless the intent targets
        // BaseWebFragment.
        assertEquals(server.baseUrl() + "sdhome/art/artDetail.do?shareType=horoy_share&id=3|详情", web(next()));

        banner.getChildAt(1).performClick();
        // The second page routes by scheme to the corporate services tab inside the main screen.
        // Because the user is not identified, it also brings up the authentication prompt.
        waitFor(() -> dialog("您还没有认证,请先认证！") != null);
        assertTrue(fragment(a, CorporateServicesFragment.class).isVisible());
        assertFalse(fragment(a, HomePageFragment.class).isVisible());
    }

    @Test
    public void job15_parkDisplayListOpensFromTheProjectBanner() {
        MainActivity a = home("13900080004");
        pages(a, R.id.banner_project_display).getChildAt(0).performClick();
        // A project display page opens its article with the project name as the title.
        assertEquals(server.baseUrl() + "sdhome/art/artDetail.do?shareType=horoy_share&id=3|星河科技园", web(next()));
        settle();
        a.findViewById(R.id.banner_project_display).findViewById(R.id.btn_project_display_more).performClick();
        OneFragmentActivity list = open(next());
        assertTrue(list.fragment instanceof ProjectDisplayListFragment);
        RecyclerView rv = list.findViewById(R.id.rcv_base_list_fragment);
        waitFor(() -> texts(rv).contains("星河科技园"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("园区展示\n"));
        assertTrue(texts(rv).contains("产城融合的科技社区"));
        // Opening the list stores P001's banner image under this SpUtils key.
        assertTrue(SpUtils.getString("SPKEY_PROJECT_LIST_BANNER_IMAGEP001", "").contains("img/project3.png"));
        tap(rv, 1, 0);
        assertEquals(server.baseUrl() + "sdhome/art/artDetail.do?shareType=horoy_share&id=3|星河科技园", web(next()));

        // left before its banner is answered: the late answer is still kept, with no page to show it on
        SpUtils.putString("SPKEY_PROJECT_LIST_BANNER_IMAGEP001", "");
        a.findViewById(R.id.banner_project_display).findViewById(R.id.btn_project_display_more).performClick();
        Intent again = next();
        synchronized (server) { // the server answers nothing meanwhile
            // Built and destroyed at once, outside launched, so closeScreens does not destroy it a
            // second time.
            Robolectric.buildActivity(OneFragmentActivity.class, again).setup().pause().stop().destroy();
        }
        settle();
        // settle lets the late answer arrive, and the key must hold the image again even though
        // its screen is gone.
        assertTrue(SpUtils.getString("SPKEY_PROJECT_LIST_BANNER_IMAGEP001", "").contains("img/project3.png"));
    }

    @Test
    public void job16_partyMassesListOpensFromTheHomeRow() {
        MainActivity a = home("13900080005");
        tap(a.findViewById(R.id.rcv_party), 1, 0);
        Intent row = next();
        assertEquals(server.baseUrl() + "sdhome/art/artDetail.do?shareType=horoy_share&id=2|五四青年节志愿活动", web(row));
        // Party rows keep the title from the intent rather than the web page's title.
        assertFalse(row.getBundleExtra("EXTRA_PARAMS").getBoolean("EXTRA_USE_WEB_TITLE"));
        a.findViewById(R.id.rl_title_party).performClick();
        OneFragmentActivity list = open(next());
        assertTrue(list.fragment instanceof PartyBuildListFragment);
        RecyclerView rv = list.findViewById(R.id.rcv_base_list_fragment);
        waitFor(() -> texts(rv).contains("五四青年节志愿活动"));
        tap(rv, 0, 0);
        assertEquals(server.baseUrl() + "sdhome/art/artDetail.do?shareType=horoy_share&id=1|园区党群服务中心揭牌", web(next()));
    }

    @Test
    public void job17_tickerOpensTheAnnouncementListAndItsDetail() throws Exception {
        MainActivity a = home("13900080006");
        a.findViewById(R.id.tv_home_notify).performClick();
        OneFragmentActivity list = open(next());
        assertTrue(list.fragment instanceof AnnouncementListFragment);
        RecyclerView rv = list.findViewById(R.id.rcv_base_list_fragment);
        // Waiting on the second announcement ensures both rows have loaded before the full first
        // row is checked.
        waitFor(() -> texts(rv).contains("五月物业费账单已出"));
        // texts joins title, summary and date with line breaks, which pins the order of each row's
        // views.
        assertTrue(texts(rv).contains("园区电梯年度检修通知\nA座电梯将于本周六 9:00-17:00 进行年度检修，请提前安排出行。\n2024-05-06"));
        // P002's notice belongs to another project and must not be listed.
        assertFalse(texts(rv).contains("园区停车场改造公告"));
        tap(rv, 1, 0);
        String url = server.baseUrl() + "sdhome/anno/annoInfo.do?shareType=horoy_share&annoId=2";
        assertEquals(url + "|公告详情", web(next()));
        assertTrue(get(url).contains("请各企业于本月 20 日前缴纳五月物业费"));
    }

    @Test
    public void job18_messageCentreMarksReadAndRoutesByCmd() {
        login("13900080007");
        // The repair report makes the server send a notice, so the badge has something to count.
        report();
        MainActivity a = launch(MainActivity.class, null);
        waitFor(() -> a.findViewById(R.id.tv_unread_count).isShown());
        a.findViewById(R.id.btn_message).performClick();
        OneFragmentActivity list = open(next());
        assertTrue(list.fragment instanceof MessageListFragment);
        RecyclerView rv = list.findViewById(R.id.rcv_base_list_fragment);
        waitFor(() -> texts(rv).contains("您的报修已提交：水电维修"));
        assertTrue(texts(rv).contains("报事报修"));
        View dot = rv.getChildAt(0).findViewById(R.id.message_center_red_dot);
        assertTrue(dot.isShown());
        tap(rv, 0, 0);
        // The message routes to the order details activity, which the test then launches itself
        // from that intent.
        Intent order = next();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        OrderDetailsActivity details = launch(OrderDetailsActivity.class, order);
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("水龙头漏水"));
        settle();
        // Opening the message marked it read, so the row's dot goes away.
        assertFalse(rv.getChildAt(0).findViewById(R.id.message_center_red_dot).isShown());
        launched.get(0).pause().resume();
        // After a pause and resume of the main screen, its badge must be hidden.
        waitFor(() -> !a.findViewById(R.id.tv_unread_count).isShown());
    }

    @Test
    public void job19_unreadBadgesOnHomeMineWorldBellAndMessageTabs() {
        String owner = "13900080008";
        login(owner);
        report();
        await(new Done<BaseResponse>() { }, d -> SmartDutyApi.createCircle(null, "P001", "星河科技园", "羽毛球圈8", "", "周末约球", false, d));
        // Finds the new circle's id among the owner's circles by its name.
        int circle = await(new Done<CircleListResponse>() { }, d -> SmartDutyApi.getMyCircles(null, 1, 10, d)).result.stream()
                .filter(c -> c.circleName.equals("羽毛球圈8")).findFirst().get().circleId;
        LoginManager.getInstance().clearLoginData();
        login("13900080009");
        // A second user asks to join the owner's circle before the owner logs back in.
        await(new Done<BaseResponse>() { }, d -> SmartDutyApi.attentionCircle(null, circle, true, "想加入", d));
        LoginManager.getInstance().clearLoginData();
        login(owner);

        MainActivity a = home((String) null);
        TextView count = a.findViewById(R.id.tv_unread_count);
        waitFor(count::isShown);
        assertEquals("1", count.getText().toString());
        // drawn whole: not clipped by the padding of the frame it overhangs
        ViewGroup frame = (ViewGroup) count.getParent();
        // For example, a frame 130 px wide with 10 px right padding that clips to padding gives
        // clipRight 120. A 40 px badge at left 100 would then show only 20 px and fail, so the
        // badge must end within 120.
        int clipRight = frame.getClipToPadding() ? frame.getWidth() - frame.getPaddingRight() : frame.getWidth();
        assertEquals(count.getWidth(), Math.min(count.getRight(), clipRight) - count.getLeft());
        a.findViewById(R.id.btn_mine).performClick();
        TextView mine = a.findViewById(R.id.home_message_num);
        waitFor(mine::isShown);
        assertEquals("1", mine.getText().toString());

        a.findViewById(R.id.btn_world).performClick();
        TitleView title = fragment(a, PersonalWorldFragment.class).getView().findViewById(R.id.title_view);
        waitFor(title.redDot::isShown);
        // The back icon of the world tab's title opens the message index.
        title.ivBack.performClick();
        OneFragmentActivity index = open(next());
        assertTrue(index.fragment instanceof MessageIndexFragment);
        CaterpillarIndicator tabs = index.findViewById(R.id.title_bar);
        // The third tab's badge shows and the first does not. Selecting page 2 must clear its
        // badge at once.
        waitFor(() -> tabs.badgeViews[2].isShown());
        assertFalse(tabs.badgeViews[0].isShown());
        ((ViewPager) index.findViewById(R.id.viewpage)).setCurrentItem(2);
        assertFalse(tabs.badgeViews[2].isShown());
    }

    // ---- rules

    private final List<Integer> projectEvents = new ArrayList<>();

    @Subscribe
    public void onProjectEvent(TypeRef event) {
        projectEvents.add(event.type);
    }

    @Test
    public void onlyAKnownProjectCodeSwitchesAndANewListWithoutItFallsBackToTheFirst() {
        login("13900080010");
        EventBus.getDefault().register(this);
        try {
            ProjectManager pm = ProjectManager.getInstance();
            pm.fetchProjects(null);
            waitFor(() -> !projectEvents.isEmpty());
            // Loading the projects posts exactly one event, of type 0.
            assertEquals("[0]", projectEvents.toString());
            pm.selectProject("");
            // Empty and unknown codes leave P001 selected and post nothing, so only the P002
            // switch adds type 2.
            pm.selectProject("P999");
            assertEquals("P001", pm.getSelectedProjectCode());
            pm.selectProject("P002");
            assertEquals("[0, 2]", projectEvents.toString());
            assertEquals("P002", SpUtils.getString("SP_KEY_SELECTED_PROJECT_CODE", ""));
            // Saving a list that holds only the first project, while P002 is selected, falls back
            // to that first project.
            pm.saveProjectList(pm.getProjectList().subList(0, 1));
            assertEquals("P001", pm.getSelectedProjectCode());
        } finally {
            // Unregistering in finally keeps this instance off the bus even when an assertion
            // fails.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void messageTapRoutesEachCmdToItsScreen() throws Exception {
        MainActivity a = home("13900080011");
        a.findViewById(R.id.btn_message).performClick();
        MessageListFragment list = (MessageListFragment) open(next()).fragment;
        // message builds a message from cmd, id and an optional url. "meetingbook" opens the
        // meeting order detail with the id as EXTRA_ID.
        list.jump(message("meetingbook", 7, null));
        Intent meeting = next();
        assertEquals(MeetingRoomOrderDetailFragment.class, meeting.getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        assertEquals(7, meeting.getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_ID"));
        // "reviewHouse" opens the company list.
        list.jump(message("reviewHouse", 3, null));
        assertEquals(MyCompanyListFragment.class, next().getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        list.jump(message("announcement", 1, null));
        String url = server.baseUrl() + "sdhome/anno/annoInfo.do?shareType=horoy_share&annoId=1";
        assertEquals(url + "|公告详情", web(next()));
        assertTrue(get(url).contains("园区电梯年度检修通知"));
        // "func" with an http URL opens that URL titled "活动详情".
        list.jump(message("func", 0, server.baseUrl() + "sdhome/art/artDetail.do?id=1"));
        assertEquals(server.baseUrl() + "sdhome/art/artDetail.do?id=1|活动详情", web(next()));
        list.jump(message("other", 1, "app://office/mine"));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        list.jump(message("func", 0, "app://office/mine"));
        settle();
        assertTrue(fragment(a, MineFragment.class).isVisible());
    }

    @Test
    public void homeReloadsOnAnEnabledLikeFlagOnly() {
        MainActivity a = home("13900080012");
        TextView praise = ((RecyclerView) a.findViewById(R.id.rcv_custom)).getChildAt(1).findViewById(R.id.tv_praise_count);
        int before = Integer.parseInt(praise.getText().toString());
        await(new Done<CommentListResponse>() { }, d -> SmartDutyApi.belaudOptimized(null, 2, d));
        // A false flag must leave the row as it was, even though the server count has already
        // risen.
        EventBus.getDefault().post(new LikeFlag(false));
        settle();
        assertEquals("" + before, praise.getText().toString());
        EventBus.getDefault().post(new LikeFlag(true));
        waitFor(() -> praise.getText().toString().equals("" + (before + 1)));
    }

    private static MessageData.MessageItem message(String cmd, int id, String url) {
        // The url field is left out when url is null.
        return JsonUtils.fromJson("{\"id\":1,\"cmd\":\"" + cmd + "\",\"cmdIdentifer\":" + id
                + (url == null ? "" : ",\"url\":\"" + url + "\"") + "}", MessageData.MessageItem.class);
    }

    // ---- helpers

    /** Logs in (unless mobile is null), starts the main screen and waits for the home page to load. */
    private static MainActivity home(String mobile) {
        if (mobile != null) {
            login(mobile);
        }
        MainActivity a = launch(MainActivity.class, null);
        TextView project = a.findViewById(R.id.tv_project);
        // settle lets the rest of the home page finish after these two signs of loading.
        waitFor(() -> project.getText().length() > 0 && ((AdapterView<?>) a.findViewById(R.id.gv_home_func)).getAdapter().getCount() > 0);
        settle();
        return a;
    }

    private static <F extends Fragment> F fragment(MainActivity a, Class<F> type) {
        // Searches only the activity's top-level fragments, and the first of the given type wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The shown dialog whose texts contain the text, or null. */
    private static Dialog dialog(String text) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains(text)).findFirst().orElse(null);
    }

    /** Submits a repair report, for which the server sends a workOrder notice. */
    private static void report() {
        await(new Done<BaseResponse>() { }, d -> SmartDutyApi.submitCommonReport(null, "P001", "星河科技园", "U001", "水龙头漏水",
                null, "01", "水电维修", "A座801", "张三", "13900080000", d));
    }

    private static ViewPager pages(Activity a, int bannerId) {
        return (ViewPager) ((Banner) a.findViewById(bannerId)).getChildAt(0);
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        launched.add(c);
        // settle lets the new screen's first loads run before the test reads it.
        settle();
        return c.get();
    }

    private static OneFragmentActivity open(Intent intent) {
        return launch(OneFragmentActivity.class, intent);
    }

    /** "url|title" of a web page start. */
    private static String web(Intent intent) {
        assertEquals(BaseWebFragment.class, intent.getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        Bundle b = intent.getBundleExtra("EXTRA_PARAMS");
        // A missing url or title appears as "null" in the result.
        return b.getString("EXTRA_URL") + "|" + b.getString("EXTRA_TITLE");
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private static boolean click(View view, String text) {
        // Matches the whole text exactly, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // performClick returns false when no click listener ran, and the caller then goes on
            // to later siblings.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
