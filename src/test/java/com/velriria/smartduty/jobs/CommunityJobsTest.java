package com.velriria.smartduty.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.fragment.*;
import com.velriria.smartduty.model.CategoryListResponse;
import com.velriria.smartduty.model.CircleListResponse;
import com.velriria.smartduty.model.Comment;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.IdentifyResult;
import com.velriria.smartduty.model.TopicListResponse2;
import com.velriria.smartduty.view.CaterpillarIndicator;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import okhttp3.Call;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20–22 and 45–57: the world tab's say-say feed, circles, posts, comments, likes and the community inboxes. */
@Config(qualifiers = "w360dp-h1800dp")
public class CommunityJobsTest extends AppTestBase {
    @Before
    @After
    public void forgetProjects() {
        ProjectManager.getInstance().clearProjects();
    }

    @Test
    public void job45_saySayFeedShowsImageGridOrSingleImageAndOpensThePost() {
        user("13900124501");
        String img = server.baseUrl() + "img/";
        post(1, "四图说说45", img + "a.png," + img + "b.png," + img + "c.png," + img + "d.png", 0);
        post(1, "单图说说45", img + "e.png", 0);
        RecyclerView rv = list(frag(world(null), SaySayFragment.class));
        RecyclerView grid = row(rv, "四图说说45").findViewById(R.id.rcv_images);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(texts(grid).contains("+1"));
        View single = row(rv, "单图说说45");
        assertTrue(single.findViewById(R.id.iv_content).isShown() && !single.findViewById(R.id.rcv_images).isShown());
        tap(single.findViewById(R.id.tv_content));
        Intent detail = next(TopicDetailFragment.class);
        assertEquals(topic("单图说说45").topicId, detail.getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_DATA"));
        assertEquals(1, detail.getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_TYPE"));
    }

    @Test
    public void job46_publishSaySayWithTextAndPhotos() throws Exception {
        MainActivity a = world("13900124601");
        frag(a, PersonalWorldFragment.class).titleView.ivTitleRight.performClick();
        OneFragmentActivity c = open(CreateTopicFragment.class);
        assertFalse(c.findViewById(R.id.tv_circle_name).isShown());
        ((EditText) c.findViewById(R.id.et_content)).setText("园区樱花开了46");
        addPhotos(c, "s46a.png", "s46b.png");
        c.findViewById(R.id.tv_title_right).performClick();
        waitFor(c::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        View r = row(list(frag(a, SaySayFragment.class)), "园区樱花开了46");
        assertEquals(2, ((RecyclerView) r.findViewById(R.id.rcv_images)).getAdapter().getItemCount());
        assertTrue(topic("园区樱花开了46").imgUrl.matches("http\\S+\\.png,http\\S+\\.png"));
    }

    @Test
    public void job47_circleFeedsShowPostsRecommendedStripAndFollowAll() {
        user("13900124701");
        int c = circle("晨跑圈47", true);
        for (int i = 1; i <= 4; i++) {
            post(2, "晨跑打卡47-" + i, "", c);
        }
        MainActivity a = world("13900124702");
        tab(frag(a, PersonalWorldFragment.class).getView(), 1);
        CircleTopicListIndexFragment index = frag(a, CircleTopicListIndexFragment.class);
        RecyclerView mine = list(CommunityJobsTest.<CircleTopicListFragment>feed(index, 2));
        assertTrue(texts(row(mine, "晨跑圈47")).contains("换一批"));
        tab(index.getView(), 2);
        RecyclerView newest = list(CommunityJobsTest.<CircleTopicListFragment>feed(index, 4));
        row(newest, "晨跑打卡47-1");
        assertEquals(CommunityItem.TYPE_HOT_CIRCLE, newest.getAdapter().getItemViewType(3));
        assertTrue(texts(newest.findViewHolderForAdapterPosition(3).itemView).contains("晨跑圈47\n+ 关注"));
        tap(row(newest, "晨跑打卡47-4").findViewById(R.id.tv_content));
        assertEquals(2, next(TopicDetailFragment.class).getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_TYPE"));

        tab(index.getView(), 0);
        mine = list(CommunityJobsTest.<CircleTopicListFragment>feed(index, 2));
        click(mine, "一键关注");
        row(mine, "晨跑打卡47-4");
        assertTrue(texts(mine).contains("晨跑打卡47-1"));
    }

    @Test
    public void job48_browseAndSearchAllCircles() {
        user("13900124801");
        int open = circle("书法圈48", true);
        circle("密室圈48", false);
        OneFragmentActivity l = allCircles(world("13900124802"));
        ((EditText) l.findViewById(R.id.et_search)).setText("圈48");
        tab(l.getWindow().getDecorView(), 1);
        RecyclerView hot = list(circles(l, CircleListFragment.TYPE_HOT));
        View secret = row(hot, "密室圈48");
        assertTrue(texts(secret).contains("私密圈子，关注需圈主审核"));
        assertFalse(texts(hot).contains("晨跑圈47"));
        tap(secret.findViewById(R.id.tv_circle_name));
        assertEquals("请先关注圈子", ShadowToast.getTextOfLatestToast());
        tap(row(hot, "书法圈48").findViewById(R.id.tv_circle_name));
        assertEquals(open, next(CircleDetailFragment.class).getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_CIRCLE_ID"));
        assertFalse(texts(list(circles(l, CircleListFragment.TYPE_CONCERN))).contains("书法圈48"));
    }

    @Test
    public void job49_followUnfollowAndApplyToJoinAPrivateCircle() {
        user("13900124901");
        circle("跑团圈49", true);
        circle("读书圈49", false);
        OneFragmentActivity l = allCircles(world("13900124902"));
        ((EditText) l.findViewById(R.id.et_search)).setText("圈49");
        tab(l.getWindow().getDecorView(), 1);
        RecyclerView hot = list(circles(l, CircleListFragment.TYPE_HOT));
        tap(row(hot, "跑团圈49").findViewById(R.id.btn_concern));
        waitFor(() -> texts(row(hot, "跑团圈49")).contains("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        row(list(circles(l, CircleListFragment.TYPE_CONCERN)), "跑团圈49");

        tap(row(hot, "跑团圈49").findViewById(R.id.btn_concern));
        assertTrue(texts(dialog()).contains("取消关注？"));
        click(dialog(), "确定");
        waitFor(() -> texts(row(hot, "跑团圈49")).contains("+ 关注"));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());

        tap(row(hot, "读书圈49").findViewById(R.id.btn_concern));
        ((EditText) dialog().findViewById(R.id.et_reason)).setText("想一起读书");
        dialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> texts(row(hot, "读书圈49")).contains("审核中"));
        assertEquals("申请成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job50_createCircleWithImageShowsInMyCircles() throws Exception {
        OneFragmentActivity l = allCircles(world("13900125001"));
        frag(l, CircleListIndexFragment.class).titleView.tvRight.performClick();
        OneFragmentActivity c = open(CreateCircleFragment.class);
        ((EditText) c.findViewById(R.id.et_circle_name)).setText("摄影圈50");
        ((EditText) c.findViewById(R.id.et_remark)).setText("周末扫街");
        c.findViewById(R.id.iv_image).performClick();
        pick(c, "c50.png");
        c.findViewById(R.id.layout_toggle).performClick();
        assertEquals("公开", ((TextView) c.findViewById(R.id.tv_is_private)).getText().toString());
        frag(c, CreateCircleFragment.class).titleView.tvRight.performClick();
        waitFor(c::isFinishing);
        assertEquals("圈子创建成功", ShadowToast.getTextOfLatestToast());
        View r = row(list(circles(l, CircleListFragment.TYPE_CONCERN)), "摄影圈50");
        assertTrue(texts(r).contains("已关注") && !texts(r).contains("私密"));
        CommunityItem.Circle made = call(new Done<CircleListResponse>() { }, d -> SmartDutyApi.getHotCircles(null, 3, 1, 10, "摄影圈50", d)).result.get(0);
        assertTrue(made.circleImg.matches("http\\S+\\.png") && made.circleDetail.equals("周末扫街") && made.publish == 1);
    }

    @Test
    public void job51_circleDetailShowsHeaderPostsPublishesAndShares() throws Exception {
        user("13900125101");
        int id = circle("茶艺圈51", true);
        post(2, "第一泡51", "", id);
        OneFragmentActivity d = circleDetail(allCircles(world(null)), "茶艺圈51");
        assertTrue(texts(d.getWindow().getDecorView()).contains("茶艺圈51\n关注：1   |   帖子：1\n简介茶艺圈51"));
        row(list(frag(d, CircleDetailFragment.class)), "第一泡51");
        d.findViewById(R.id.btn_publish).performClick();
        settle();
        OneFragmentActivity c = open(CreateTopicFragment.class);
        assertEquals("茶艺圈51", ((TextView) c.findViewById(R.id.tv_circle_name)).getText().toString());
        ((EditText) c.findViewById(R.id.et_content)).setText("第二泡51");
        c.findViewById(R.id.tv_title_right).performClick();
        waitFor(c::isFinishing);
        row(list(frag(d, CircleDetailFragment.class)), "第二泡51");
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("帖子：2"));

        frag(d, CircleDetailFragment.class).titleView.ivTitleRight.performClick();
        menu("分 享");
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        board.performItemClick(null, 1, 1);
        dialog().findViewById(R.id.btn_send).performClick();
        settle();
        Intent send = shadowOf(d).getNextStartedActivity();
        while (!Intent.ACTION_SEND.equals(send.getAction())) {
            send = shadowOf(d).getNextStartedActivity();
        }
        assertEquals(SHARE_MEDIA.WEIXIN.packageName, send.getPackage());
        String url = server.baseUrl() + "sdhome/circle/share.do?circleId=" + id;
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        assertTrue(get(url).contains("茶艺圈51"));
    }

    @Test
    public void job52_creatorDeletesCircle() {
        user("13900125201");
        circle("园艺圈52", true);
        OneFragmentActivity l = allCircles(world(null)), d = circleDetail(l, "园艺圈52");
        frag(d, CircleDetailFragment.class).titleView.ivTitleRight.performClick();
        menu("删 除");
        click(dialog(), "确定");
        waitFor(d::isFinishing);
        assertEquals("圈子删除成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !texts(list(circles(l, CircleListFragment.TYPE_CONCERN))).contains("园艺圈52"));
        assertTrue(call(new Done<CircleListResponse>() { }, r -> SmartDutyApi.getHotCircles(null, 3, 1, 10, "园艺圈52", r)).result.isEmpty());
    }

    @Test
    public void job53_readPostWithNestedComments() {
        user("13900125301");
        post(1, "周末去爬山吗53", "", 0);
        int t = topic("周末去爬山吗53").topicId;
        user("13900125302");
        comment(t, null, "我去53");
        as("13900125301");
        comment(t, comments(t).get(0), "好的53");
        OneFragmentActivity d = detail(world(null), "周末去爬山吗53");
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("用户5301\n") && shown.contains("周末去爬山吗53"));
        View c = row(list(frag(d, TopicCommentListFragment.class)), "我去53");
        assertTrue(texts(c).contains("用户5302\n") && texts(c).contains("1楼"));
        assertTrue(texts(c.findViewById(R.id.rcv_child_comment)).contains("用户5301 回复 用户5302: 好的53"));
    }

    @Test
    public void job54_commentOnPostAndReplyToComment() {
        user("13900125401");
        post(1, "食堂新菜好吃吗54", "", 0);
        MainActivity a = world("13900125402");
        OneFragmentActivity d = detail(a, "食堂新菜好吃吗54");
        ((EditText) d.findViewById(R.id.et_reply)).setText("沙发54");
        d.findViewById(R.id.btn_send).performClick();
        RecyclerView comments = list(frag(d, TopicCommentListFragment.class));
        View c = row(comments, "沙发54");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) d.findViewById(R.id.tv_comment_count)).getText().toString());
        waitFor(() -> ((TextView) row(list(frag(a, SaySayFragment.class)), "食堂新菜好吃吗54").findViewById(R.id.tv_comment_count)).getText().toString().equals("1"));

        tap(c.findViewById(R.id.tv_content));
        EditText reply = d.findViewById(R.id.et_reply);
        assertEquals("回复 用户5402:", reply.getHint().toString());
        reply.setText("楼上说得对54");
        d.findViewById(R.id.btn_send).performClick();
        waitFor(() -> texts(row(comments, "沙发54")).contains("用户5402 回复 用户5402: 楼上说得对54"));
        assertEquals("评论一下吧", reply.getHint().toString());
    }

    @Test
    public void job55_likePostAndComment() {
        user("13900125501");
        post(1, "点赞测试55", "", 0);
        comment(topic("点赞测试55").topicId, null, "评论55");
        MainActivity a = world("13900125502");
        OneFragmentActivity d = detail(a, "点赞测试55");
        TextView praise = d.findViewById(R.id.tv_praise_count);
        praise.performClick();
        waitFor(() -> praise.getText().toString().equals("1"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        View feedRow = row(list(frag(a, SaySayFragment.class)), "点赞测试55");
        assertEquals("1", ((TextView) feedRow.findViewById(R.id.tv_praise_count)).getText().toString());

        RecyclerView comments = list(frag(d, TopicCommentListFragment.class));
        tap(row(comments, "评论55").findViewById(R.id.tv_praise_count));
        waitFor(() -> ((TextView) row(comments, "评论55").findViewById(R.id.tv_praise_count)).getText().toString().equals("1"));
        assertEquals(1, comments(topic("点赞测试55").topicId).get(0).likesCount);
    }

    @Test
    public void job56_favouriteSomeoneElsesPost() {
        user("13900125601");
        post(1, "收藏测试56", "", 0);
        OneFragmentActivity d = detail(world("13900125602"), "收藏测试56");
        frag(d, TopicDetailFragment.class).titleView.ivTitleRight.performClick();
        assertFalse(texts(popup()).contains("删 除"));
        menu("收 藏");
        settle();
        List<CommunityItem.Topic> favs = call(new Done<TopicListResponse2>() { }, r -> SmartDutyApi.getFavoriteTopics(null, 3, 1, 10, r)).result;
        assertEquals("收藏测试56", favs.get(0).content);
        frag(d, TopicDetailFragment.class).titleView.ivTitleRight.performClick();
        frames();
        assertTrue(texts(popup()).contains("已收藏"));
    }

    @Test
    public void job57_deleteOwnCommentAndPost() {
        user("13900125701");
        post(1, "删除测试57", "", 0);
        comment(topic("删除测试57").topicId, null, "自己的评论57");
        MainActivity a = world(null);
        OneFragmentActivity d = detail(a, "删除测试57");
        RecyclerView comments = list(frag(d, TopicCommentListFragment.class));
        tap(row(comments, "自己的评论57").findViewById(R.id.btn_delete));
        click(dialog(), "确定");
        waitFor(() -> !texts(comments).contains("自己的评论57"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        frag(d, TopicDetailFragment.class).titleView.ivTitleRight.performClick();
        menu("删 除");
        click(dialog(), "确定");
        waitFor(d::isFinishing);
        assertEquals("帖子删除成功", ShadowToast.getTextOfLatestToast());
        RecyclerView feed = list(frag(a, SaySayFragment.class));
        waitFor(() -> !texts(feed).contains("删除测试57"));
    }

    @Test
    public void job20_repliesInboxShowsCommentsAndQuickReplies() {
        user("13900122001");
        post(1, "求推荐午餐20", "", 0);
        int t = topic("求推荐午餐20").topicId;
        user("13900122002");
        comment(t, null, "三楼食堂20");
        as("13900122001");
        OneFragmentActivity m = inbox(world(null));
        RecyclerView rv = list(frag(m, ReplyListFragment.class));
        View r = row(rv, "三楼食堂20");
        assertTrue(texts(r).contains("用户2002\n") && texts(r).contains("求推荐午餐20"));
        tap(r.findViewById(R.id.btn_reply));
        EditText et = m.findViewById(R.id.et_reply);
        assertTrue(et.isShown());
        et.setText("谢谢20");
        m.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(et.isShown());
        Comment top = comments(t).get(0);
        assertEquals("谢谢20", top.hryofficeTopicComments.get(0).content);
        assertEquals("用户2002", top.hryofficeTopicComments.get(0).toUserName);
        tap(row(rv, "三楼食堂20").findViewById(R.id.btn_check_topic));
        assertEquals(t, next(TopicDetailFragment.class).getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_DATA"));
    }

    @Test
    public void job21_praiseInboxListsWhoLikedMyPost() {
        user("13900122101");
        post(1, "晒晒工位21", "", 0);
        int t = topic("晒晒工位21").topicId;
        for (String fan : new String[]{"13900122102", "13900122103"}) {
            as(fan);
            call(new Done<BaseResponse>() { }, d -> SmartDutyApi.likeTopic(null, t, true, d));
        }
        as("13900122101");
        OneFragmentActivity m = inbox(world(null));
        tab(m.getWindow().getDecorView(), 1);
        View r = row(list(frag(m, PraiseListFragment.class)), "晒晒工位21");
        assertTrue(texts(r).contains("用户2102、用户2103 2人赞了你"));
        tap(r.findViewById(R.id.btn_check_topic));
        assertEquals(1, next(TopicDetailFragment.class).getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_TYPE"));
    }

    @Test
    public void job22_ownerApprovesJoinRequestInReviewInbox() {
        user("13900122201");
        int c = circle("私房菜圈22", false);
        as("13900122202");
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.attentionCircle(null, c, true, "我会做川菜", d));
        as("13900122201");
        OneFragmentActivity m = inbox(world(null));
        tab(m.getWindow().getDecorView(), 2);
        RecyclerView rv = list(frag(m, VerifyMsgListFragment.class));
        View r = row(rv, "我会做川菜");
        assertTrue(texts(r).contains("用户2202申请加入私房菜圈22"));
        tap(r.findViewById(R.id.btn_red));
        waitFor(() -> texts(row(rv, "我会做川菜")).contains("已通过"));
        as("13900122202");
        assertTrue(call(new Done<CircleListResponse>() { }, d -> SmartDutyApi.getMyCircles(null, 1, 10, d)).result.stream().anyMatch(x -> x.circleId == c));
    }

    // ---- navigation

    /** Logs in (unless mobile is null) as a company member, starts the app and opens the world tab. */
    static MainActivity world(String mobile) {
        if (mobile != null) {
            user(mobile);
        }
        MainActivity a = start(MainActivity.class);
        waitFor(() -> ProjectManager.getInstance().getSelectedProject() != null);
        a.findViewById(R.id.btn_world).performClick();
        settle();
        return a;
    }

    /** The world title's "所有圈子" on the 圈子 page. */
    static OneFragmentActivity allCircles(MainActivity a) {
        PersonalWorldFragment w = frag(a, PersonalWorldFragment.class);
        tab(w.getView(), 1);
        w.titleView.tvRight.performClick();
        return open(CircleListIndexFragment.class);
    }

    /** Opens the named circle from the followed tab of all circles. */
    static OneFragmentActivity circleDetail(OneFragmentActivity l, String name) {
        tap(row(list(circles(l, CircleListFragment.TYPE_CONCERN)), name).findViewById(R.id.tv_circle_name));
        return open(CircleDetailFragment.class);
    }

    /** Opens the post from the say-say feed. */
    static OneFragmentActivity detail(MainActivity a, String content) {
        tap(row(list(frag(a, SaySayFragment.class)), content).findViewById(R.id.tv_content));
        OneFragmentActivity d = open(TopicDetailFragment.class);
        waitFor(() -> frag(d, TopicCommentListFragment.class) != null);
        settle();
        return d;
    }

    /** The world title's bell: the message index. */
    static OneFragmentActivity inbox(MainActivity a) {
        frag(a, PersonalWorldFragment.class).titleView.ivBack.performClick();
        return open(MessageIndexFragment.class);
    }

    /** The tab of the index whose type argument is the given one. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F feed(Fragment index, int type) {
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("EXTRA_TYPE") == type) {
                return (F) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    static CircleListFragment circles(FragmentActivity a, int type) {
        return feed(frag(a, CircleListIndexFragment.class), type);
    }

    /** Taps the tab of the first indicator under root; the pager's scroll is drawn (Robolectric draws no frames). */
    static void tab(View root, int i) {
        ((ViewGroup) first(root, CaterpillarIndicator.class)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = first(root, ViewPager.class);
        pager.computeScroll();
        pager.computeScroll();
        settle();
    }

    @SuppressWarnings("unchecked")
    static <V> V first(View root, Class<V> c) {
        for (int i = 0; !c.isInstance(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = first(((ViewGroup) root).getChildAt(i), c);
            if (v != null) {
                return v;
            }
        }
        return c.isInstance(root) ? (V) root : null;
    }

    /** Lets the display draw its next frames (layout runs on frame callbacks of the paused clock). */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static <F extends Fragment> F frag(FragmentActivity a, Class<F> c) {
        return find(a.getSupportFragmentManager(), c);
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> c) {
        for (Fragment f : fm.getFragments()) {
            F found = c.isInstance(f) ? (F) f : find(f.getChildFragmentManager(), c);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rcv_base_list_fragment);
    }

    /** Waits until a shown row of the list contains the text, and returns that row. */
    static View row(RecyclerView rv, String text) {
        View[] found = {null};
        try {
            waitFor(() -> {
                frames();
                for (int i = 0; i < rv.getChildCount() && found[0] == null; i++) {
                    found[0] = texts(rv.getChildAt(i)).contains(text) ? rv.getChildAt(i) : null;
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no row " + text + " in " + texts(rv) + " h=" + rv.getHeight() + " items=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount()
                    + " child0h=" + (rv.getChildCount() > 0 ? rv.getChildAt(0).getHeight() : -1) + " screen=" + rv.getRootView().getHeight() + " layoutReq=" + rv.isLayoutRequested());
        }
        return found[0];
    }

    /** Taps the view's centre as a finger would (rows and their children react to touches). */
    static void tap(View v) {
        frames();
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    static void click(View root, String text) {
        View v = view(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        v.performClick();
        settle();
    }

    private static View view(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = view(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps an item of the title's "more" menu. */
    static void menu(String item) {
        frames();
        if (view(popup(), item) == null) throw new AssertionError("menu " + texts(popup()) + " " + ((ViewGroup) popup()).getChildCount() + " " + popup().getHeight() + " " + popup().isShown());
        tap(view(popup(), item));
    }

    /** The next started screen, which must host the fragment. */
    static Intent next(Class<?> fragment) {
        Intent[] i = {null};
        try {
            waitFor(() -> {
                do {
                    i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                } while (i[0] != null && i[0].getSerializableExtra("EXTRA_FRAGMENT_CLZ") != fragment);
                return i[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("did not start " + fragment.getSimpleName());
        }
        return i[0];
    }

    static OneFragmentActivity open(Class<?> fragment) {
        OneFragmentActivity a = Robolectric.buildActivity(OneFragmentActivity.class, next(fragment)).setup().get();
        settle();
        return a;
    }

    /** Adds photos through the PickMultiPhotoView's add cell. */
    static void addPhotos(Activity host, String... names) throws Exception {
        RecyclerView grid = host.findViewById(R.id.pick_photo_view);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.tv_pick_photo_add).performClick();
        pick(host, names);
    }

    /** In the open picker chooses 相册; the album screen then returns real image files written to the device's storage. */
    static void pick(Activity host, String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(dialog(), "相册");
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
            f.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", f);
            paths.add(f.getPath());
        }
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_DATA", paths));
        settle();
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    // ---- data made through the app's API by other users

    /** Logs the user in and makes them a member of a company without contacts, so requireAuth passes. */
    static void user(String mobile) {
        as(mobile);
        IdentifyResult r = call(new Done<IdentifyResult>() { }, d -> SmartDutyApi.identify(null, mobile, "用户" + mobile.substring(7),
                "C005", "拾光家居有限公司", "", "P001", "星河科技园", "02", d));
        assertEquals("认证成功", r.getResult());
    }

    /** Logs in as another user (the fixture's login waits only for some login to exist). */
    static void as(String mobile) {
        LoginManager.getInstance().clearLoginData();
        login(mobile);
    }

    static int circle(String name, boolean open) {
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.createCircle(null, "P001", "星河科技园", name, server.baseUrl() + "img/c.png", "简介" + name, open, d));
        return call(new Done<CircleListResponse>() { }, d -> SmartDutyApi.getHotCircles(null, 3, 1, 10, name, d)).result.get(0).circleId;
    }

    static void post(int type, String content, String imgs, int circleId) {
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.addTopic(null, "P001", "星河科技园", type, content, imgs, circleId, d));
    }

    /** The say-say, or else the circle post, with this content. */
    static CommunityItem.Topic topic(String content) {
        List<CommunityItem.Topic> all = new ArrayList<>(call(new Done<TopicListResponse2>() { }, d -> SmartDutyApi.getTopicList(null, "P001", false, 1, 50, d)).result);
        all.addAll(call(new Done<TopicListResponse2>() { }, d -> SmartDutyApi.getHotTopics(null, 4, 1, 50, d)).result);
        return all.stream().filter(t -> t.content.equals(content)).findFirst().get();
    }

    static List<Comment> comments(int topicId) {
        return call(new Done<CategoryListResponse>() { }, d -> SmartDutyApi.findTopicComments(null, topicId, "0", false, 50, d)).result;
    }

    static void comment(int topicId, Comment to, String text) {
        call(new Done<BaseResponse>() { }, d -> SmartDutyApi.addTopicComment(null, topicId, to == null ? 0 : to.fromUserId, text, "P001", "星河科技园",
                to == null ? 0 : to.commentId, d));
    }

    abstract static class Done<T> extends JsonCallback<T> {
        T answer;

        @Override
        public void onResponse(T response, int id) {
            answer = response;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            throw new AssertionError(e);
        }
    }

    /** Makes an API call and waits for its successful answer. */
    static <T> T call(Done<T> done, Consumer<Done<T>> request) {
        request.accept(done);
        waitFor(() -> done.answer != null);
        assertEquals(((BaseResponse) done.answer).desc, 10000, ((BaseResponse) done.answer).code);
        return done.answer;
    }
}
