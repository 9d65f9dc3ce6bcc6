/*
 * Robolectric tests that drive the app's own screens through visitor invitations, repair reports
 * with their work orders, and goods release passes, against the shared test `server` of
 * `AppTestBase`. Each test first binds one or more users to a company with `member`, opens
 * `MainActivity` with `home`, and reaches each screen by clicking a grid tile and then opening the
 * activity that click started. From there it types into fields, clicks views and checks the text
 * shown. The helpers search the live view tree by displayed text rather than by position, so a
 * test keeps working when list order or layout shifts. In company C009 the `OWNER` must be bound
 * before any applicant, because `member` logs in as `OWNER` to approve newcomers, and `as`
 * switches the logged-in user between the two roles.
 */
package com.velriria.smartduty.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.ApplyReleaseActivity;
import com.velriria.smartduty.activity.ApplyReleaseDetailsActivity;
import com.velriria.smartduty.activity.GenerateQRcodeActivity;
import com.velriria.smartduty.activity.InviteVisitorsActivity;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.MineReportActivity;
import com.velriria.smartduty.activity.OrderDetailsActivity;
import com.velriria.smartduty.activity.ReportRepairActivity;
import com.velriria.smartduty.activity.UseImmediatelyActivity;
import com.velriria.smartduty.activity.WorkOrderEvaluateActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.ArticleReleaseListResponse;
import com.velriria.smartduty.model.DetailListResponse;
import com.velriria.smartduty.model.IdentifyResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30–40: visitor passes, repair reports and work orders, goods release passes. */
public class VisitorRepairPassJobsTest extends AppTestBase {
    /**
     * Mobile of the contact of company C009, who approves other members and their passes; `member`
     * and `as` log in with it.
     */
    private static final String OWNER = "13900100000";

    /**
     * Runs before each test, so every test starts with no project chosen, mounted external storage
     * and both permissions already granted.
     */
    @Before
    public void device() {
        ProjectManager.getInstance().clearProjects(); // a fresh install: no project chosen by an earlier test
        // `pickPhoto` writes its image under the external storage directory, which needs a mounted
        // state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting storage and camera up front lets the photo picker open without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    // ---- visitors

    @Test
    public void job30_visitorListOpensFromItsTile() {
        member("13900100030", "C004", "02");
        // `tile` returns the activity the tile click started, here the visitor list; it stays
        // alive under the invite screen and is checked again at the end of the test.
        Activity list = tile(home(), R.id.gv_home_func, "访客邀请");
        assertTrue(texts(root(list)).contains("访客通行"));
        assertTrue(list.findViewById(R.id.btn_book).isShown());
    }

    @Test
    public void job31_32_inviteShowsPassAndListsIt() {
        // A C004 user gets no contact, so `member` accepts the identify answer without an approval
        // step.
        member("13900100031", "C004", "02");
        Activity list = tile(home(), R.id.gv_home_func, "访客邀请");
        list.findViewById(R.id.btn_book).performClick();
        InviteVisitorsActivity invite = start(next());
        assertEquals("B座5层", text(invite, R.id.invite_visitors_address));
        invite.findViewById(R.id.ll_date).performClick();
        // Confirming the date popup with its `btn_ok` picks the wheel's preset date; without a
        // date the form refuses to send (see `formsRefuseMissingFieldsAndSendNothing`).
        popup().getContentView().findViewById(com.velriria.horoysdk.framework.R.id.btn_ok).performClick();
        type(invite, R.id.invite_visitors_name, "王访客");
        type(invite, R.id.invite_visitors_phone, "13800001111");
        type(invite, R.id.invite_visitors_cause, "商务洽谈");
        // After a successful send the invite screen finishes and the QR pass screen is started, so
        // the test polls `isFinishing` before taking the next activity.
        invite.findViewById(R.id.invite_visitors_button).performClick();
        waitFor(invite::isFinishing);
        GenerateQRcodeActivity qr = start(next());
        // The right title icon only becomes shown once the pass has loaded, so its visibility is
        // the signal that the page text is ready.
        waitFor(() -> qr.titleView.ivRight.isShown());
        String shown = texts(root(qr));
        assertTrue(shown, shown.contains("王访客") && shown.contains("13800001111") && shown.contains("B座") && shown.contains("商务洽谈"));

        qr.titleView.ivRight.performClick();
        // Item 1 of the share chooser dialog sends plain text; the started intent must be
        // `ACTION_SEND` with a link that carries the pass id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent share = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("visitorPass.do?passId="));

        // The list screen opened at the start reloads after the invite, so the new row is polled
        // for rather than read once.
        waitFor(() -> row(list, "王访客") != null);
        // The row is found again by the phone number, which is also on it; tapping it opens the
        // visitor details, which must show the cause typed in.
        tap(row(list, "13800001111"));
        assertTrue(texts(root(start(next()))).contains("商务洽谈"));
    }

    // ---- repairs and work orders

    @Test
    public void job33_34_reportWithPhotoShowsInMyReports() throws Exception {
        member("13900100033", "C004", "02");
        MainActivity main = home();
        // `reportRepair` submits with one photo and the type "水电维修", then waits for the form to
        // close.
        reportRepair(tile(main, R.id.gv_home_func, "报事报修"), "卫生间水龙头漏水");
        MineReportActivity mine = myReports(main);
        // A new report is listed under the "已递交" tab, which is present as soon as the screen
        // opens; its row arrives later from the server.
        assertTrue(texts(root(mine)).contains("已递交"));
        waitFor(() -> texts(root(mine)).contains("卫生间水龙头漏水"));
        assertTrue(texts(root(mine)).contains("水电维修"));
    }

    /**
     * A report followed from submission to rating: the details first show the pending state, then
     * the server completes the order, and the rating form moves it to the "已完成" tab.
     */
    @Test
    public void job35_36_progressThenRateFinishedOrder() throws Exception {
        member("13900100035", "C004", "02");
        MainActivity main = home();
        reportRepair(tile(main, R.id.gv_home_func, "报事报修"), "会议室空调不制冷");
        MineReportActivity mine = myReports(main);
        waitFor(() -> texts(root(mine)).contains("会议室空调不制冷"));
        tap(row(mine, "会议室空调不制冷"));
        OrderDetailsActivity detail = start(next());
        waitFor(() -> texts(root(detail)).contains("报修已提交，等待处理"));
        assertTrue(texts(root(detail)).contains("会议室空调不制冷"));
        // The details grid holds exactly the one photo that `reportRepair` picked.
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.orders_details_gv)).getCount());

        // The details intent's "workorderId" extra names the order for the server to complete,
        // standing in for the maintenance side.
        server.completeWorkOrder(detail.getIntent().getStringExtra("workorderId"));
        // The old report screen is finished and a new one opened, so the list is loaded again
        // after the status change.
        mine.finish();
        MineReportActivity mine2 = myReports(main);
        clickText(mine2.findViewById(R.id.title_bar), "待评价");
        waitFor(() -> row(mine2, "会议室空调不制冷") != null);
        tap(row(mine2, "会议室空调不制冷"));
        WorkOrderEvaluateActivity rate = start(next());
        type(rate, R.id.work_order_evaluate_content, "师傅很专业");
        // Submitting with text but no score must be refused with a toast; this also checks that
        // the text alone is not enough.
        assertToast(rate.findViewById(R.id.work_order_evaluate_button), "请先打分！");
        ((ViewGroup) rate.findViewById(R.id.rb_normal)).getChildAt(3).performClick();
        rate.findViewById(R.id.work_order_evaluate_button).performClick();
        waitFor(rate::isFinishing);
        clickText(mine2.findViewById(R.id.title_bar), "已完成");
        waitFor(() -> row(mine2, "会议室空调不制冷") != null);
    }

    // ---- goods release passes

    @Test
    public void job37_38_39_applyListDetailsAndWithdraw() throws Exception {
        member("13900100037", "C004", "02");
        Activity list = passes(home());
        assertTrue(texts(root(list)).contains("物业放行"));
        // `rl_header` is the entry that `openApply` clicks; it is shown before this user has any
        // pass.
        waitFor(() -> list.findViewById(R.id.rl_header).isShown());
        apply(openApply(list));
        waitFor(() -> row(list, "知行物流有限公司") != null);
        // Once the pass row is listed, the header is no longer shown.
        assertFalse(list.findViewById(R.id.rl_header).isShown());

        // The applicant's own pending pass offers `apply_button` to withdraw it and hides
        // `adopt_lyout`, the approve and refuse controls.
        ApplyReleaseDetailsActivity detail = details(list);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.apply_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.adopt_lyout).getVisibility());
        detail.findViewById(R.id.apply_button).performClick();
        // Withdrawing closes the details; reopening them from the same list reads the new status
        // from the server.
        waitFor(detail::isFinishing);
        ApplyReleaseDetailsActivity again = details(list);
        assertEquals("已撤销", text(again, R.id.release_details_remarks));
        assertEquals(View.GONE, again.findViewById(R.id.apply_button).getVisibility());
    }

    @Test
    public void job39_40_ownerApprovesThenApplicantUsesPass() throws Exception {
        // `OWNER` is bound first: the applicant's `member` call below logs in as `OWNER` to
        // approve the applicant in C009.
        member(OWNER, "C009", "01");
        member("13900100039", "C009", "02");
        // The pass is applied for as the applicant, who is still logged in after `member`.
        apply(openApply(passes(home())));

        as(OWNER);
        Activity owners = passes(home());
        waitFor(() -> row(owners, "若溪贸易有限公司") != null);
        ApplyReleaseDetailsActivity review = details(owners);
        // Only the contact sees `adopt_lyout` on a pending pass of the company.
        assertEquals(View.VISIBLE, review.findViewById(R.id.adopt_lyout).getVisibility());
        // Approving makes the server issue the pass code that the applicant's QR must later carry.
        review.findViewById(R.id.apply_adopt).performClick();
        waitFor(review::isFinishing);

        as("13900100039");
        Activity mine = passes(home());
        waitFor(() -> row(mine, "若溪贸易有限公司") != null);
        // The "use now" button sits inside the row, so the tap goes to that child view rather than
        // to the whole row.
        tap(row(mine, "若溪贸易有限公司").findViewById(R.id.article_use_immediately));
        UseImmediatelyActivity use = start(next());
        assertEquals("若溪贸易有限公司", text(use, R.id.use_house_name));
        // Only the fixed label and the first two digits of the year are checked, so the test does
        // not depend on today's date.
        assertTrue(text(use, R.id.use_pass_date).startsWith("放行日期：20"));
        // the QR carries the pass code the server issued on the owner's approval
        String issued = await(new Done<ArticleReleaseListResponse>() { }, cb -> SmartDutyApi.getPassInfos(null, 1, cb)).getResult().get(0).passCode;
        assertTrue(issued, issued.startsWith("RP"));
        assertEquals(issued, qr(use.findViewById(R.id.use_qr_image)));
    }

    // ---- rules

    @Test
    public void formsRefuseMissingFieldsAndSendNothing() throws Exception {
        member("13900100050", "C004", "02");
        MainActivity main = home();
        Activity list = tile(main, R.id.gv_home_func, "访客邀请");
        list.findViewById(R.id.btn_book).performClick();
        InviteVisitorsActivity invite = start(next());
        View send = invite.findViewById(R.id.invite_visitors_button);
        // Checks run in the form's order: first the date, then the name, then the phone, so each
        // toast appears only once the earlier fields are filled.
        assertToast(send, "请选择时间");
        invite.findViewById(R.id.ll_date).performClick();
        popup().getContentView().findViewById(com.velriria.horoysdk.framework.R.id.btn_ok).performClick();
        assertToast(send, "请输入名字");
        type(invite, R.id.invite_visitors_name, "李四");
        // Seven digits are too few for a mobile number and must draw the phone error toast.
        type(invite, R.id.invite_visitors_phone, "1380000");
        assertToast(send, "手机号码输入错误");

        ReportRepairActivity report = tile(main, R.id.gv_home_func, "报事报修");
        // The address is loaded after the form opens; tapping submit before that would test the
        // loading state instead of the empty content.
        waitFor(() -> !text(report, R.id.report_address).isEmpty());
        assertToast(report.titleView.tvRight, "请输入报事内容");

        ApplyReleaseActivity form = openApply(passes(main));
        assertToast(form.findViewById(R.id.apply_button), "请选择时间!");
        form.findViewById(R.id.ll_time).performClick();
        popup().getContentView().findViewById(com.velriria.horoysdk.framework.R.id.btn_ok).performClick();
        // A goods row is added empty, so the next submit must fail on the missing item name.
        form.findViewById(R.id.apply_release_add).performClick();
        settle();
        assertToast(form.findViewById(R.id.apply_button), "放行物品名字不能为空");
        // `findViewById` returns the first match in the form, which here is the only goods row.
        type(form, R.id.apply_select_type, "样品");
        // a second row, then the first withdrawn: the remaining row shows its own name
        form.findViewById(R.id.apply_release_add).performClick();
        settle();
        // Each goods row is a child of `apply_release_list` holding its own `apply_select_type`
        // and `apply_cancel`.
        ViewGroup goods = form.findViewById(R.id.apply_release_list);
        ((EditText) goods.getChildAt(1).findViewById(R.id.apply_select_type)).setText("配件");
        goods.getChildAt(0).findViewById(R.id.apply_cancel).performClick();
        settle();
        // After the first row is removed, `text` again finds the first match, which must now be
        // the second row's name and not the removed one's.
        assertEquals("配件", text(form, R.id.apply_select_type));
        assertToast(form.findViewById(R.id.apply_button), "至少上传一张放行物品图片,请选择图片");

        // A form that sent its data would finish, so none finishing means none of the three
        // submitted.
        assertFalse(invite.isFinishing() || report.isFinishing() || form.isFinishing());
    }

    @Test
    public void passActionsFollowStatusAndRole() throws Exception {
        member(OWNER, "C009", "01");
        member("13900100051", "C009", "02");
        Activity mine = passes(home());
        apply(openApply(mine));
        waitFor(() -> row(mine, "若溪贸易有限公司") != null);
        // Before approval the pass cannot be used: the tap must show a toast and must start no
        // activity.
        tap(row(mine, "若溪贸易有限公司").findViewById(R.id.article_use_immediately));
        assertEquals("您的放行条暂时不可用！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mine).getNextStartedActivity());

        as(OWNER);
        Activity owners = passes(home());
        waitFor(() -> row(owners, "若溪贸易有限公司") != null);
        ApplyReleaseDetailsActivity review = details(owners);
        // The contact sees no withdraw button on another member's pass.
        assertEquals(View.GONE, review.findViewById(R.id.apply_button).getVisibility());
        review.findViewById(R.id.apply_not_through).performClick();
        waitFor(review::isFinishing);
        // After a refusal the pass is no longer pending, so even the contact gets no approve or
        // refuse controls.
        assertEquals(View.GONE, details(owners).findViewById(R.id.adopt_lyout).getVisibility());

        as("13900100051");
        Activity again = passes(home());
        waitFor(() -> row(again, "若溪贸易有限公司") != null);
        ApplyReleaseDetailsActivity refused = details(again);
        // The applicant sees the refusal in the remarks, and with the status settled neither
        // withdraw nor review controls remain.
        assertEquals("拒绝放行", text(refused, R.id.release_details_remarks));
        assertEquals(View.GONE, refused.findViewById(R.id.apply_button).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.adopt_lyout).getVisibility());
    }

    // ---- helpers

    /** Logs the user in, bound to the company (C004 never gets a contact; in C009 OWNER is one and approves). */
    private static void member(String mobile, String company, String relation) {
        as(mobile);
        // The display name comes from the mobile's digits after the seventh: "13900100033" gives
        // "用户0033", which `findEmployee` later searches for.
        String name = "用户" + mobile.substring(7);
        IdentifyResult r = await(new Done<IdentifyResult>() { }, cb -> SmartDutyApi.identify(null, mobile, name, company, "", "", "P001", "", relation, cb));
        // Code 10000 with any other description means the binding waits for review, so the contact
        // approves it with status "02" and the original user is logged back in.
        if (r.code == 10000 && !r.desc.equals("认证成功")) {
            as(OWNER);
            DetailListResponse staff = await(new Done<DetailListResponse>() { }, cb -> SmartDutyApi.findEmployee(null, company, name, cb));
            assertEquals(staff.desc, 10000, staff.code);
            await(new Done<BaseResponse>() { }, cb -> SmartDutyApi.reviewHouse(null, staff.getResult().get(0).getUserHouseId(), "02", cb));
            as(mobile);
        } else {
            // Otherwise the identify call must have succeeded outright, or the user was already
            // bound by an earlier test, which "已提交过" reports.
            assertTrue(r.desc, r.code == 10000 || r.desc.contains("已提交过"));
        }
    }

    /** Logs out whoever is in, then logs the user in. */
    private static void as(String mobile) {
        // Clearing the login data first makes sure that no session of the previous user is left
        // over for the new login.
        LoginManager.getInstance().clearLoginData();
        login(mobile);
    }

    private static MainActivity home() {
        // `setup()` runs the whole lifecycle up to resume; the grid is then polled, because its
        // tiles arrive after the activity is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((AdapterView<?>) main.findViewById(R.id.gv_home_func)).getCount() > 0);
        return main;
    }

    /** Clicks the function tile with the given name in a grid of the main screen and opens what it starts. */
    private static <T extends Activity> T tile(Activity main, int grid, String name) {
        AdapterView<?> gv = main.findViewById(grid);
        // Only laid-out children are searched, so the tile must be on screen; its position doubles
        // as the item id in the click.
        for (int i = 0; i < gv.getCount(); i++) {
            View v = gv.getChildAt(i);
            if (texts(v).contains(name)) {
                gv.performItemClick(v, i, i);
                return start(next());
            }
        }
        // The failure lists all texts in the grid, which shows which tiles were present.
        throw new AssertionError("no tile " + name + " in " + texts(gv));
    }

    /** The release-pass list, opened from its tile on the service tab. */
    private static Activity passes(MainActivity main) {
        // The release tile is on the service tab, whose grid fills only after the tab is selected.
        main.findViewById(R.id.btn_service).performClick();
        waitFor(() -> ((AdapterView<?>) main.findViewById(R.id.corporate_gv)).getCount() > 0);
        return tile(main, R.id.corporate_gv, "物品放行");
    }

    private static ApplyReleaseActivity openApply(Activity list) {
        list.findViewById(R.id.rl_header).performClick();
        return start(next());
    }

    /** Adds one goods row named from the category wheel, today's date and a photo, then submits. */
    private static void apply(ApplyReleaseActivity form) throws Exception {
        // Adding a row before the address is known would submit against the park's default
        // address.
        waitFor(() -> text(form, R.id.apply_address).endsWith("有限公司")); // the user's company, not the park's default
        form.findViewById(R.id.apply_release_add).performClick();
        settle();
        form.findViewById(R.id.apply_add_image).performClick();
        // Confirming the category wheel with `btn_done` takes its preset entry, which must be
        // "电脑"; `details` later looks for that same name.
        popup().getContentView().findViewById(com.velriria.horoysdk.framework.R.id.btn_done).performClick();
        assertEquals("电脑", text(form, R.id.apply_select_type));
        form.findViewById(R.id.ll_time).performClick();
        // The date popup's `btn_ok` confirms the preset date, which is today.
        popup().getContentView().findViewById(com.velriria.horoysdk.framework.R.id.btn_ok).performClick();
        pickPhoto(form, "goods.jpg");
        form.findViewById(R.id.apply_button).performClick();
        // The form finishes only after the server accepted the pass, so returning from here means
        // the pass exists.
        waitFor(form::isFinishing);
    }

    /** Taps 查看详情 on the first pass of the list and waits for the details and the audit record. */
    private static ApplyReleaseDetailsActivity details(Activity list) {
        // Every pass row contains "的物品放行条", so this picks the first visible pass row in view
        // order.
        tap(row(list, "的物品放行条").findViewById(R.id.article_see_details));
        ApplyReleaseDetailsActivity d = start(next());
        // The remarks come from the audit record and the address from the pass itself; both must
        // be filled before the screen is checked.
        waitFor(() -> !text(d, R.id.release_details_remarks).isEmpty() && !text(d, R.id.apply_address).isEmpty());
        assertTrue(texts(root(d)).contains("电脑"));
        return d;
    }

    /** Fills the repair form with a photo, submits and picks the first type; waits until the screen closes. */
    private static void reportRepair(ReportRepairActivity form, String content) throws Exception {
        // Waits for the user's company to be shown as the address, which the list rows later
        // repeat.
        waitFor(() -> text(form, R.id.report_address).equals("知行物流有限公司"));
        type(form, R.id.report_repair_et, content);
        pickPhoto(form, "leak.jpg");
        form.titleView.tvRight.performClick();
        // The submit click opens a type dialog; choosing "水电维修" is what sends the report.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "水电维修");
        waitFor(form::isFinishing);
    }

    private static MineReportActivity myReports(MainActivity main) {
        main.findViewById(R.id.btn_mine).performClick();
        // `settle` lets the mine tab be shown before its `mine_report` entry is clicked.
        settle();
        main.findViewById(R.id.mine_report).performClick();
        return start(next());
    }

    /** Picks one photo through the view's picker: a real image file written to the device's storage comes back as the album's result. */
    private static void pickPhoto(Activity a, String name) throws Exception {
        RecyclerView grid = a.findViewById(R.id.pick_photo_view);
        // The last adapter position holds the add cell, after any photos already picked.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.tv_pick_photo_add).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        // The album intent is removed from the activities started for result, so its request can
        // be answered below.
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        // The same start is also recorded as a plain started activity; removing it keeps later
        // reads of started activities from returning the album.
        shadowOf(a).getNextStartedActivity();
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        // A real 64 by 48 RGB JPEG is written to disk, so the view can decode the file at the
        // returned path.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        // The album answers with `RESULT_OK` and the file paths under "EXTRA_RESULT_DATA",
        // delivered to the request the album was started with.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_DATA", paths));
        settle();
    }

    /** The row of the activity's list that shows the text, or null. */
    private static View row(Activity a, String s) {
        // Each call settles first, so a `waitFor` that polls this method sees list updates as they
        // happen.
        settle();
        for (RecyclerView rv : find(root(a), RecyclerView.class)) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                // Only rows with a visible on-screen rectangle count, so rows that are laid out
                // but scrolled away are skipped; the first match in tree order wins.
                if (rv.getChildAt(i).getGlobalVisibleRect(new Rect()) && texts(rv.getChildAt(i)).contains(s)) {
                    return rv.getChildAt(i);
                }
            }
        }
        // Returns null instead of failing, so callers can poll until the row appears.
        return null;
    }

    /**
     * Collects `v` and all of its descendants of the given type, depth first with parents before
     * children, `v` itself included when it matches.
     */
    private static <V extends View> List<V> find(View v, Class<V> type) {
        List<V> list = new ArrayList<>();
        if (type.isInstance(v)) {
            list.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                list.addAll(find(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return list;
    }

    /**
     * Clicks the first `TextView` under `v` whose whole text equals `s`, or its nearest clickable
     * ancestor when the text itself does not take clicks.
     */
    private static void clickText(View v, String s) {
        for (TextView t : find(v, TextView.class)) {
            if (t.getText().toString().equals(s)) {
                View c = t;
                while (!c.isClickable() && c.getParent() instanceof View) {
                    c = (View) c.getParent();
                }
                c.performClick();
                // Runs the main looper one second ahead, so delayed posts caused by the click,
                // such as tab page switches, take place.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                for (ViewPager p : find(v.getRootView(), ViewPager.class)) {
                    p.computeScroll(); // the frame that ends a page scroll (nothing is drawn here)
                }
                settle();
                return;
            }
        }
        // The failure message lists the texts that were found, which shows what the screen
        // offered.
        throw new AssertionError("no " + s + " in " + texts(v));
    }

    private static View root(Activity a) {
        // The decor view holds the whole window, title bar included, so text searches from it
        // cover everything the activity shows.
        return a.getWindow().getDecorView();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Clicks the view and checks the toast it shows. */
    private static void assertToast(View v, String expected) {
        // Settling after the click lets a toast posted by the click become the latest one before
        // it is read.
        v.performClick();
        settle();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static PopupWindow popup() {
        // Popups are tracked by the application shadow, so this returns the date or category wheel
        // that the last click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
