/*
 * Robolectric tests of service rules built on the ServiceJobsTest helpers. They cover tile routing
 * with and without a company binding, a project switch that reloads the catalogue, and the
 * meeting-room slot bar with its booked ranges. They also check that a cancelled booking refuses
 * further cancels and hides its actions. The slot bar is driven by synthetic touch events from
 * drag, which maps mark indexes to x positions.
 */
package com.velriria.smartduty.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.MeetingRoomOrderActivity;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.fragment.ArticleReleaseListFragment;
import com.velriria.smartduty.fragment.PartyBuildListFragment;
import com.velriria.smartduty.routing.SchemeRouter;
import com.velriria.smartduty.view.RangeSeekbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velriria.smartduty.jobs.ServiceJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceRulesTest extends AppTestBase {

    /** Tiles: no screen without a company binding; web links, the joined identities, and the "in development" rest. */
    @Test
    public void tileRouting() {
        // Without a binding, the visitor tile shows the not-yet-verified dialog and starts no
        // screen.
        MainActivity a = services("13900090011", false);
        tile(a, "访客邀请");
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
        settle();
        assertNotNull(dialog("您还没有认证,请先认证！"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A second user, this one bound, is used for the tiles that do open screens.
        a = services("13900090012", true);
        RecyclerView grid = a.findViewById(R.id.rcv_main);
        assertEquals("园区介绍\n", texts(grid.findViewHolderForAdapterPosition(7).itemView));
        grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.iv_main).performClick();
        Activity web = start(next());
        assertTrue(fragment(web) instanceof BaseWebFragment);
        // The web screen receives the article's URL, built on the test server's base URL.
        assertEquals(server.baseUrl() + "sdhome/art/artDetail.do?shareType=horoy_share&id=3", fragment(web).getArguments().getString("EXTRA_URL"));
        tile(a, "物品放行");
        assertTrue(fragment(start(next())) instanceof ArticleReleaseListFragment);
        grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_main).performClick();
        assertTrue(fragment(start(next())) instanceof PartyBuildListFragment);
        // A route name with no page behind it shows the in-development toast and starts no
        // activity.
        new SchemeRouter().dispatchPage(a, null, "sdhomeParking");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("此功能正在开发中，敬请期待~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Switching the project reloads the catalogue with that project's tiles. */
    @Test
    public void projectSwitchReloadsCatalogue() {
        MainActivity a = services("13900090015", false);
        RecyclerView grid = a.findViewById(R.id.rcv_main);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Project P002 has seven catalogue items and no park introduction tile.
        ProjectManager.getInstance().selectProject("P002");
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        assertFalse(texts(grid).contains("园区介绍"));
    }

    /** The slot bar: half-hour marks over the opening hours, booked ranges blocked, a full day leaves no time to book. */
    @Test
    public void slotBarBlocksBookedRanges() {
        Activity list = roomList("13900090013");
        MeetingRoomOrderActivity order = openRoom(list, "A座302洽谈室");
        // Index 5 is five days ahead, a day the other tests never book, so the room starts free.
        pickDay(order, 5);
        // The untouched bar selects the first half hour, 09:00 to 09:30.
        assertEquals("09:00-09:30（共0.5个小时）", text(order, R.id.boardroom_details_time));
        // The finger lands on mark 1, where the end thumb sits at 09:30, and drags it to mark 3,
        // which is 10:30, giving 1.5 hours.
        drag(order, 1, 3);
        assertEquals("09:00-10:30（共1.5个小时）", text(order, R.id.boardroom_details_time));
        book(order, -1, "晨会");

        order = openRoom(list, "A座302洽谈室");
        pickDay(order, 5);
        // After 09:00 to 10:30 is booked, the default selection starts at the first free mark, 3.
        assertEquals("10:30-11:00（共0.5个小时）", text(order, R.id.boardroom_details_time));
        // Dragging the start thumb back to mark 0 would overlap the booked range, so the selection
        // does not move.
        drag(order, 3, 0);
        assertEquals("10:30-11:00（共0.5个小时）", text(order, R.id.boardroom_details_time));
        drag(order, 4, 18);
        // Moving the end thumb to mark 18 gives 18:00, so 10:30 to 18:00 is 7.5 hours.
        assertEquals("10:30-18:00（共7.5个小时）", text(order, R.id.boardroom_details_time));
        book(order, -1, "全天培训");

        order = openRoom(list, "A座302洽谈室");
        pickDay(order, 5);
        // With the whole 09:00 to 18:00 span booked, no slot is left and the bar shows a
        // zero-length range.
        assertEquals("09:00-09:00（共0.0个小时）", text(order, R.id.boardroom_details_time));
        ((EditText) order.findViewById(R.id.boardroom_details_theme)).setText("加会");
        clickText(order.getWindow().getDecorView(), "立即预订");
        // A zero-length booking is refused with a toast, even with a subject typed.
        assertEquals("会议时长需要大于0小时", ShadowToast.getTextOfLatestToast());
        pickDay(order, 6);
        // Day 6 is still free, so the default half hour comes back.
        assertEquals("09:00-09:30（共0.5个小时）", text(order, R.id.boardroom_details_time));
        ((EditText) order.findViewById(R.id.boardroom_details_theme)).setText("");
        clickText(order.getWindow().getDecorView(), "立即预订");
        // An empty subject is refused in turn.
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());
        // Neither refused submit started the success screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A cancelled booking: no cancel, no elevator, and a second cancel from an open detail is refused. */
    @Test
    public void cancelledBookingOffersNothingMore() {
        Activity list = roomList("13900090014");
        Activity success = book(openRoom(list, "B座多功能厅"), 1, "年会彩排");
        success.findViewById(R.id.btn_check_order).performClick();
        // The first detail stays open while the same booking is cancelled from a second one.
        Activity first = start(next());
        waitFor(() -> text(first, R.id.tv_status).equals("待开始"));
        Activity index = myBookings();
        RecyclerView all = tab(index, 0);
        waitText(all, "年会彩排");
        tap(all, position(all, "年会彩排"), 0);
        Activity second = start(next());
        waitFor(() -> text(second, R.id.tv_status).equals("待开始"));
        second.findViewById(R.id.btn_cancel).performClick();
        confirm("取消会议室预定？", "取消");
        waitFor(second::isFinishing);

        first.findViewById(R.id.btn_cancel).performClick();
        confirm("取消会议室预定？", "取消");
        // The first detail still offers cancel, but the server refuses a second cancel with a
        // toast, and the screen stays open.
        waitFor(() -> "会议已开始或已取消，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.isFinishing());

        tap(all, position(all, "年会彩排"), 0);
        Activity cancelled = start(next());
        waitFor(() -> text(cancelled, R.id.tv_status).equals("已取消"));
        // Reopened after cancelling, the detail hides its bottom actions and the position line,
        // and the unit can no longer be picked.
        assertFalse(cancelled.findViewById(R.id.rl_bottom).isShown());
        assertFalse(cancelled.findViewById(R.id.tv_cur_position).isShown());
        assertFalse(cancelled.findViewById(R.id.tv_unit).isClickable());
    }

    /** Drags the slot bar from one mark to another, as a finger would. */
    private static void drag(Activity order, int from, int to) {
        RangeSeekbar bar = order.findViewById(R.id.seekbar);
        // 19 marks make 18 half-hour steps, so mark 0 is 09:00 and mark 18 is 18:00, the range the
        // assertions above rely on.
        int inset = DensityUtils.dp2px(20), marks = 19;
        // The touch height is set 14 dp below the top padding, at the thumbs' row.
        float y = bar.getPaddingTop() + DensityUtils.dp2px(14);
        long t = SystemClock.uptimeMillis();
        // Down on the start mark, then move and up on the target mark, so the thumb under the
        // finger is dragged.
        int[][] moves = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (int[] m : moves) {
            // Marks are spread evenly between the 20 dp insets: mark 0 sits at the left inset and
            // mark 18 at the bar width minus the inset.
            float x = inset + m[1] * (bar.getWidth() - 2f * inset) / (marks - 1);
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, y, 0));
        }
    }
}
