/*
 * Robolectric end-to-end tests for the services tab and meeting-room booking. They cover the
 * catalogue layout, tile routing through the auth check, the room list filters, booking, the
 * my-bookings tabs, sharing and cancelling from the detail, and the elevator and gate QR codes. A
 * test logs in, optionally binds the user to a company, and opens screens through services,
 * roomList, openRoom and book in that order. Each new screen is taken up with start(next()) right
 * after the click that launches it. The static helpers at the end are shared with
 * ServiceRulesTest; after a click they settle or wait so asynchronous loads finish before
 * asserting.
 */
package com.velriria.smartduty.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.MeetingRoomOrderActivity;
import com.velriria.smartduty.adapter.CategoryAdapter;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.fragment.MeetingRoomListFragment;
import com.velriria.smartduty.fragment.MeetingRoomOrderSuccessFragment;
import com.velriria.smartduty.fragment.MyMeetingRoomIndexFragment;
import com.velriria.smartduty.fragment.MyVisitorListFragment;
import com.velriria.smartduty.model.BookingDetailResponse;
import com.velriria.smartduty.model.IdentifyResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceJobsTest extends AppTestBase {
    /** Job 23: top tiles, category tabs and the grouped grid, tabs and grid following each other. */
    @Test
    public void catalogueShowsTopTilesAndGroupedGridInStepWithTabs() {
        // Passing false skips the company binding; the catalogue loads without it.
        MainActivity a = services("13900090001", false);
        assertEquals("报事报修\n会议室预订\n访客邀请\n物品放行\n", texts(a.findViewById(R.id.corporate_gv)));
        RecyclerView tabs = a.findViewById(R.id.rcv_left), grid = a.findViewById(R.id.rcv_main);
        assertEquals("办公服务\n园区生活\n", texts(tabs));
        // Each category tab is 44 dp high, measured in pixels through DensityUtils.
        assertEquals(DensityUtils.dp2px(44), tabs.getHeight());
        // The grid mixes headers and tiles: position 5 is the second category's header and
        // position 6 is its first tile.
        assertEquals(8, grid.getAdapter().getItemCount());
        // The header's collected text ends in a newline, so it is trimmed before comparing.
        assertEquals("园区生活", texts(grid.findViewHolderForAdapterPosition(5).itemView).trim());
        assertEquals("党群服务\n", texts(grid.findViewHolderForAdapterPosition(6).itemView));

        // Clicking the second tab scrolls the grid so that header 5 becomes the first visible row,
        // and selects tab 1.
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(5, ((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(1, ((CategoryAdapter) tabs.getAdapter()).getSelectedIndex());
        // Scrolling far past the top brings the first category back into view, and the tab
        // selection follows back to 0.
        grid.scrollBy(0, -10000);
        settle();
        assertEquals(0, ((CategoryAdapter) tabs.getAdapter()).getSelectedIndex());
        // Scrolling by the header's top plus one pixel moves header 5 just past the top edge,
        // which is enough for the tabs to switch to 1.
        grid.scrollBy(0, grid.findViewHolderForAdapterPosition(5).itemView.getTop() + 1);
        settle();
        assertEquals(1, ((CategoryAdapter) tabs.getAdapter()).getSelectedIndex());
    }

    /** Job 24: a top tile and a category tile open their screens once the auth check passes. */
    @Test
    public void tilesOpenTheirScreensThroughTheAuthCheck() {
        // Passing true binds the user as an employee, so the auth check lets the tiles open their
        // screens.
        MainActivity a = services("13900090002", true);
        tile(a, "会议室预订");
        assertTrue(fragment(start(next())) instanceof MeetingRoomListFragment);
        RecyclerView grid = a.findViewById(R.id.rcv_main);
        // The click goes to the tile's image view inside the row, not to the row itself.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_main).performClick();
        assertTrue(fragment(start(next())) instanceof MyVisitorListFragment);
    }

    /** Job 25: the room list with its type, time and capacity filters. */
    @Test
    public void findRoomWithTypeTimeAndCapacityFilters() {
        Activity list = roomList("13900090003");
        RecyclerView rv = list.findViewById(R.id.rcv_base_list_fragment);
        // With no filters, the list shows each room's name, type, capacity and facilities in this
        // order.
        waitText(rv, "A座801会议室\n普通会议室\n可容纳12人\n投影仪\n白板\n视频会议\nA座302洽谈室\n");
        assertTrue(texts(rv).contains("B座多功能厅") && !texts(rv).contains("1号楼501会议室"));
        list.findViewById(R.id.fl_people_num).performClick();
        // A capacity of more than 100 removes the 12-person room, while the multi-purpose hall
        // stays.
        pick("100人以上");
        waitFor(() -> !texts(rv).contains("A座801会议室"));
        assertTrue(texts(rv).contains("B座多功能厅"));
        list.findViewById(R.id.fl_people_num).performClick();
        // Choosing no limit restores the full list.
        pick("不限");
        waitFor(() -> texts(rv).contains("A座801会议室"));

        list.findViewById(R.id.fl_type).performClick();
        pick("多功能厅");
        waitFor(() -> !texts(rv).contains("A座801会议室"));
        list.findViewById(R.id.fl_type).performClick();
        pick("普通会议室");
        waitFor(() -> texts(rv).contains("A座302洽谈室"));
        list.findViewById(R.id.fl_people_num).performClick();
        // The 10 to 20 capacity range removes the meeting room that the type filter had just
        // shown.
        pick("10人-20人");
        waitFor(() -> !texts(rv).contains("A座302洽谈室"));
        String tomorrow = day(1);
        list.findViewById(R.id.fl_time).performClick();
        pick(tomorrow);
        settle();
        // The header shows the three chosen filters in the order type, date, capacity.
        assertEquals("普通会议室\n" + tomorrow + "\n10人-20人\n", texts(list.findViewById(R.id.rl_header)));
        assertTrue(texts(rv).contains("A座801会议室") && !texts(rv).contains("B座多功能厅"));

        // booked through its opening hours (08:00-22:00) six days ahead, the room is left out on that day
        assertEquals(10000, await(new Done<BookingDetailResponse>() { },
                d -> SmartDutyApi.saveMeetingBook(null, "1", "张三", day(6) + " 08:00", day(6) + " 22:00", "全天培训", "P001", d)).code);
        list.findViewById(R.id.fl_time).performClick();
        pick(day(6));
        // The list reloads asynchronously, so the test waits until the room fully booked on that
        // day drops out.
        waitFor(() -> !texts(rv).contains("A座801会议室"));
    }

    /** Job 26: the booking screen (banner, facilities, date strip, slot bar, subject), the XML submit and the success screen. */
    @Test
    public void bookRoomForTomorrowAndSeeTheOrder() {
        Activity list = roomList("13900090004");
        MeetingRoomOrderActivity order = openRoom(list, "A座801会议室");
        // Two child views in the indicator correspond to the room's two banner pictures.
        assertEquals(2, ((ViewGroup) order.findViewById(R.id.circleIndicator)).getChildCount());
        assertEquals("投影仪\n白板\n视频会议\n", texts(order.findViewById(R.id.boardroom_details_gv)));
        assertEquals("可容纳12人 （40㎡）", text(order, R.id.boardroom_details_people_number));
        assertEquals("普通会议室", text(order, R.id.boardroom_details_type));
        RecyclerView dates = order.findViewById(R.id.rcv_left);
        // The date strip offers seven days, and position 0 is labelled as today.
        assertEquals(7, dates.getAdapter().getItemCount());
        assertEquals("今天", texts(dates.findViewHolderForAdapterPosition(0).itemView).trim());

        // Day index 1 is tomorrow; the slot bar is left untouched, so the default half hour is
        // booked.
        Activity success = book(order, 1, "季度评审会");
        assertEquals("预约成功", text(success, R.id.tv_title));
        success.findViewById(R.id.btn_check_order).performClick();
        Activity detail = start(next());
        waitFor(() -> text(detail, R.id.tv_meeting_subject).equals("季度评审会"));
        assertEquals("A座801会议室", text(detail, R.id.tv_room_name));
        // The detail shows the booked date, the first half hour after the room opens, and its
        // length in hours.
        assertEquals(day(1) + " 08:00-08:30 (0.5小时)", text(detail, R.id.tv_time));
    }

    /** Job 27: my bookings from Mine, the three tabs, and cancelling from the list. */
    @Test
    public void myBookingsTabsAndCancel() {
        Activity list = roomList("13900090005");
        // The booking is made two days ahead, so it must count as upcoming and not as ended.
        book(openRoom(list, "A座801会议室"), 2, "周会");
        Activity index = myBookings();
        assertTrue(texts(index.findViewById(R.id.indicator)).startsWith("全部\n待开始\n已结束\n"));
        // The ended tab is opened before the others and must not list the new booking.
        RecyclerView ended = tab(index, 2);
        assertFalse(texts(ended).contains("周会"));
        RecyclerView coming = tab(index, 1);
        waitFor(() -> texts(coming).contains("周会\n"));
        RecyclerView all = tab(index, 0);
        // The list writes dates with slashes, so the dashes of the ISO date from day are replaced
        // before matching.
        waitText(all, "A座801会议室\n待开始\n周会\n" + day(2).replace('-', '/') + " 08:00-08:30 (0.5小时)\n会议开始前可取消预定\n取消预定\n");

        // The cancel button inside the row is tapped, not the row, and the confirm dialog then has
        // to be accepted.
        tap(all, position(all, "周会"), R.id.btn_cancel);
        confirm("取消会议室预定？", "取消");
        // The row stays in the full list, but its status changes to cancelled and its cancel line
        // disappears.
        waitText(all, "A座801会议室\n已取消\n周会\n" + day(2).replace('-', '/') + " 08:00-08:30 (0.5小时)\n");
        assertFalse(texts(all).contains("取消预定"));
        // The upcoming tab drops the booking once its list reloads.
        waitFor(() -> !texts(coming).contains("周会"));
    }

    /** Job 28: the booking detail opened from my bookings, its share board and cancel. */
    @Test
    public void bookingDetailSharesAndCancels() {
        Activity list = roomList("13900090006");
        book(openRoom(list, "A座801会议室"), 3, "客户来访");
        Activity index = myBookings();
        RecyclerView all = tab(index, 0);
        waitFor(() -> texts(all).contains("客户来访"));
        // Tapping the row itself (0 instead of a view id) opens the booking detail.
        tap(all, position(all, "客户来访"), 0);
        Activity detail = start(next());
        waitFor(() -> text(detail, R.id.tv_status).equals("待开始"));
        assertEquals("客户来访", text(detail, R.id.tv_meeting_subject));
        detail.findViewById(R.id.iv_title_right).performClick();
        settle();
        ((android.app.AlertDialog) dialog("分享到")).getListView().performItemClick(null, 1, 1);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shared text carries the booking's share link path with its id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("sdhome/meeting/share.do?id="));

        detail.findViewById(R.id.btn_cancel).performClick();
        confirm("取消会议室预定？", "取消");
        // Cancelling from the detail closes it, and the list behind it then shows the booking as
        // cancelled.
        waitFor(detail::isFinishing);
        waitFor(() -> texts(all).contains("已取消"));
    }

    /** Job 29: from another unit a gate QR (reopened with its button); within the unit the elevator comes, with a 60 s lock. */
    @Test
    public void elevatorCallGivesGateQr() {
        Activity list = roomList("13900090007");
        Activity success = book(openRoom(list, "A座801会议室"), 4, "培训");
        success.findViewById(R.id.btn_check_order).performClick();
        Activity detail = start(next());
        waitFor(() -> text(detail, R.id.tv_status).equals("待开始"));
        // Before any unit is chosen, the unit field shows a placeholder.
        assertEquals("？座", text(detail, R.id.tv_unit));
        pickUnit(detail, "B座", "3");
        assertEquals("B座", text(detail, R.id.tv_unit));
        assertEquals("3层", text(detail, R.id.tv_floor));
        // The booked room is in building A, so confirming from building B produces a gate QR for A
        // and reveals the QR button.
        detail.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> detail.findViewById(R.id.btn_qr_code).isShown());
        android.app.Dialog gate = dialog("请使用二维码扫码A座闸机门禁");
        assertNotNull(((android.widget.ImageView) gate.findViewById(R.id.iv_qr_code)).getDrawable());
        gate.dismiss();
        settle();
        detail.findViewById(R.id.btn_qr_code).performClick();
        // Reopening through the button shows the elevator QR for the unit and floor that were
        // picked.
        dialog("请使用二维码扫描B座3层电梯门禁").dismiss();

        // Within the room's own unit the elevator is called instead of showing a QR code.
        pickUnit(detail, "A座", "1");
        detail.findViewById(R.id.btn_ok).performClick();
        // The confirm button turns unclickable while the 60-second lock runs.
        waitFor(() -> !detail.findViewById(R.id.btn_ok).isClickable());
        assertNotNull(dialog("派梯成功"));
        // Advancing the main looper 61 seconds, one past the lock, restores the label and makes
        // the button clickable again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("确定", text(detail, R.id.btn_ok));
        assertTrue(detail.findViewById(R.id.btn_ok).isClickable());
    }

    /** Picks the current unit and floor in the wheel picker, as a person would, and confirms. */
    static void pickUnit(Activity detail, String unit, String floor) {
        detail.findViewById(R.id.tv_unit).performClick();
        settle();
        // The wheel picker opens as the most recent popup window of the application.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.velriria.horoysdk.framework.view.wheelview.views.ThreeWheelView) picker.findViewById(R.id.three_wheel_view)).selectByName(unit, floor, "");
        picker.findViewById(R.id.btn_done).performClick();
        settle();
    }

    // ---- helpers (also used by ServiceRulesTest)

    /** Logs in (and binds the user to a company as an employee, so tiles pass the auth check), then opens the services tab. */
    static MainActivity services(String mobile, boolean member) {
        login(mobile);
        if (member) {
            // The employee name takes the mobile number from index 7 on, so an 11-digit number
            // gives its last four digits; the call must report success before the tab opens.
            assertEquals("认证成功", await(new Done<IdentifyResult>() { },
                    d -> SmartDutyApi.identify(null, mobile, "员工" + mobile.substring(7), "C001", "", "", "P001", "", "02", d)).getResult());
        }
        MainActivity a = start(MainActivity.class);
        a.findViewById(R.id.btn_service).performClick();
        // Rows in the grid mean the catalogue has arrived, so callers can assert on it right away.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rcv_main)).getChildCount() > 0);
        return a;
    }

    /** Taps the top tile with the name. */
    static void tile(MainActivity a, String name) {
        // Only laid-out children are searched, and each child index is used as the item position,
        // which matches while the grid shows its items from the first one.
        GridView top = a.findViewById(R.id.corporate_gv);
        for (int i = 0; i < top.getChildCount(); i++) {
            if (texts(top.getChildAt(i)).contains(name)) {
                top.performItemClick(top.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        // No visible tile carries the name, so the test fails with that name as its message.
        throw new AssertionError(name);
    }

    static Activity roomList(String mobile) {
        // The user is bound as an employee here, so the booking tile passes the auth check.
        tile(services(mobile, true), "会议室预订");
        Activity list = start(next());
        // The list is ready once some row text contains a building A room.
        waitFor(() -> texts(list.findViewById(R.id.rcv_base_list_fragment)).contains("A座"));
        return list;
    }

    static MeetingRoomOrderActivity openRoom(Activity list, String room) {
        RecyclerView rv = list.findViewById(R.id.rcv_base_list_fragment);
        tap(rv, position(rv, room), 0);
        MeetingRoomOrderActivity order = start(next());
        // The time label gets its dash once the room's slot range has loaded, so later reads of
        // the label see real times.
        waitFor(() -> text(order, R.id.boardroom_details_time).contains("-"));
        return order;
    }

    /** Picks the day in the date strip (-1: keep), types the subject, submits, and returns the success screen. */
    static Activity book(MeetingRoomOrderActivity order, int dayIndex, String subject) {
        // Passing -1 keeps the date already chosen, which lets a test drag the slot bar first and
        // then book.
        if (dayIndex >= 0) {
            pickDay(order, dayIndex);
        }
        ((EditText) order.findViewById(R.id.boardroom_details_theme)).setText(subject);
        // The submit button is found by its text inside the window, not by an id.
        clickText(order.getWindow().getDecorView(), "立即预订");
        Activity success = start(next());
        assertTrue(fragment(success) instanceof MeetingRoomOrderSuccessFragment);
        return success;
    }

    static void pickDay(MeetingRoomOrderActivity order, int dayIndex) {
        RecyclerView dates = order.findViewById(R.id.rcv_left);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the strip is scrolled and the looper idled first.
        dates.scrollToPosition(dayIndex);
        ShadowLooper.idleMainLooper();
        dates.findViewHolderForAdapterPosition(dayIndex).itemView.performClick();
        // Wait until the date label shows the chosen day, converted from day's yyyy-MM-dd to the
        // CN_MM_DD pattern.
        waitFor(() -> text(order, R.id.boardroom_details_date).equals(TimeUtils.formatTime(
                TimeUtils.parseTime(day(dayIndex), TimeUtils.DateFormatPattern.YYYY_MM_DD), TimeUtils.DateFormatPattern.CN_MM_DD)));
        settle();
    }

    static Activity myBookings() {
        // A fresh MainActivity is started, so this works whichever screen was in front before.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_mine).performClick();
        settle();
        main.findViewById(R.id.mine_meeting_room).performClick();
        Activity index = start(next());
        assertTrue(fragment(index) instanceof MyMeetingRoomIndexFragment);
        return index;
    }

    /** Selects the tab of my bookings and returns its list. */
    static RecyclerView tab(Activity index, int i) {
        ((ViewGroup) index.findViewById(R.id.indicator)).getChildAt(i).performClick();
        settle();
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the
        // position, which is how the tab's fragment is found.
        Fragment f = fragment(index).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
        return f.getView().findViewById(R.id.rcv_base_list_fragment);
    }

    static String day(int i) {
        // The date comes from the current system clock in yyyy-MM-dd form, so expected dates track
        // the day the test runs.
        return java.time.LocalDate.now().plusDays(i).toString();
    }

    static BaseFragment fragment(Activity a) {
        // The cast only works for screens hosted in OneFragmentActivity.
        return (BaseFragment) ((OneFragmentActivity) a).fragment;
    }

    /** Adapter position of the first row whose texts contain the text. */
    static int position(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling makes its holder exist before reading it;
            // positions that still have none are skipped.
            rv.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).contains(text)) {
                return i;
            }
        }
        // No row contains the text, so the test fails with the text as its message.
        throw new AssertionError(text);
    }

    /** Taps the entry with the text in the open selection popup. */
    static void pick(String text) {
        settle();
        // The selection popup is the most recent popup window, and its list has the id rcv.
        RecyclerView rv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rcv);
        tap(rv, position(rv, text), 0);
    }

    /** Waits until the view shows the text; on timeout tells what it shows. */
    static void waitText(View v, String text) {
        try {
            waitFor(() -> texts(v).contains(text));
        } catch (AssertionError e) {
            // On timeout this equality check fails on purpose, so the failure message shows what
            // the view actually held.
            assertEquals(text, texts(v));
        }
    }

    /** The showing dialog that holds the text. */
    static android.app.Dialog dialog(String text) {
        // The shown-dialogs list can still hold dismissed dialogs, hence the isShowing check.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // The text must be followed by a newline in the collected texts, so it has to match
            // the end of a view's text.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text + "\n")) {
                return d;
            }
        }
        throw new AssertionError(text);
    }

    /** Clicks the button of the showing dialog that holds the message. */
    static void confirm(String message, String button) {
        clickText(dialog(message).getWindow().getDecorView(), button);
    }

    static void clickText(View root, String text) {
        // Only a shown TextView whose whole text equals the label is clicked, so hidden views with
        // the same text are skipped.
        find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()).performClick();
        settle();
    }
}
