/*
 * Robolectric tests that drive the customization and activity screens the way a user would, then
 * check what the views show. Most tests go from the main screen through a section's 更多 list into a
 * detail screen, and some go on into the enrolment and ticket screens. Along the way they like,
 * favourite, comment, enrol and cancel, and compare the list rows with the detail screens
 * afterwards. Rows are found by the text they start with, inside the one visible list of a window.
 * New screens are opened from the intent the previous screen started. The rule tests hand-build
 * models and feed them straight into detail screens, and the static built list keeps those
 * activities until destroyBuilt tears them down after each test.
 */
package com.velriria.smartduty.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.CustomizationDetailsActivity;
import com.velriria.smartduty.activity.EventDetailsActivity;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.MineReportActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.fragment.ActivityDetailFragment;
import com.velriria.smartduty.fragment.ActivityListFragment;
import com.velriria.smartduty.fragment.CustomizationListFragment;
import com.velriria.smartduty.model.ActivityInfo;
import com.velriria.smartduty.model.EventRegistrationModel;
import com.velriria.smartduty.model.IdentifyResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomizationActivityJobsTest extends AppTestBase {
    /**
     * Holds the controllers of activities made through build. It is static so that the static
     * helpers enrolButton and enrolment can register them. Activities opened through start are not
     * recorded here.
     */
    private static final List<ActivityController<?>> built = new ArrayList<>();

    @Test
    public void job41_browseCustomizationsFromHome() {
        OneFragmentActivity list = customizationList("13900110001");
        String shown = texts(list.getWindow().getDecorView());
        // The whole window text goes into the failure message, so a failure shows what was on
        // screen. The list must also leave out "办公绿植租摆".
        assertTrue(shown, shown.contains("优选定制") && shown.contains("商务午餐定制") && shown.contains("企业团建策划") && !shown.contains("办公绿植租摆"));
    }

    @Test
    public void job42_viewCustomizationWithWebAndCommentTabsAndPhone() {
        login("13900110002");
        MainActivity main = start(MainActivity.class);
        RecyclerView custom = main.findViewById(R.id.rcv_custom);
        // Rows load asynchronously, so the test waits until at least one row is laid out before
        // getChildAt(0) can be tapped.
        waitFor(() -> custom.getChildCount() > 0);
        tap(custom.getChildAt(0));
        CustomizationDetailsActivity d = start(next());
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("商务午餐定制") && shown.contains("A座1层餐厅") && shown.contains("评论("));
        // The id=1 suffix ties the loaded page to the first row tapped above.
        assertTrue(lastUrl(d.findViewById(R.id.webView)).endsWith("sdhome/optimized/optDetail.do?shareType=horoy_share&id=1"));
        ((ViewGroup) d.findViewById(R.id.title_bar)).getChildAt(1).performClick();
        settle();
        // The click on the title bar's second child moves the pager to page 1, the comment tab,
        // which must also reveal the send layout.
        assertEquals(1, ((ViewPager) d.findViewById(R.id.viewpage)).getCurrentItem());
        assertEquals(View.VISIBLE, d.findViewById(R.id.message_send_layout).getVisibility());
        d.findViewById(R.id.customization_details_phone).performClick();
        // The phone button must start a dial intent, not a call. The intent is popped from the
        // application's queue of started activities.
        Intent dial = Shadows.shadowOf(d.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-10000001", dial.getDataString());
    }

    @Test
    public void job43_likeAndFavouriteCustomizationShowInLists() {
        OneFragmentActivity list = customizationList("13900110003");
        // Must run after customizationList has logged the user in and before the like, because an
        // unidentified user only gets the authentication dialog.
        identify("13900110003");
        // The baseline comes from the list row before the detail opens. For example, "5" gives
        // likes = 5, so both waits below look for "6".
        int likes = Integer.parseInt(rowText(list, "商务午餐定制", R.id.tv_praise_count));
        CustomizationDetailsActivity d = openFirstCustomization(list);
        TextView like = d.findViewById(R.id.customization_details_like);
        like.performClick();
        waitFor(() -> ("" + (likes + 1)).equals(like.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The list activity is still alive behind the detail, so its row must refresh too. rowText
        // gives "" while the row is not shown, which keeps waitFor polling.
        waitFor(() -> ("" + (likes + 1)).equals(rowText(list, "商务午餐定制", R.id.tv_praise_count)));

        TextView fav = d.findViewById(R.id.tv_title_right);
        assertEquals("收藏", fav.getText().toString());
        fav.performClick();
        waitFor(() -> "取消收藏".equals(fav.getText().toString()));
        // Opens the favourites variant of the customization list from the detail screen. Only the
        // item just favourited may appear there.
        CustomizationListFragment.startAct(d, true);
        OneFragmentActivity favs = start(next());
        waitFor(() -> texts(favs.getWindow().getDecorView()).contains("商务午餐定制"));
        assertTrue(!texts(favs.getWindow().getDecorView()).contains("企业团建策划"));
    }

    @Test
    public void job44_commentOnCustomization() {
        OneFragmentActivity list = customizationList("13900110004");
        identify("13900110004");
        // The baseline count is read from the row of "企业团建策划", while the detail below is opened
        // from the second row; the checks assume these are the same item.
        int comments = Integer.parseInt(rowText(list, "企业团建策划", R.id.tv_comment_count));
        RecyclerView rows = list.findViewById(R.id.rcv_base_list_fragment);
        tap(rows.getChildAt(1));
        CustomizationDetailsActivity d = start(next());
        ((ViewGroup) d.findViewById(R.id.title_bar)).getChildAt(1).performClick();
        settle();
        ((EditText) d.findViewById(R.id.message_send_context)).setText("团建方案很实用");
        // The title-bar click above selects the comment tab before the text is typed and sent.
        // Success is seen through the toast.
        d.findViewById(R.id.message_detail_send).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        String shown = texts(d.getWindow().getDecorView());
        // The tab heading must carry the count plus one, so 3 comments before gives "评论(4)", and
        // the new text must be listed.
        assertTrue(shown, shown.contains("评论(" + (comments + 1) + ")") && shown.contains("团建方案很实用"));
        waitFor(() -> ("" + (comments + 1)).equals(rowText(list, "企业团建策划", R.id.tv_comment_count)));
        // The list row previews comments in rcv_comments, which must pick up the new text as well.
        assertTrue(rowText(list, "企业团建策划", R.id.rcv_comments).contains("团建方案很实用"));
        ((EditText) d.findViewById(R.id.message_send_context)).setText("已预约下月团建");
        d.findViewById(R.id.message_detail_send).performClick();
        // A second comment must raise the row to two above the baseline, so the list keeps
        // following later sends and not just the first.
        waitFor(() -> ("" + (comments + 2)).equals(rowText(list, "企业团建策划", R.id.tv_comment_count)));
        settle();
        assertTrue(rowText(list, "企业团建策划", R.id.rcv_comments).contains("已预约下月团建"));
    }

    @Test
    public void job58_browseActivitiesFromHome() {
        OneFragmentActivity list = activityList("13900110005");
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("精选活动") && shown.contains("园区春季羽毛球赛") && shown.contains("地点：B座体育馆")
                && shown.contains("新年游园会") && !shown.contains("滨江夜跑"));
    }

    @Test
    public void job59_activityDetailShowsQuotaPageAndButtonState() {
        login("13900110006");
        MainActivity main = start(MainActivity.class);
        RecyclerView acts = main.findViewById(R.id.rcv_activitys);
        waitFor(() -> acts.getChildCount() > 0);
        tap(child(acts, "园区春季羽毛球赛"));
        OneFragmentActivity d = start(next());
        String shown = texts(d.getWindow().getDecorView());
        // "限32人参与/" is the start of the quota line. The enrolment count after the slash is not
        // pinned here.
        assertTrue(shown, shown.contains("B座体育馆") && shown.contains("限32人参与/"));
        assertTrue(lastUrl(d.findViewById(R.id.webView)).endsWith("sdhome/activity/activityDetail.do?shareType=horoy_share&id=1"));
        assertEquals("立即报名", ((TextView) d.findViewById(R.id.btn_enroll)).getText().toString());
        // This second trip home reuses the current login, because homeList logs in only when
        // nobody is logged in.
        OneFragmentActivity ended = openActivity(activityList("13900110006"), "新年游园会");
        assertEquals("已结束", ((TextView) ended.findViewById(R.id.btn_enroll)).getText().toString());
        assertTrue(!ended.findViewById(R.id.btn_enroll).isEnabled());
    }

    @Test
    public void job60_enrolInActivity() {
        OneFragmentActivity list = activityList("13900110007");
        identify("13900110007");
        OneFragmentActivity d = openActivity(list, "企业创新分享沙龙");
        TextView btn = d.findViewById(R.id.btn_enroll);
        btn.performClick();
        waitFor(() -> "已报名".equals(btn.getText().toString()));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // Reopening the detail from the same list must show the enrolled state again, so that
        // state has to come from the data the screen loads, not from the old button.
        assertEquals("已报名", ((TextView) openActivity(list, "企业创新分享沙龙").findViewById(R.id.btn_enroll)).getText().toString());
    }

    @Test
    public void job61_favouriteActivity() {
        OneFragmentActivity list = activityList("13900110008");
        OneFragmentActivity d = openActivity(list, "园区春季羽毛球赛");
        TextView fav = d.findViewById(R.id.tv_title_right);
        assertEquals("收藏", fav.getText().toString());
        fav.performClick();
        waitFor(() -> "取消收藏".equals(fav.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Lets pending work finish before the detail is reopened, so the reopened screen sees the
        // favourite.
        settle();
        assertEquals("取消收藏", ((TextView) openActivity(list, "园区春季羽毛球赛").findViewById(R.id.tv_title_right)).getText().toString());
        ActivityListFragment.startAct(d, true);
        OneFragmentActivity favs = start(next());
        waitFor(() -> texts(favs.getWindow().getDecorView()).contains("园区春季羽毛球赛"));
        assertTrue(!texts(favs.getWindow().getDecorView()).contains("新年游园会"));
    }

    @Test
    public void job62_myEnrolmentsWithTabs() throws Exception {
        // Leaves the user enrolled in "园区春季羽毛球赛" and on the my-enrolments screen, with at least
        // one row shown.
        MineReportActivity mine = enrolAndOpenMine("13900110009");
        // texts ends each text with a line break, so the three tab labels read as one string in
        // their order.
        assertEquals("全部\n待使用\n已使用\n", texts(mine.findViewById(R.id.title_bar)));
        String all = texts(row(mine, 0));
        assertTrue(all, all.contains("园区春季羽毛球赛") && all.contains("待使用"));
        // The new enrolment must appear in the second page as well as in the first.
        waitFor(() -> texts(tab(mine, 1)).contains("园区春季羽毛球赛"));
        tap(row(mine, 0));
        // Opens the ticket of the first row and reads the URL its QR image encodes. Fetching that
        // URL must return a page containing "签到成功"; the ticket screen itself is not kept.
        try (InputStream in = new URL(qr(((EventDetailsActivity) start(next())).findViewById(R.id.zxing_image))).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("签到成功"));
        }
        ((ViewGroup) mine.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        // After the ticket URL was opened, the third tab is expected to list the enrolment and
        // mark it "已使用".
        waitFor(() -> texts(tab(mine, 2)).contains("园区春季羽毛球赛"));
        assertTrue(texts(tab(mine, 2)).contains("已使用"));
    }

    @Test
    public void job63_ticketQrAndCancellation() throws Exception {
        MineReportActivity mine = enrolAndOpenMine("13900110010");
        tap(row(mine, 0));
        EventDetailsActivity e = start(next());
        assertEquals("待使用", ((TextView) e.findViewById(R.id.event_details_status)).getText().toString());
        assertTrue(e.findViewById(R.id.ll_qr_code).isShown());
        assertTrue(qr(e.findViewById(R.id.zxing_image)).startsWith(server.baseUrl() + "sdhome/activity/ticketUrl.do?shareType=horoy_share&enrollId="));
        assertTrue(e.findViewById(R.id.event_cancel).isShown());
        e.findViewById(R.id.event_cancel).performClick();
        // Cancelling asks for confirmation first, and tv_define is the confirming button of the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        waitFor(e::isFinishing);
        // On success the ticket screen finishes, and the enrolment list behind it must drop the
        // cancelled row.
        waitFor(() -> !texts(mine.getWindow().getDecorView()).contains("园区春季羽毛球赛"));
    }

    // ---- rules

    @Test
    public void enrolButtonFollowsEndStatusExpiryQuotaAndOwnEnrolment() {
        login("13900110101");
        String me = LoginManager.getInstance().getUserId();
        // now is read once so every case is measured from the same instant. day is 24 hours in
        // milliseconds.
        long now = System.currentTimeMillis(), day = 86400000L;
        // Status "06" wins even with the end a day ahead: the button reads "已结束" and is disabled.
        // A limit of 0 shows as "不限人数".
        assertEquals("已结束 false 不限人数/0人报名", enrolButton(activity("06", now + day, 0, 0, "")));
        // With status "02" but an end already past, the button reads "已过期".
        assertEquals("已过期 false 不限人数/0人报名", enrolButton(activity("02", now - 1000, 0, 0, "")));
        assertEquals("人数已满 false 限2人参与/2人报名", enrolButton(activity("02", now + day, 2, 2, "")));
        // An enrollUserId equal to the logged-in user's id marks the activity as already enrolled.
        assertEquals("已报名 false 不限人数/0人报名", enrolButton(activity("02", now + day, 0, 0, me)));
        // The button is enabled only here: open status, a future end, room left (1 of 2) and no
        // own enrolment.
        assertEquals("立即报名 true 限2人参与/1人报名", enrolButton(activity("02", now + day, 2, 1, "")));
    }

    @Test
    public void cancelIsOfferedOnlyUntilADayBeforeTheStart() {
        login("13900110102");
        long now = System.currentTimeMillis(), hour = 3600000L;
        // At 25 hours before the start, with status "01" and needTicket 1, both the cancel button
        // and the QR block show.
        EventDetailsActivity early = enrolment("01", now + 25 * hour, 1);
        assertTrue(early.findViewById(R.id.event_cancel).isShown() && early.findViewById(R.id.ll_qr_code).isShown());
        // At 23 hours ahead the start is inside the last day, so there is no cancel. The QR block
        // is hidden as well, while the status still reads "待使用".
        EventDetailsActivity late = enrolment("01", now + 23 * hour, 0);
        assertEquals("待使用", ((TextView) late.findViewById(R.id.event_details_status)).getText().toString());
        assertTrue(!late.findViewById(R.id.event_cancel).isShown() && !late.findViewById(R.id.ll_qr_code).isShown());
        // Status "02" reads "已使用" and offers no cancel, even 25 hours ahead.
        EventDetailsActivity used = enrolment("02", now + 25 * hour, 1);
        assertEquals("已使用", ((TextView) used.findViewById(R.id.event_details_status)).getText().toString());
        assertTrue(!used.findViewById(R.id.event_cancel).isShown());
    }

    @Test
    public void likeAndFavouritesToggleBackAsTheServerDescSays() {
        OneFragmentActivity list = customizationList("13900110103");
        identify("13900110103");
        CustomizationDetailsActivity d = openFirstCustomization(list);
        TextView like = d.findViewById(R.id.customization_details_like), fav = d.findViewById(R.id.tv_title_right);
        String likes = like.getText().toString();
        like.performClick();
        waitFor(() -> !likes.equals(like.getText().toString()));
        like.performClick();
        // The second tap undoes the like, and the count must return exactly to the saved baseline.
        waitFor(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(likes, like.getText().toString());
        fav.performClick();
        waitFor(() -> "取消收藏".equals(fav.getText().toString()));
        fav.performClick();
        waitFor(() -> "收藏".equals(fav.getText().toString()));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

        OneFragmentActivity a = openActivity(activityList("13900110103"), "园区春季羽毛球赛");
        TextView actFav = a.findViewById(R.id.tv_title_right);
        actFav.performClick();
        waitFor(() -> "取消收藏".equals(actFav.getText().toString()));
        actFav.performClick();
        waitFor(() -> "收藏".equals(actFav.getText().toString()));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unauthenticatedUserIsAskedToAuthenticateBeforeLikeOrEnrol() {
        // No identify call is made here, so the logged-in user stays unauthenticated.
        CustomizationDetailsActivity d = openFirstCustomization(customizationList("13900110104"));
        TextView like = d.findViewById(R.id.customization_details_like);
        String likes = like.getText().toString();
        like.performClick();
        waitFor(CustomizationActivityJobsTest::askedToAuthenticate);
        assertEquals(likes, like.getText().toString());
        // Dismissed so that the next wait can only be met by a fresh dialog, because
        // askedToAuthenticate requires the latest dialog to be showing.
        ShadowDialog.getLatestDialog().dismiss();
        TextView btn = openActivity(activityList("13900110104"), "企业创新分享沙龙").findViewById(R.id.btn_enroll);
        btn.performClick();
        waitFor(CustomizationActivityJobsTest::askedToAuthenticate);
        settle();
        assertEquals("立即报名", btn.getText().toString());
    }

    @Test
    public void commentMustBeOneTo500Characters() {
        CustomizationDetailsActivity d = openFirstCustomization(customizationList("13900110105"));
        EditText text = d.findViewById(R.id.message_send_context);
        // new char[501] holds 501 '\0' characters, replaced to give a 501-character text. That is
        // one over the limit, so sending is disabled; 500 is the largest length allowed.
        text.setText(new String(new char[501]).replace('\0', '好'));
        assertTrue(!d.findViewById(R.id.message_detail_send).isEnabled());
        text.setText(new String(new char[500]).replace('\0', '好'));
        assertTrue(d.findViewById(R.id.message_detail_send).isEnabled());
        // A text of only spaces passes the length check but counts as empty on send, which gives
        // the empty-content toast.
        text.setText("  ");
        d.findViewById(R.id.message_detail_send).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static boolean askedToAuthenticate() {
        // Returns false when there is no dialog, or when the latest one was dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("您还没有认证,请先认证！");
    }

    private static ActivityInfo activity(String status, long end, int limit, int count, String enrolledBy) {
        ActivityInfo a = new ActivityInfo();
        a.activityId = "2";
        a.title = "规则活动";
        a.status = status;
        // The activity begins an hour before its end, so passing an end in the past puts the whole
        // activity in the past.
        a.beginDate = end - 3600000L;
        a.endDate = end;
        a.upperLimitCount = limit;
        a.enrollCount = count;
        a.enrollUserId = enrolledBy;
        return a;
    }

    /** The detail screen for the activity: its enrol button (text, enabled) and quota line. */
    private static String enrolButton(ActivityInfo a) {
        OneFragmentActivity host = build(OneFragmentActivity.class, null);
        // startAct starts the detail through an intent from the host, which next() picks up and
        // start opens.
        ActivityDetailFragment.startAct(host, a);
        OneFragmentActivity d = start(next());
        TextView btn = d.findViewById(R.id.btn_enroll);
        // Joined as "text enabled quota", for example "立即报名 true 限2人参与/1人报名".
        return btn.getText() + " " + btn.isEnabled() + " " + ((TextView) d.findViewById(R.id.tv_join_count)).getText();
    }

    /** The ticket screen for an enrolment as the server lists it in 我的报名. */
    private static EventDetailsActivity enrolment(String status, long begin, int needTicket) {
        // The dates go in as strings of epoch milliseconds, with the end one hour after the begin.
        EventRegistrationModel m = new Gson().fromJson("{\"enrollId\":\"9\",\"activityId\":\"2\",\"title\":\"规则活动\",\"status\":\"" + status
                + "\",\"needTicket\":" + needTicket + ",\"beginDate\":\"" + begin + "\",\"endDate\":\"" + (begin + 3600000L) + "\"}", EventRegistrationModel.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra("eventRegistrationModel", m);
        return build(EventDetailsActivity.class, i);
    }

    private OneFragmentActivity activityList(String mobile) {
        return homeList(mobile, R.id.rcv_activitys, R.id.rl_title_activitys);
    }

    private OneFragmentActivity customizationList(String mobile) {
        return homeList(mobile, R.id.rcv_custom, R.id.rl_title_custom);
    }

    /** Home (logged in as mobile unless someone is) → the section's 更多 → its list screen, once rows show. */
    private OneFragmentActivity homeList(String mobile, int homeRows, int more) {
        // A second call within the same test keeps the first user, even if mobile differs.
        if (!LoginManager.getInstance().isLoggedIn()) {
            login(mobile);
        }
        MainActivity main = start(MainActivity.class);
        RecyclerView rows = main.findViewById(homeRows);
        // Waits on the adapter's item count, which can be non-zero before any row is laid out. The
        // 更多 list is opened only after the home data has arrived.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        main.findViewById(more).performClick();
        OneFragmentActivity list = start(next());
        waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_title) != null);
        return list;
    }

    private OneFragmentActivity openActivity(OneFragmentActivity list, String title) {
        tap(child(list.findViewById(R.id.rcv_base_list_fragment), title));
        return start(next());
    }

    private MineReportActivity enrolAndOpenMine(String mobile) {
        OneFragmentActivity list = activityList(mobile);
        identify(mobile);
        TextView btn = openActivity(list, "园区春季羽毛球赛").findViewById(R.id.btn_enroll);
        btn.performClick();
        waitFor(() -> "已报名".equals(btn.getText().toString()));
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_mine).performClick();
        settle();
        main.findViewById(R.id.mine_sign_up).performClick();
        MineReportActivity mine = start(next());
        waitFor(() -> row(mine, 0) != null);
        return mine;
    }

    /** The texts under the view id in the shown row titled title, "" when that row is not shown. */
    private static String rowText(Activity a, String title, int id) {
        // Only the shown list of the window is read, so a list on a hidden page never matches.
        RecyclerView rows = shownList(a.getWindow().getDecorView());
        View r = rows == null ? null : child(rows, title);
        return r == null ? "" : texts(r.findViewById(id)).trim();
    }

    private static View child(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // startsWith means the title must be the row's first text. The first matching laid-out
            // row wins, and rows outside the laid-out children are not searched.
            if (texts(rows.getChildAt(i)).startsWith(title)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static View tab(MineReportActivity mine, int i) {
        return ((FragmentPagerAdapter) ((ViewPager) mine.findViewById(R.id.viewpage)).getAdapter()).getItem(i).getView();
    }

    /** The i-th shown row of the first visible list of the screen. */
    private static View row(Activity a, int i) {
        RecyclerView rows = shownList(a.getWindow().getDecorView());
        // Returns null while fewer than i + 1 rows are laid out, which lets waitFor poll on it.
        return rows == null || rows.getChildCount() <= i ? null : rows.getChildAt(i);
    }

    private static RecyclerView shownList(View v) {
        // Hidden subtrees are skipped as a whole, so lists inside hidden pages are never returned.
        if (!v.isShown()) {
            return null;
        }
        // Only lists with the id rcv_base_list_fragment count. Other RecyclerViews are searched
        // through like any view group, depth-first, and the first match wins.
        if (v instanceof RecyclerView && v.getId() == R.id.rcv_base_list_fragment) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = shownList(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The URL last loaded by the system web view inside the X5 stand-in. */
    private static String lastUrl(View x5) {
        // The given view's first child must be a WebView, whose Robolectric shadow records the
        // last URL it loaded.
        return Shadows.shadowOf((WebView) ((ViewGroup) x5).getChildAt(0)).getLastLoadedUrl();
    }

    private CustomizationDetailsActivity openFirstCustomization(OneFragmentActivity list) {
        RecyclerView rows = list.findViewById(R.id.rcv_base_list_fragment);
        tap(rows.getChildAt(0));
        return start(next());
    }

    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        built.add(c);
        return c.get();
    }

    @After
    public void destroyBuilt() {
        built.forEach(c -> c.pause().stop().destroy());
        built.clear();
    }

    /** Makes the logged-in user a member of a company without contacts, so requireAuth passes. */
    private static void identify(String mobile) {
        // Identifies the logged-in user under "测试" plus the mobile from index 7, so "13900110003"
        // gives "测试0003". The call must report "认证成功", or the test fails here.
        assertEquals("认证成功", await(new Done<IdentifyResult>() { }, d -> SmartDutyApi.identify(null, mobile, "测试" + mobile.substring(7), "C011",
                "松间餐饮管理有限公司", "", "P001", "星河科技园", "02", d)).getResult());
    }
}
