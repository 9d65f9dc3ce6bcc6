/*
 * Robolectric tests that drive the community screens end to end against the test server behind
 * server.baseUrl(). Each test first seeds data as other users through SmartDutyApi (user, login,
 * post, circle, comment), then starts MainActivity, moves through the screens by taps, and checks
 * rows, toasts, started intents and the server state read back through the API. Every
 * OneFragmentActivity built by open() is kept in a static list and torn down after the test by
 * closeScreens. The helpers are static so that CommunityRulesTest can import and reuse them.
 */
package com.velriria.smartduty.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.fragment.*;
import com.velriria.smartduty.model.*;
import com.velriria.smartduty.view.CaterpillarIndicator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Jobs 20–22 and 45–57: the world tab's say-say feed, circles, posts, comments, likes and the community inboxes. */
@Config(qualifiers = "w360dp-h1800dp")
public class CommunityJobsTest extends AppTestBase {
    /**
     * The opened list is static, so without this teardown its controllers and their screens would
     * carry over into the next test.
     */
    @After
    public void close() {
        closeScreens();
    }

    @Test
    public void job45_saySayFeedShowsImageGridOrSingleImageAndOpensThePost() throws Exception {
        // Each test uses its own mobile numbers and number-tagged texts, so rows from earlier
        // tests cannot match its lookups.
        user("13900124501");
        String img = server.baseUrl() + "img/";
        // Four comma-joined URLs make a grid post, and one URL makes a single-image post; both are
        // type 1 with circle 0.
        post(1, "四图45", img + "a.png," + img + "b.png," + img + "c.png," + img + "d.png", 0);
        post(1, "单图45", img + "e.png", 0);
        RecyclerView rv = list(frag(world(null), SaySayFragment.class));
        RecyclerView grid = row(rv, "四图45").findViewById(R.id.rcv_images);
        // With four images the grid has only three cells, and the fourth image is shown as a "+1"
        // label.
        assertTrue(grid.getAdapter().getItemCount() == 3 && texts(grid).contains("+1"));
        View single = row(rv, "单图45");
        assertTrue(single.findViewById(R.id.iv_content).isShown() && !single.findViewById(R.id.rcv_images).isShown());
        tap(single.findViewById(R.id.tv_content));
        Bundle detail = hosting(TopicDetailFragment.class).getBundleExtra("EXTRA_PARAMS");
        // Topic id and type are joined into one string, such as "123|1", so a failure shows both
        // values at once.
        assertEquals(topic("单图45").topicId + "|1", detail.getInt("EXTRA_DATA") + "|" + detail.getInt("EXTRA_TYPE"));
        // A post added after the feed was built is handed, with its image URL, to the base class
        // check on row recycling.
        post(1, "新图45", img + "new45.png", 0);
        recycledBeforeItsImage(rv, "新图45", img + "new45.png", "单图45");
    }

    @Test
    public void job46_publishSaySayWithTextAndPhotos() throws Exception {
        MainActivity a = world("13900124601");
        // The right icon of the world title opens the say-say editor, which is picked up next by
        // open().
        frag(a, PersonalWorldFragment.class).titleView.ivTitleRight.performClick();
        OneFragmentActivity c = open(CreateTopicFragment.class);
        type(c, R.id.et_content, "樱花46");
        RecyclerView photos = c.findViewById(R.id.pick_photo_view);
        // The add cell is the first child of the photo list, and tapping it brings up the source
        // picker that pick() answers.
        photos.getChildAt(0).findViewById(R.id.tv_pick_photo_add).performClick();
        pick(c, "s46a.png", "s46b.png");
        c.findViewById(R.id.tv_title_right).performClick();
        // The editor closes itself after a successful publish, so waiting for finishing also waits
        // for the upload and the post.
        waitFor(c::isFinishing);
        assertEquals("发布成功", getTextOfLatestToast());
        View r = row(list(frag(a, SaySayFragment.class)), "樱花46");
        assertEquals(2, ((RecyclerView) r.findViewById(R.id.rcv_images)).getAdapter().getItemCount());
        // Both picked files were uploaded, and their returned URLs are stored as
        // "http….png,http….png".
        assertTrue(topic("樱花46").imgUrl.matches("http\\S+\\.png,http\\S+\\.png"));
    }

    @Test
    public void job47_circleFeedsShowPostsRecommendedStripAndFollowAll() throws Exception {
        user("13900124701");
        // The circle is created by the first user, and the second user below does not follow it.
        int c = circle("跑圈47", true);
        for (int i = 1; i <= 4; i++) {
            post(2, "打卡47-" + i, "", c);
        }
        MainActivity a = world("13900124702");
        // Indicator index 1 on the world page is the circle section, which holds the
        // CircleTopicListIndexFragment.
        tab(frag(a, PersonalWorldFragment.class).getView(), 1);
        CircleTopicListIndexFragment index = frag(a, CircleTopicListIndexFragment.class);
        // The child tab with EXTRA_TYPE 2 shows the circle in a recommended strip that has a "换一批"
        // button.
        assertTrue(texts(row(list(tab(index, 2)), "跑圈47")).contains("换一批"));
        tab(index.getView(), 2);
        // The EXTRA_TYPE 4 tab lists the newest circle posts; the row lookup waits until the first
        // post has loaded.
        RecyclerView newest = list(tab(index, 4));
        row(newest, "打卡47-1");
        // Adapter position 3 is not a post but a hot circle row placed among the posts, with a "+
        // 关注" button under the name.
        assertEquals(CommunityItem.TYPE_HOT_CIRCLE, newest.getAdapter().getItemViewType(3));
        assertTrue(texts(newest.findViewHolderForAdapterPosition(3).itemView).contains("跑圈47\n+ 关注"));
        tap(row(newest, "打卡47-4").findViewById(R.id.tv_content));
        // Circle posts open their detail with type 2, while say-says open with type 1, as in
        // job45.
        assertEquals(2, arg(TopicDetailFragment.class, "EXTRA_TYPE"));
        pullToRefresh(newest); // the hot circle row is bound again
        tap((RecyclerView) newest.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rcv), 0, 0);
        hosting(CircleDetailFragment.class);
        // The queue is empty after the single CircleDetailFragment intent, so the rebound row did
        // not start a second circle page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // one tap, one circle page

        tab(index.getView(), 0);
        RecyclerView mine = list(tab(index, 2));
        // With no circles followed, the followed tab offers "一键关注", and the circle posts appear
        // once it is tapped.
        click(mine, "一键关注");
        row(mine, "打卡47-4");
    }

    @Test
    public void job48_browseAndSearchAllCircles() {
        user("13900124801");
        int open = circle("书圈48", true);
        // false makes the circle private; joining it needs the owner's approval.
        circle("密圈48", false);
        OneFragmentActivity l = allCircles(world("13900124802"));
        RecyclerView hot = search(l, "圈48");
        View secret = row(hot, "密圈48");
        assertTrue(texts(secret).contains("私密圈子，关注需圈主审核"));
        tap(secret.findViewById(R.id.tv_circle_name));
        // A private circle that is not followed opens no page; tapping it only shows this toast.
        assertEquals("请先关注圈子", getTextOfLatestToast());
        tap(row(hot, "书圈48").findViewById(R.id.tv_circle_name));
        assertEquals(open, arg(CircleDetailFragment.class, "EXTRA_CIRCLE_ID"));
        // Opening a public circle from search does not follow it, so it stays out of the
        // TYPE_CONCERN list.
        assertFalse(texts(list(circles(l, CircleListFragment.TYPE_CONCERN))).contains("书圈48"));
    }

    @Test
    public void job49_followUnfollowAndApplyToJoinAPrivateCircle() {
        user("13900124901");
        circle("跑圈49", true);
        circle("书圈49", false);
        OneFragmentActivity l = allCircles(world("13900124902"));
        RecyclerView hot = search(l, "圈49");
        // btn_concern toggles: it follows a public circle directly, asks for confirmation before
        // unfollowing, and asks a private circle for a reason.
        tap(row(hot, "跑圈49").findViewById(R.id.btn_concern));
        waitFor(() -> texts(row(hot, "跑圈49")).contains("已关注"));
        assertEquals("关注成功", getTextOfLatestToast());
        row(list(circles(l, CircleListFragment.TYPE_CONCERN)), "跑圈49");

        tap(row(hot, "跑圈49").findViewById(R.id.btn_concern));
        // Unfollowing is only done after the confirm dialog is accepted.
        assertTrue(texts(dialog()).contains("取消关注？"));
        click(dialog(), "确定");
        waitFor(() -> texts(row(hot, "跑圈49")).contains("+ 关注"));
        assertEquals("取消关注成功", getTextOfLatestToast());

        // For a private circle the button opens a dialog with a reason field, and the request
        // stays pending ("审核中").
        tap(row(hot, "书圈49").findViewById(R.id.btn_concern));
        ((EditText) dialog().findViewById(R.id.et_reason)).setText("读书");
        dialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> texts(row(hot, "书圈49")).contains("审核中"));
        assertEquals("申请成功，请耐心等待审核", getTextOfLatestToast());
    }

    @Test
    public void job50_createCircleWithImageShowsInMyCircles() throws Exception {
        OneFragmentActivity l = allCircles(world("13900125001"));
        // The right text of the all-circles title opens the create-circle screen.
        frag(l, CircleListIndexFragment.class).titleView.tvRight.performClick();
        OneFragmentActivity c = open(CreateCircleFragment.class);
        type(c, R.id.et_circle_name, "影圈50");
        type(c, R.id.et_remark, "扫街");
        c.findViewById(R.id.iv_image).performClick();
        pick(c, "c50.png");
        // Tapping the toggle once turns the label to "公开", and the check after saving confirms the
        // row has no "私密" text.
        c.findViewById(R.id.layout_toggle).performClick();
        assertEquals("公开", ((TextView) c.findViewById(R.id.tv_is_private)).getText().toString());
        frag(c, CreateCircleFragment.class).titleView.tvRight.performClick();
        waitFor(c::isFinishing);
        assertEquals("圈子创建成功", getTextOfLatestToast());
        View r = row(list(circles(l, CircleListFragment.TYPE_CONCERN)), "影圈50");
        assertTrue(texts(r).contains("已关注") && !texts(r).contains("私密"));
        // The circle is read back by a name search; its image must be an uploaded png URL, and
        // publish is 1 for the public choice.
        CommunityItem.Circle made = call(new Done<CircleListResponse>() { }, d -> SmartDutyApi.getHotCircles(null, 3, 1, 10, "影圈50", d)).result.get(0);
        assertTrue(made.circleImg.matches("http\\S+\\.png") && made.circleDetail.equals("扫街") && made.publish == 1);
    }

    @Test
    public void job51_circleDetailShowsHeaderPostsPublishesAndShares() {
        user("13900125101");
        int id = circle("茶圈51", true);
        post(2, "一泡51", "", id);
        // world(null) keeps the creator logged in, so the circle is in the creator's followed list
        // that circleDetail uses.
        OneFragmentActivity l = allCircles(world(null)), d = circleDetail(l, "茶圈51");
        // The header text gives the name, the counts of followers and posts, and the description
        // that circle() stores as "简介" plus the name.
        assertTrue(texts(d.getWindow().getDecorView()).contains("茶圈51\n关注：1   |   帖子：1\n简介茶圈51"));
        row(list(frag(d, CircleDetailFragment.class)), "一泡51");
        // Publishing from a circle page fills in the circle name in the editor, so the new post
        // goes into that circle.
        d.findViewById(R.id.btn_publish).performClick();
        OneFragmentActivity c = open(CreateTopicFragment.class);
        assertEquals("茶圈51", ((TextView) c.findViewById(R.id.tv_circle_name)).getText().toString());
        type(c, R.id.et_content, "二泡51");
        c.findViewById(R.id.tv_title_right).performClick();
        waitFor(c::isFinishing);
        row(list(frag(d, CircleDetailFragment.class)), "二泡51");
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("帖子：2"));
        // The post count of 2 also reaches the row in the followed circles list, not only the
        // detail header.
        assertTrue(texts(row(list(circles(l, CircleListFragment.TYPE_CONCERN)), "茶圈51")).contains("帖子：2"));

        frag(d, CircleDetailFragment.class).titleView.ivTitleRight.performClick();
        menu("分 享");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        dialog().findViewById(R.id.btn_send).performClick();
        settle();
        Intent send;
        // Other screens may be started before the share, so the started queue is read until the
        // ACTION_SEND intent.
        do {
            send = shadowOf(d).getNextStartedActivity();
        } while (!Intent.ACTION_SEND.equals(send.getAction()));
        // The intent is aimed at the package held by SHARE_MEDIA.WEIXIN.
        assertEquals(SHARE_MEDIA.WEIXIN.packageName, send.getPackage());
        String url = server.baseUrl() + "sdhome/circle/share.do?circleId=" + id;
        // The shared text ends with the circle share page URL, with this circle's id as circleId.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }

    @Test
    public void job52_creatorDeletesCircle() {
        user("13900125201");
        circle("花圈52", true);
        OneFragmentActivity l = allCircles(world(null)), d = circleDetail(l, "花圈52");
        frag(d, CircleDetailFragment.class).titleView.ivTitleRight.performClick();
        menu("删 除");
        click(dialog(), "确定");
        waitFor(d::isFinishing);
        assertEquals("圈子删除成功", getTextOfLatestToast());
        // The deleted circle leaves the followed list, and a name search on the server finds
        // nothing.
        waitFor(() -> !texts(list(circles(l, CircleListFragment.TYPE_CONCERN))).contains("花圈52"));
        assertTrue(call(new Done<CircleListResponse>() { }, r -> SmartDutyApi.getHotCircles(null, 3, 1, 10, "花圈52", r)).result.isEmpty());
    }

    @Test
    public void job53_readPostWithNestedComments() {
        user("13900125301");
        post(1, "爬山53", "", 0);
        int t = topic("爬山53").topicId;
        user("13900125302");
        // The second user comments, and then the author replies to that comment, which gives a
        // two-level thread.
        comment(t, null, "我去53");
        login("13900125301");
        comment(t, comments(t).get(0), "好的53");
        OneFragmentActivity d = detail(world(null), "爬山53");
        assertTrue(texts(d.getWindow().getDecorView()).contains("用户5301\n"));
        View c = row(list(frag(d, TopicCommentListFragment.class)), "我去53");
        // Each top-level comment shows its commenter and a floor label; the first comment is "1楼".
        assertTrue(texts(c).contains("用户5302\n") && texts(c).contains("1楼"));
        // Replies are listed inside the comment's rcv_child_comment as "replier 回复 target: text".
        assertTrue(texts(c.findViewById(R.id.rcv_child_comment)).contains("用户5301 回复 用户5302: 好的53"));
    }

    @Test
    public void job54_commentOnPostAndReplyToComment() {
        user("13900125401");
        post(1, "新菜54", "", 0);
        MainActivity a = world("13900125402");
        OneFragmentActivity d = detail(a, "新菜54");
        type(d, R.id.et_reply, "沙发54");
        d.findViewById(R.id.btn_send).performClick();
        RecyclerView comments = list(frag(d, TopicCommentListFragment.class));
        View c = row(comments, "沙发54");
        assertEquals("评论成功", getTextOfLatestToast());
        // The comment count goes up on the detail screen at once, and it reaches the feed row in
        // MainActivity later, so that check waits.
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.tv_comment_count));
        waitFor(() -> text(row(list(frag(a, SaySayFragment.class)), "新菜54"), R.id.tv_comment_count).equals("1"));

        // Tapping a comment's text puts the input in reply mode, with a hint that names the
        // commenter.
        tap(c.findViewById(R.id.tv_content));
        EditText reply = d.findViewById(R.id.et_reply);
        assertEquals("回复 用户5402:", reply.getHint().toString());
        reply.setText("同意54");
        d.findViewById(R.id.btn_send).performClick();
        // The user replies to their own comment, so both names in the nested line are 用户5402.
        waitFor(() -> texts(row(comments, "沙发54")).contains("用户5402 回复 用户5402: 同意54"));
        // After a reply is sent, the hint goes back to the plain comment prompt.
        assertEquals("评论一下吧", reply.getHint().toString());
    }

    @Test
    public void job55_likePostAndComment() {
        user("13900125501");
        post(1, "赞55", "", 0);
        comment(topic("赞55").topicId, null, "评论55");
        MainActivity a = world("13900125502");
        OneFragmentActivity d = detail(a, "赞55");
        d.findViewById(R.id.tv_praise_count).performClick();
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_praise_count).equals("1"));
        assertEquals("点赞成功", getTextOfLatestToast());
        // The like made on the detail screen also shows in the feed row of the main screen.
        assertEquals("1", text(row(list(frag(a, SaySayFragment.class)), "赞55"), R.id.tv_praise_count));

        RecyclerView comments = list(frag(d, TopicCommentListFragment.class));
        tap(row(comments, "评论55").findViewById(R.id.tv_praise_count));
        waitFor(() -> text(row(comments, "评论55"), R.id.tv_praise_count).equals("1"));
        // The comment like is checked on the server as well as on screen.
        assertEquals(1, comments(topic("赞55").topicId).get(0).likesCount);
    }

    @Test
    public void job56_favouriteSomeoneElsesPost() {
        user("13900125601");
        post(1, "藏56", "", 0);
        OneFragmentActivity d = detail(world("13900125602"), "藏56");
        frag(d, TopicDetailFragment.class).titleView.ivTitleRight.performClick();
        menu("收 藏");
        // The favourite has no toast to wait on, so settle() lets the request finish before the
        // server is asked.
        settle();
        TopicListResponse2 favs = call(new Done<TopicListResponse2>() { }, r -> SmartDutyApi.getFavoriteTopics(null, 3, 1, 10, r));
        assertEquals("藏56", favs.result.get(0).content);
        frag(d, TopicDetailFragment.class).titleView.ivTitleRight.performClick();
        frames();
        // When the menu is opened again, its favourite entry shows "已收藏".
        assertTrue(texts(popup()).contains("已收藏"));
    }

    @Test
    public void job57_deleteOwnCommentAndPost() {
        user("13900125701");
        post(1, "删57", "", 0);
        comment(topic("删57").topicId, null, "评57");
        MainActivity a = world(null);
        OneFragmentActivity d = detail(a, "删57");
        RecyclerView comments = list(frag(d, TopicCommentListFragment.class));
        // The author sees a delete button on their own comment, and deleting needs confirmation.
        tap(row(comments, "评57").findViewById(R.id.btn_delete));
        click(dialog(), "确定");
        waitFor(() -> !texts(comments).contains("评57"));
        assertEquals("删除成功", getTextOfLatestToast());

        frag(d, TopicDetailFragment.class).titleView.ivTitleRight.performClick();
        menu("删 除");
        click(dialog(), "确定");
        waitFor(d::isFinishing);
        assertEquals("帖子删除成功", getTextOfLatestToast());
        RecyclerView feed = list(frag(a, SaySayFragment.class));
        // Deleting the post closes the detail and takes the post out of the main feed.
        waitFor(() -> !texts(feed).contains("删57"));
    }

    @Test
    public void job20_repliesInboxShowsCommentsAndQuickReplies() {
        user("13900122001");
        post(1, "午餐20", "", 0);
        int t = topic("午餐20").topicId;
        user("13900122002");
        comment(t, null, "食堂20");
        login("13900122001");
        OneFragmentActivity m = inbox(world(null));
        RecyclerView rv = list(frag(m, ReplyListFragment.class));
        View r = row(rv, "食堂20");
        assertTrue(texts(r).contains("用户2002\n") && texts(r).contains("午餐20"));
        // btn_reply opens the inbox's own reply box, which hides again once the reply is sent.
        tap(r.findViewById(R.id.btn_reply));
        EditText et = m.findViewById(R.id.et_reply);
        assertTrue(et.isShown());
        et.setText("谢谢20");
        m.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "评论成功".equals(getTextOfLatestToast()));
        assertFalse(et.isShown());
        // The answer is stored as a nested reply under the first comment and is addressed to the
        // commenter.
        Comment answer = comments(t).get(0).hryofficeTopicComments.get(0);
        assertEquals("谢谢20|用户2002", answer.content + "|" + answer.toUserName);
        tap(row(rv, "食堂20").findViewById(R.id.btn_check_topic));
        // btn_check_topic opens the post's detail with the topic id in EXTRA_DATA.
        assertEquals(t, arg(TopicDetailFragment.class, "EXTRA_DATA"));
    }

    @Test
    public void job21_praiseInboxListsWhoLikedMyPost() throws Exception {
        user("13900122101");
        post(1, "工位21", "", 0);
        int t = topic("工位21").topicId;
        // Each fan logs in and likes the post through the API, which gives two likers.
        for (String fan : new String[]{"13900122102", "13900122103"}) {
            login(fan);
            call(new Done<BaseResponse>() { }, d -> SmartDutyApi.likeTopic(null, t, true, d));
        }
        login("13900122101");
        OneFragmentActivity m = inbox(world(null));
        tab(m.getWindow().getDecorView(), 1);
        View r = row(list(frag(m, PraiseListFragment.class)), "工位21");
        // One row per post lists the likers' names and their count, here two names and "2人".
        assertTrue(texts(r).contains("用户2102、用户2103 2人赞了你"));
        tap(r.findViewById(R.id.btn_check_topic));
        assertEquals(1, arg(TopicDetailFragment.class, "EXTRA_TYPE"));

        // a newer like puts another post first: after a pull its row names its own likers
        post(1, "茶水间21", "", 0);
        int t2 = topic("茶水间21").topicId;
        login("13900122103");
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.likeTopic(null, t2, true, d));
        login("13900122101");
        RecyclerView praises = list(frag(m, PraiseListFragment.class));
        pullToRefresh(praises);
        // After the pull, the newer post's row names only its own single liker.
        assertTrue(texts(row(praises, "茶水间21")).contains("用户2103 1人赞了你"));
    }

    @Test
    public void job22_ownerApprovesJoinRequestInReviewInbox() {
        user("13900122201");
        int c = circle("菜圈22", false);
        login("13900122202");
        // The applicant's reason "川菜" is what the review row is found by.
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.attentionCircle(null, c, true, "川菜", d));
        login("13900122201");
        OneFragmentActivity m = inbox(world(null));
        // Indicator index 2 of the message screen is the review inbox.
        tab(m.getWindow().getDecorView(), 2);
        RecyclerView rv = list(frag(m, VerifyMsgListFragment.class));
        View r = row(rv, "川菜");
        assertTrue(texts(r).contains("用户2202申请加入菜圈22"));
        // btn_red approves the request; btn_gray refuses it, as in CommunityRulesTest.
        tap(r.findViewById(R.id.btn_red));
        waitFor(() -> texts(row(rv, "川菜")).contains("已通过"));
        login("13900122202");
        CircleListResponse mine = call(new Done<CircleListResponse>() { }, d -> SmartDutyApi.getMyCircles(null, 1, 10, d));
        // The approval is checked from the applicant's side: the circle is now among their
        // circles.
        assertTrue(mine.result.stream().anyMatch(x -> x.circleId == c));
    }

    // ---- screens

    /** Logs in (unless mobile is null) as a company member, starts the app and opens the world tab. */
    static MainActivity world(String mobile) {
        // With null the current login is kept, which lets a test seed data and then browse as the
        // same user.
        if (mobile != null) {
            user(mobile);
        }
        MainActivity a = start(MainActivity.class);
        // The selected project is set after start returns, so this waits for it before the tab
        // click.
        waitFor(() -> ProjectManager.getInstance().getSelectedProject() != null);
        a.findViewById(R.id.btn_world).performClick();
        settle();
        return a;
    }

    /** The world title's "所有圈子" on the 圈子 page. */
    static OneFragmentActivity allCircles(MainActivity a) {
        PersonalWorldFragment w = frag(a, PersonalWorldFragment.class);
        // The title's right text on the circle section opens all circles, so the section must be
        // selected first.
        tab(w.getView(), 1);
        w.titleView.tvRight.performClick();
        return open(CircleListIndexFragment.class);
    }

    static RecyclerView search(OneFragmentActivity l, String key) {
        // Typing alone does not bring the results into view: the pager is moved to index 1, and
        // the list of the child with EXTRA_TYPE TYPE_HOT is returned.
        type(l, R.id.et_search, key);
        tab(l.getWindow().getDecorView(), 1);
        return list(circles(l, CircleListFragment.TYPE_HOT));
    }

    static OneFragmentActivity circleDetail(OneFragmentActivity l, String name) {
        // The circle is found in the followed list, so it must be one the current user follows,
        // such as a circle they created.
        tap(row(list(circles(l, CircleListFragment.TYPE_CONCERN)), name).findViewById(R.id.tv_circle_name));
        return open(CircleDetailFragment.class);
    }

    static OneFragmentActivity detail(MainActivity a, String content) {
        tap(row(list(frag(a, SaySayFragment.class)), content).findViewById(R.id.tv_content));
        OneFragmentActivity d = open(TopicDetailFragment.class);
        // The comment list is a child fragment that appears after the detail screen starts, so
        // callers can look it up right away.
        waitFor(() -> frag(d, TopicCommentListFragment.class) != null);
        settle();
        return d;
    }

    static OneFragmentActivity inbox(MainActivity a) {
        // The back icon of the world title opens the message inbox here.
        frag(a, PersonalWorldFragment.class).titleView.ivBack.performClick();
        return open(MessageIndexFragment.class);
    }

    static Fragment tab(Fragment index, int type) {
        // Tabs are found by their EXTRA_TYPE argument and not by their position, so a change in
        // pager order does not break the lookups.
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("EXTRA_TYPE") == type) {
                return f;
            }
        }
        // The error names the missing type, so a lookup that fails shows which tab it wanted.
        throw new AssertionError("no tab " + type);
    }

    static CircleListFragment circles(FragmentActivity a, int type) {
        return (CircleListFragment) tab(frag(a, CircleListIndexFragment.class), type);
    }

    /** Taps tab i of the first indicator under root; the pager's scroll is drawn (Robolectric draws no frames). */
    static void tab(View root, int i) {
        ((ViewGroup) find(root, CaterpillarIndicator.class::isInstance)).getChildAt(i).performClick();
        // One second of main-looper time lets the indicator tap and the pager scroll run;
        // computeScroll is called by hand because no frames are drawn to call it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        find(root, ViewPager.class::isInstance).computeScroll();
        find(root, ViewPager.class::isInstance).computeScroll();
        settle();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F frag(FragmentActivity a, Class<F> c) {
        // Breadth-first search: each fragment's child manager is appended while the list is
        // walked, so nested fragments at any depth are reached in level order.
        List<FragmentManager> fms = new ArrayList<>();
        fms.add(a.getSupportFragmentManager());
        for (int i = 0; i < fms.size(); i++) {
            for (Fragment f : fms.get(i).getFragments()) {
                if (c.isInstance(f)) {
                    return (F) f;
                }
                fms.add(f.getChildFragmentManager());
            }
        }
        // null means no attached fragment of that class was found; detail() waits on this.
        return null;
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rcv_base_list_fragment);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(View root, String text) {
        view(root, text).performClick();
        settle();
    }

    private static View view(View root, String text) {
        // The match is exact: text "确定" does not match "确定 " or a longer label.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    static View dialog() {
        // Frames are run first so that a dialog shown by the last tap is laid out before it is
        // read.
        frames();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Frames let the popup show before its item is looked up by its exact text, such as "删 除".
     */
    static void menu(String item) {
        frames();
        tap(view(popup(), item));
    }

    /** The next started screen, which must host the fragment. */
    static Intent hosting(Class<?> fragment) {
        // Reading the next started intent removes it from the queue, so each started screen can be
        // checked only once.
        Intent intent = next();
        // OneFragmentActivity is told which fragment to host by the class in EXTRA_FRAGMENT_CLZ.
        assertEquals(fragment, intent.getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        return intent;
    }

    /** An argument of the next started screen that hosts the fragment. */
    static int arg(Class<?> fragment, String key) {
        // Fragment arguments travel in the EXTRA_PARAMS bundle, for example EXTRA_TYPE 1 for a
        // say-say detail.
        return hosting(fragment).getBundleExtra("EXTRA_PARAMS").getInt(key);
    }

    /**
     * Controllers of every screen built by open(), emptied by closeScreens after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static OneFragmentActivity open(Class<?> fragment) {
        // The screen is built from the intent the app itself started, so it gets the same fragment
        // class and arguments.
        ActivityController<OneFragmentActivity> c = Robolectric.buildActivity(OneFragmentActivity.class, hosting(fragment)).setup();
        opened.add(c);
        settle();
        return c.get();
    }

    /** Destroys the screens the test opened, so their fragments leave the event bus. */
    static void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                // A controller whose activity already finished can throw when it is driven again;
                // such screens are skipped.
                c.pause().stop().destroy();
            } catch (RuntimeException gone) {
                // it destroyed itself
            }
        }
        opened.clear();
    }

    /** In the open picker chooses 相册; the album screen returns real image files written to the device's storage. */
    static void pick(Activity host, String... names) throws Exception {
        // The permission and the mounted storage are set up first so that the picker's album path
        // can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(dialog(), "相册");
        // The album request is answered by hand, and its intent is needed to hand back the result.
        Intent album = shadowOf(host).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
            f.getParentFile().mkdirs();
            // Each name becomes an 80×60 RGB png under DCIM on the shadow external storage.
            ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", f);
            paths.add(f.getPath());
        }
        // The paths come back in EXTRA_RESULT_DATA with RESULT_OK, as the album screen would
        // return them.
        shadowOf(host).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_DATA", paths));
        settle();
    }

    // ---- data made by other users through the app's API

    /** Logs the user in and makes them a member of a company without contacts, so requireAuth passes. */
    static void user(String mobile) {
        login(mobile);
        // The display name is "用户" plus the mobile from index 7 on; 13900125301 gives 用户5301,
        // which the tests look for on screen.
        IdentifyResult r = call(new Done<IdentifyResult>() { }, d -> SmartDutyApi.identify(null, mobile, "用户" + mobile.substring(7),
                "C005", "拾光家居有限公司", "", "P001", "星河科技园", "02", d));
        // The identify call must return "认证成功", or the user setup fails here.
        assertEquals("认证成功", r.getResult());
    }

    static int circle(String name, boolean open) {
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.createCircle(null, "P001", "星河科技园", name, server.baseUrl() + "img/c.png", "简介" + name, open, d));
        // The id is read back by searching for the name and taking the first hit, so circle names
        // must be unique in the server data.
        return call(new Done<CircleListResponse>() { }, d -> SmartDutyApi.getHotCircles(null, 3, 1, 10, name, d)).result.get(0).circleId;
    }

    static void post(int type, String content, String imgs, int circleId) {
        // In these tests type 1 goes with circle 0 for a say-say, and type 2 goes with a circle id
        // for a circle post.
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.addTopic(null, "P001", "星河科技园", type, content, imgs, circleId, d));
    }

    /** The say-say, or else the circle post, with this content. */
    static CommunityItem.Topic topic(String content) {
        // Only the first 50 of each list are searched; say-says come first, so a say-say wins when
        // the text is found in both.
        List<CommunityItem.Topic> all = new ArrayList<>(call(new Done<TopicListResponse2>() { }, d -> SmartDutyApi.getTopicList(null, "P001", false, 1, 50, d)).result);
        all.addAll(call(new Done<TopicListResponse2>() { }, d -> SmartDutyApi.getHotTopics(null, 4, 1, 50, d)).result);
        // get() throws NoSuchElementException if no topic has exactly this content.
        return all.stream().filter(t -> t.content.equals(content)).findFirst().get();
    }

    static List<Comment> comments(int topicId) {
        // Returns the top-level comments; each holds its replies in hryofficeTopicComments.
        return call(new Done<CategoryListResponse>() { }, d -> SmartDutyApi.findTopicComments(null, topicId, "0", false, 50, d)).result;
    }

    static void comment(int topicId, Comment to, String text) {
        // With no target, 0 is sent for both the reply user and the parent comment; a reply sends
        // the target's fromUserId and commentId.
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.addTopicComment(null, topicId, to == null ? 0 : to.fromUserId, text, "P001", "星河科技园",
                to == null ? 0 : to.commentId, d));
    }

    /** Makes an API call with the callback and checks that the server answered success. */
    static <T> T call(Done<T> done, Consumer<Done<T>> request) {
        // The answer is cast to BaseResponse, so T must be a response type, and code 10000 is
        // taken as success with desc as the failure message.
        T answer = await(done, request);
        assertEquals(((BaseResponse) answer).desc, 10000, ((BaseResponse) answer).code);
        return answer;
    }
}
