/*
 * Robolectric tests for the rules behind the community jobs, built from CommunityJobsTest's static
 * helpers: seed data through the API as other users, browse as one user, then check screens,
 * toasts and server state. They cover join reasons and refusals for private circles, comment
 * paging and reply nesting, author-only delete, and count updates that reach the circle screens.
 */
package com.velriria.smartduty.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.fragment.*;
import com.velriria.smartduty.model.Comment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.velriria.smartduty.jobs.CommunityJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The rules under the community jobs: private circles, comment paging and nesting, own-content actions, refresh events. */
@Config(qualifiers = "w360dp-h1800dp")
public class CommunityRulesTest extends AppTestBase {
    /**
     * Screens built by the shared open() are also recorded in CommunityJobsTest's static list, so
     * they must be torn down here too.
     */
    @After
    public void close() {
        closeScreens();
    }

    @Test
    public void privateCircleNeedsAReasonStaysPendingAndCanBeRefused() {
        user("13900129101");
        circle("密圈91", false);
        OneFragmentActivity l = allCircles(world("13900129102"));
        RecyclerView hot = search(l, "密圈91");
        tap(row(hot, "密圈91").findViewById(R.id.btn_concern));
        // Sending with an empty reason is refused with a toast, and the dialog stays open.
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入加入圈子的理由", getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) dialog().findViewById(R.id.et_reason)).setText("推荐");
        dialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> texts(row(hot, "密圈91")).contains("审核中"));
        // Once the request is pending, the private-circle hint is replaced by "审核中".
        assertFalse(texts(row(hot, "密圈91")).contains("私密圈子，关注需圈主审核"));
        // The last dialog is kept, so the check below can show that tapping the pending button
        // opens no new one.
        android.app.Dialog verify = ShadowDialog.getLatestDialog();
        tap(row(hot, "密圈91").findViewById(R.id.btn_concern));
        tap(row(hot, "密圈91").findViewById(R.id.tv_circle_name));
        assertSame(verify, ShadowDialog.getLatestDialog());
        assertEquals("请先关注圈子", getTextOfLatestToast());

        login("13900129101");
        OneFragmentActivity m = inbox(world(null));
        tab(m.getWindow().getDecorView(), 2);
        RecyclerView rv = list(frag(m, VerifyMsgListFragment.class));
        // btn_gray refuses the request; it asks for a reason and is confirmed with the positive
        // button.
        tap(row(rv, "推荐").findViewById(R.id.btn_gray));
        ((EditText) dialog().findViewById(R.id.et_reason)).setText("满了");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the refusal, the approve button is hidden and the row reads "不通过".
        waitFor(() -> !row(rv, "推荐").findViewById(R.id.btn_red).isShown());
        assertTrue(texts(row(rv, "推荐")).contains("不通过"));
    }

    @Test
    public void commentsPageByCursorAndARepliedReplyNestsUnderItsTopComment() {
        user("13900129201");
        post(1, "盖楼92", "", 0);
        int t = topic("盖楼92").topicId;
        user("13900129202");
        // Twelve comments are more than the first page of 10, so the list must load a second page.
        for (int i = 1; i <= 12; i++) {
            comment(t, null, "楼92-" + i);
        }
        login("13900129201");
        // The first top-level comment returned gets a reply from the post's author.
        comment(t, comments(t).get(0), "回一楼92");
        OneFragmentActivity d = detail(world(null), "盖楼92");
        RecyclerView rv = list(frag(d, TopicCommentListFragment.class));
        row(rv, "楼92-8");
        List<Comment> shown = ((BaseQuickAdapter<Comment, ?>) rv.getAdapter()).getData();
        assertEquals(10, shown.size());
        // Scrolling to position 10 triggers the next page, which must bring comments 11 and 12
        // without repeats, hence the distinct id count.
        rv.scrollToPosition(10);
        waitFor(() -> shown.size() == 12);
        assertEquals("楼92-12", shown.get(11).content);
        assertEquals(12, shown.stream().map(c -> c.commentId).distinct().count());
        rv.scrollToPosition(0);
        // The trailing newline tells 楼92-1 apart from 楼92-10, -11 and -12 in the row's text.
        tapReply(row(rv, "楼92-1\n"));
        EditText reply = d.findViewById(R.id.et_reply);
        assertEquals("回复 用户9201:", reply.getHint().toString());
        reply.setText("再回92");
        d.findViewById(R.id.btn_send).performClick();
        waitFor(() -> texts(row(rv, "楼92-1\n")).contains("用户9201 回复 用户9201: 再回92"));
        List<Comment> top = comments(t);
        assertEquals(12, top.size());
        // A reply to a reply is stored under the same top-level comment, so there are still 12 top
        // comments and the first has 2 replies.
        assertEquals(2, top.get(0).hryofficeTopicComments.size());
    }

    @Test
    public void onlyTheAuthorMayDeleteAndRepliesStayWithTheirCommentAfterADelete() {
        user("13900129301");
        post(1, "删93", "", 0);
        int t = topic("删93").topicId;
        user("13900129302");
        comment(t, null, "我评93");
        login("13900129301");
        comment(t, null, "作评93");
        comment(t, comments(t).get(1), "自答93");
        login("13900129302");
        comment(t, comments(t).get(0), "回我93");
        // world(null) keeps 13900129302 logged in, who did not write the post or 作评93.
        OneFragmentActivity d = detail(world(null), "删93");
        RecyclerView rv = list(frag(d, TopicCommentListFragment.class));
        assertFalse(row(rv, "作评93").findViewById(R.id.btn_delete).isShown());
        frag(d, TopicDetailFragment.class).titleView.ivTitleRight.performClick();
        frames();
        // The post's menu offers a non-author only favourite and share, with no delete.
        assertEquals("收 藏\n分 享\n", texts(popup()));

        tap(row(rv, "我评93").findViewById(R.id.btn_delete));
        click(dialog(), "确定");
        waitFor(() -> !texts(rv).contains("我评93"));
        // After a comment above is deleted, a reply still names its own target: 自答93 goes to
        // 用户9301.
        tapReply(row(rv, "自答93"));
        assertEquals("回复 用户9301:", ((TextView) d.findViewById(R.id.et_reply)).getHint().toString());
    }

    @Test
    public void commentLikeAndDeleteOnAPostReachTheCircleScreens() {
        user("13900129401");
        post(2, "帖94", "", circle("圈94", true));
        OneFragmentActivity l = allCircles(world(null)), c = circleDetail(l, "圈94");
        RecyclerView posts = list(frag(c, CircleDetailFragment.class));
        tap(row(posts, "帖94").findViewById(R.id.tv_content));
        OneFragmentActivity d = open(TopicDetailFragment.class);
        ((EditText) d.findViewById(R.id.et_reply)).setText("评论94");
        d.findViewById(R.id.btn_send).performClick();
        settle();
        d.findViewById(R.id.tv_praise_count).performClick();
        // The comment and the like made on the detail both reach the post row on the circle screen
        // as "1|1".
        waitFor(() -> counts(row(posts, "帖94")).equals("1|1"));

        frag(d, TopicDetailFragment.class).titleView.ivTitleRight.performClick();
        menu("删 除");
        click(dialog(), "确定");
        waitFor(() -> !texts(posts).contains("帖94"));
        // Deleting the post also lowers the circle's post count in the header to 0.
        assertTrue(texts(c.getWindow().getDecorView()).contains("帖子：0"));
    }

    /** Taps the end of the first reply's line, past the names. */
    private static void tapReply(View comment) {
        tap(((RecyclerView) comment.findViewById(R.id.rcv_child_comment)).getChildAt(0), 0.95f);
    }

    private static String counts(View row) {
        // Comment count and like count joined as "comments|likes", for example "1|1".
        return ((TextView) row.findViewById(R.id.tv_comment_count)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_praise_count)).getText();
    }
}
