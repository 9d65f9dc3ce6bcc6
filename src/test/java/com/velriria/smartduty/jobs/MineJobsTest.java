/*
 * Robolectric UI tests for the mine tab and the screens reached from it: the user home,
 * publications, favourites, feedback, photo picking, multi-photo posts, the image viewer, the
 * visitor pass QR code and the share board. Each test logs in with its own phone number and seeds
 * data through SmartDutyApi, wrapping every call in a Got that blocks and asserts the business
 * success code. It then drives the app by clicks and opens each started screen with start(next())
 * and settle(). Before each test, mountStorage points external storage at a fixed folder and
 * registers the in-memory Media provider, which photo() fills so the app's MediaStore queries find
 * real JPEG files. Results from child screens are handed back by hand with deliver() or
 * receiveResult.
 */
package com.velriria.smartduty.jobs;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.fragment.CircleDetailFragment;
import com.velriria.smartduty.fragment.CreateTopicFragment;
import com.velriria.smartduty.fragment.MeetingRoomOrderDetailFragment;
import com.velriria.smartduty.fragment.MyVisitorListFragment;
import com.velriria.smartduty.fragment.SelectMultiPhotoFragment;
import com.velriria.smartduty.fragment.TestFragment;
import com.velriria.smartduty.fragment.TopicDetailFragment;
import com.velriria.smartduty.model.BookingDetailResponse;
import com.velriria.smartduty.model.CircleListResponse;
import com.velriria.smartduty.model.CommentListResponse;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.TopicListResponse2;
import com.velriria.smartduty.model.VisitorItem;
import com.velriria.smartduty.model.VisitorPassResponse;
import com.velriria.smartduty.view.BaseWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineJobsTest extends AppTestBase {
    /**
     * Counts photos made by photo() and is never reset in this class, so file names stay unique
     * and datetaken keeps growing across tests in one run; writeJpeg also seeds its colours from
     * it, so a picture's bytes depend on when it was made.
     */
    static int photoSeq;
    /**
     * The album intent saved by album(), so job69 can later hand the multi-select screen's result
     * back to the post form with deliver().
     */
    static Intent albumRequest;

    /** The device's media database, which Robolectric lacks: image rows the app's MediaStore queries read. */
    public static class Media extends ContentProvider {
        /**
         * Static so photo() can insert rows directly; insert() below returns null and writes
         * nothing, so rows only arrive that way.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // mount() registers the provider again before every test, so the previous test's
            // database is closed and replaced, and each test starts with an empty images table.
            if (db != null) {
                db.close();
            }
            // A null path gives an in-memory database, which is gone once closed.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, bucket_display_name text, datetaken integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("images");
            return qb.query(db, projection, selection, args, null, null, sort);
        }

        /**
         * Only query is needed; the other operations do nothing and report nothing changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void mountStorage() {
        mount();
    }

    /**
     * Must run before photo(), which writes under the storage directory and inserts through the
     * Media.db that onCreate sets up during provider registration.
     */
    static void mount() {
        // One fixed external storage, as on a device (AppConfig keeps the first one it saw).
        File ext = new File(AppConfig.rootDir).getParentFile().getParentFile();
        // ext is two levels above AppConfig.rootDir, so a rootDir of /s/ext/app/files gives
        // /s/ext; it is created up front so the shadow environment and later photos have a real
        // directory.
        ext.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Binds Media to MediaStore's authority, so content resolver queries for images reach the
        // table above.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    // ---- helpers

    /** Writes a real JPEG into an album folder of the device's storage and lists it in the media database. */
    static File photo(String album, int w, int h, boolean noise) throws IOException {
        // Pre-increment, so the first photo of a run is IMG_1.jpg under DCIM/<album>/ and its row
        // gets datetaken 1000, the second 2000, and so on; newer photos sort later by time.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/IMG_" + (++photoSeq) + ".jpg");
        writeJpeg(f, w, h, noise);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("bucket_display_name", album);
        v.put("datetaken", 1000L * photoSeq);
        Media.db.insert("images", null, v);
        return f;
    }

    static void writeJpeg(File f, int w, int h, boolean noise) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seeded with photoSeq, so a noise image is reproducible for a given sequence number.
        Random r = new Random(photoSeq);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Without noise the colour is flat but differs per photo: photoSeq 1 gives
                // 0x336699 + 0x102030 = 0x4386C9. Two photos are therefore never byte-identical,
                // and a mixed-up upload fails the byte comparison in job69.
                img.setRGB(x, y, noise ? r.nextInt() : 0x336699 + photoSeq * 0x102030);
            }
        }
        // Creates the album folder first, since ImageIO.write cannot create an output file inside
        // a missing directory.
        f.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", f);
    }

    /** The file behind a file:// or the app's FileProvider ("external" = the storage root) Uri. */
    static File fileOf(Uri uri) {
        // A file Uri maps straight to its path. Otherwise the leading /external/ (10 characters)
        // is cut off and the rest is resolved under storage, so a path of /external/DCIM/a.jpg
        // gives <storage>/DCIM/a.jpg.
        return uri.getScheme().equals("file") ? new File(uri.getPath())
                : new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    static byte[] download(String url) throws IOException {
        // Reads the whole body from the test server into memory; try-with-resources closes the
        // stream on any outcome.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Hands the result a finished child set back to the activity that started it. */
    static void deliver(Activity parent, Intent request, Activity child) {
        // Takes the child's result code and data as Robolectric recorded them from setResult;
        // settle() afterwards lets the parent's posted work run before the caller asserts.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The system's answer to the last runtime permission request. */
    static void answerPermissions(Activity a, boolean grant) {
        // Reads only the most recent request, so earlier prompts cannot be answered; a request
        // must exist, or reading requestedPermissions on the next line fails.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On grant the app-level permissions are set too, so later permission checks agree with
        // the callback; on deny nothing is changed.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        settle();
    }

    /**
     * All text under the window's decor view as collected by texts(); tests check screen titles by
     * looking for the title followed by a newline.
     */
    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void clickInDialog(String text) {
        // Clicks the first TextView in the latest dialog whose text equals the argument exactly;
        // such a view must exist, because performClick is called on whatever find() returns.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)).performClick();
        settle();
    }

    /** Opens the title "more" menu and taps its entry with the text. */
    static void menu(Activity a, String text) {
        // The popup must be open before its RecyclerView is looked up, hence settle() between the
        // click and the search.
        a.findViewById(R.id.iv_title_right).performClick();
        settle();
        RecyclerView rv = (RecyclerView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), v -> v instanceof RecyclerView);
        // Taps the first row whose text contains the given text; if no row matches, it returns
        // without tapping. Rows must already be laid out for findViewHolderForAdapterPosition to
        // return them.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (texts(rv.findViewHolderForAdapterPosition(i).itemView).contains(text)) {
                tap(rv, i, 0);
                return;
            }
        }
    }

    static RecyclerView listShowing(Activity a, String text) {
        // Tells the lists on different pager pages apart by their content rather than by view id.
        return (RecyclerView) find(a.getWindow().getDecorView(), v -> v instanceof RecyclerView && texts(v).contains(text));
    }

    /** An API call's answer, which must be a business success; several calls may be in flight before their get(). */
    abstract static class Got<T extends BaseResponse> extends Done<T> {
        T get() {
            T value = await(this, d -> { });
            assertEquals(value.desc, 10000, value.code);
            return value;
        }
    }

    static List<CommunityItem.Topic> myTopics(boolean circlePosts) {
        // Both lists ask for page 1 with 50 rows; callers take element 0 as the topic they just
        // created, so these tests rely on the newest topic coming first.
        Got<TopicListResponse2> got = new Got<TopicListResponse2>() { };
        if (circlePosts) {
            SmartDutyApi.getMyCircleTopics(null, 1, 50, got);
        } else {
            SmartDutyApi.getTopicList(null, "P001", true, 1, 50, got);
        }
        return got.get().result;
    }

    static CommunityItem.Circle newCircle(String name) {
        Got<BaseResponse> done = new Got<BaseResponse>() { };
        // The intro text is the name plus 简介, which job65 looks for on the circle screen.
        SmartDutyApi.createCircle(null, "P001", "星河科技园", name, "", name + "简介", true, done);
        done.get();
        Got<CircleListResponse> got = new Got<CircleListResponse>() { };
        // The create call answers with a plain BaseResponse, so the id is found by name among the
        // first 50 circles; findFirst().get() throws if the name is absent, and names carry the
        // login's last four digits to stay unique.
        SmartDutyApi.getMyCircles(null, 1, 50, got);
        return got.get().result.stream().filter(c -> c.circleName.equals(name)).findFirst().get();
    }

    /**
     * As the tests call it, type 1 makes a say-say with circleId 0 and type 2 a post in a circle;
     * imgUrl may be null or several URLs joined by commas.
     */
    static void newTopic(int type, String content, String imgUrl, int circleId) {
        Got<BaseResponse> done = new Got<BaseResponse>() { };
        SmartDutyApi.addTopic(null, "P001", "星河科技园", type, content, imgUrl, circleId, done);
        done.get();
    }

    static VisitorItem invite(String visitorMobile) {
        Got<VisitorPassResponse> got = new Got<VisitorPassResponse>() { };
        SmartDutyApi.inviteVisitor(null, "P001", "星河科技园", "U001", "A座", "A座", "李四", visitorMobile,
                LocalDate.now().plusDays(1) + " 10:00:00", "面试", got);
        // The returned pass info supplies the pass code that job71 compares with the QR code and
        // the pass id that job72 expects in the shared link.
        return got.get().getResult().getVisitorPassInfo();
    }

    /** The newest visitor pass, opened from the visitor list. */
    static Activity passScreen(MainActivity main) throws Exception {
        // Row 0 of the visitor list is taken as the newest pass, the one just made by invite().
        MyVisitorListFragment.startAct(main);
        tap(start(next()).findViewById(R.id.rcv_base_list_fragment), 0, 0);
        return start(next());
    }

    static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        // Switches MainActivity to the mine tab so that entries such as R.id.mine_release are on
        // screen.
        main.findViewById(R.id.btn_mine).performClick();
        settle();
        return main;
    }

    /** Opens the album from a host's photo dialog, permission granted; returns the multi-select screen. */
    static OneFragmentActivity album(Activity host) throws Exception {
        // Choosing the album asks for a permission; granting it lets the host start the
        // multi-select screen, whose intent is kept for deliver().
        clickInDialog("相册");
        answerPermissions(host, true);
        albumRequest = next();
        return start(albumRequest);
    }

    static void check(Activity select, int view, File... photos) {
        for (File f : photos) {
            // Taps each file's row, in the given order, on the child view passed in: as job69
            // shows, R.id.checkbox selects the photo and R.id.image opens the preview. The order
            // matters because it becomes the upload order.
            tap(select.findViewById(R.id.rcv_base_list_fragment), indexOf(f), view);
        }
    }

    /** A new say-say from the mine tab, its photo dialog open. */
    static OneFragmentActivity newPost() throws Exception {
        CreateTopicFragment.startAct(mineTab(), null, CreateTopicFragment.TYPE_SAYSAY);
        OneFragmentActivity create = start(next());
        ((RecyclerView) create.findViewById(R.id.pick_photo_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pick_photo_add).performClick();
        return create;
    }

    static int indexOf(File photo) {
        for (int i = 0; i < SelectMultiPhotoFragment.staticData.size(); i++) {
            if (SelectMultiPhotoFragment.staticData.get(i).t != null && SelectMultiPhotoFragment.staticData.get(i).t.path.equals("file://" + photo.getPath())) {
                return i;
            }
        }
        // Using the file as the failure message shows which photo is missing from the grid.
        throw new AssertionError(photo);
    }

    static String sharedText() {
        // Consumes the next activity the app started, so each call reads a new share intent and
        // none may be left unread in between.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    static void board(int platform) {
        // Clicks the share board item at that index; these tests use 0 for QQ and 1 for WeChat, as
        // job72's toast and package check show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform);
        settle();
    }

    // ---- jobs

    @Test
    public void job64_mineHomeShowsUserBadgeAndOpensEveryMenuEntry() throws Exception {
        // Each test uses its own phone number, and its seeded texts end with the same four digits,
        // so data left on the shared server by other tests does not match.
        login("13900130001");
        Got<BaseResponse> report = new Got<BaseResponse>() { };
        // One report by this user should make the message badge show 1.
        SmartDutyApi.submitCommonReport(null, "P001", "星河科技园", "", "灯不亮", null, "01", "水电维修", "A座", "张三", "13900130001", report);
        report.get();
        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.mine_name), badge = main.findViewById(R.id.home_message_num);
        // The expected default nickname for this number.
        assertEquals("用户0001", name.getText().toString());
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());

        int[] entries = {R.id.mine_personal_information, R.id.mine_company, R.id.mine_message_center, R.id.mine_meeting_room,
                R.id.mine_report, R.id.mine_sign_up, R.id.mine_collection, R.id.mine_release, R.id.mine_feedback, R.id.mine_setting};
        String[] titles = {"个人信息", "我的公司", "消息", "我的会议室预定", "我的报事", "我的报名", "我的收藏", "我的发布", "意见建议", "设置"};
        Activity personal = null;
        // Every entry must open a screen whose text holds its title followed by a newline; the
        // first one, the personal information screen, is kept for the rename step.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Activity screen = start(next());
            assertTrue(titles[i], shown(screen).contains(titles[i] + "\n"));
            personal = i == 0 ? screen : personal;
        }

        // A new nickname from the personal screen reaches the mine home (ShareFlag).
        personal.findViewById(R.id.personal_name).performClick();
        // Kept so the rename result can be delivered back to the personal screen.
        Intent renameRequest = next();
        Activity rename = start(renameRequest);
        ((EditText) rename.findViewById(R.id.change_username_et)).setText("小王");
        rename.findViewById(R.id.tv_title_right).performClick();
        // Once the personal screen gets the result, the new name must reach the mine home; waitFor
        // allows it to arrive later.
        deliver(personal, renameRequest, rename);
        waitFor(() -> name.getText().toString().equals("小王"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1800dp") // rows with a single image are tall
    public void job65_myPublicationsShowSaySaysCirclesAndPosts() throws Exception {
        // The tall screen qualifier keeps enough rows laid out for listShowing and tap to find
        // them.
        login("13900130002");
        CommunityItem.Circle circle = newCircle("跑步圈0002");
        String img = server.baseUrl() + "img/";
        // One say-say and one circle post, each with an image on the test server; each must be
        // listed only on its own publications tab.
        newTopic(1, "今天天气不错0002", img + "sun0002.png", 0);
        newTopic(2, "周末约跑0002", img + "run0002.png", circle.circleId);
        mineTab().findViewById(R.id.mine_release).performClick();
        Activity publish = start(next());
        RecyclerView saySays = listShowing(publish, "今天天气不错0002");
        assertFalse(texts(saySays).contains("周末约跑0002"));
        // Added while the list is open, then checked by recycledBeforeItsImage with the new text,
        // its image URL and the older text.
        newTopic(1, "又一条0002", img + "more0002.png", 0);
        recycledBeforeItsImage(saySays, "又一条0002", img + "more0002.png", "今天天气不错0002");
        ((ViewPager) publish.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 holds the posts; settle() lets the pager build it before its list is searched.
        settle();
        RecyclerView posts = listShowing(publish, "周末约跑0002");
        assertFalse(texts(posts).contains("今天天气不错0002"));
        // The circle strip is a RecyclerView nested inside posts; excluding posts itself stops
        // find() from returning the outer list.
        RecyclerView strip = (RecyclerView) find(posts, v -> v instanceof RecyclerView && v != posts && texts(v).contains("跑步圈0002"));
        tap(strip, 0, 0);
        // The circle screen must show the intro that newCircle set, the name plus 简介.
        assertTrue(shown(start(next())).contains("跑步圈0002简介"));

        // Tapping row 1 of the posts list must open the post's detail, checked by fragment type
        // and by its text.
        tap(posts, 1, 0);
        OneFragmentActivity detail = start(next());
        assertTrue(detail.fragment instanceof TopicDetailFragment);
        assertTrue(shown(detail).contains("周末约跑0002"));
        newTopic(2, "再约跑0002", img + "again0002.png", circle.circleId);
        recycledBeforeItsImage(posts, "再约跑0002", img + "again0002.png", "周末约跑0002");
    }

    @Test
    @Config(qualifiers = "w360dp-h1800dp") // rows with a single image are tall
    public void job66_myCollectionsListFavouritesInFourTabs() throws Exception {
        login("13900130003");
        CommunityItem.Circle circle = newCircle("读书圈0003");
        String img = server.baseUrl() + "img/";
        newTopic(1, "收藏的说说0003", img + "say0003.png", 0);
        newTopic(2, "收藏的帖子0003", img + "post0003.png", circle.circleId);
        // All four favourite calls are started before any get(), which Got allows.
        Got<BaseResponse> a = new Got<BaseResponse>() { }, t1 = new Got<BaseResponse>() { }, t2 = new Got<BaseResponse>() { };
        Got<CommentListResponse> o = new Got<CommentListResponse>() { };
        SmartDutyApi.saveActivityFavorite(null, "1", a);
        // The answer to this favourite call is read as a CommentListResponse.
        SmartDutyApi.saveOptimizedFavorite(null, 1, o);
        // myTopics(false) lists say-says and myTopics(true) circle posts; the last argument is 1
        // or 2 to match.
        SmartDutyApi.addTopicFavorite(null, myTopics(false).get(0).topicId, true, 1, t1);
        SmartDutyApi.addTopicFavorite(null, myTopics(true).get(0).topicId, true, 2, t2);
        for (Got<?> g : new Got<?>[]{a, o, t1, t2}) {
            g.get();
        }

        mineTab().findViewById(R.id.mine_collection).performClick();
        Activity collections = start(next());
        ViewPager pager = collections.findViewById(R.id.viewpager);
        // One expected text per tab, in pager order: the first two come from the server's own
        // data, and the last two are the say-say and the post made above.
        String[] expected = {"园区春季羽毛球赛", "商务午餐定制", "收藏的说说0003", "收藏的帖子0003"};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            settle();
            assertNotNull(expected[i], listShowing(collections, expected[i]));
        }
        // For type 1 and 2 the matching tab is type + 1, so 2 and 3, and expected[type + 1] is the
        // older favourite already listed there.
        for (int type = 1; type <= 2; type++) {
            newTopic(type, "又收藏" + type + "0003", img + "more" + type + "0003.png", type == 1 ? 0 : circle.circleId);
            Got<BaseResponse> fav = new Got<BaseResponse>() { };
            SmartDutyApi.addTopicFavorite(null, myTopics(type == 2).get(0).topicId, true, type, fav);
            fav.get();
            pager.setCurrentItem(type + 1);
            settle();
            recycledBeforeItsImage(listShowing(collections, expected[type + 1]), "又收藏" + type + "0003", img + "more" + type + "0003.png", expected[type + 1]);
        }
    }

    @Test
    public void job67_feedbackCountsTypedTextAndSendsIt() throws Exception {
        login("13900130004");
        mineTab().findViewById(R.id.mine_feedback).performClick();
        Activity fb = start(next());
        ((EditText) fb.findViewById(R.id.et_content)).setText("电梯太慢");
        // The counter shows characters typed out of 120; the four characters of 电梯太慢 give 4/120.
        assertEquals("4/120", ((TextView) fb.findViewById(R.id.tv_text_count)).getText().toString());
        fb.findViewById(R.id.tv_title_right).performClick();
        // Sending finishes the screen; after that the toast and the suggestions the server stored
        // for this number are checked.
        waitFor(fb::isFinishing);
        assertEquals("谢谢您的意见反馈，我们会尽快处理!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("电梯太慢"), server.suggestions("13900130004"));
    }

    @Test
    public void job68_pickPhotoByCameraAndAlbumWithCrop() throws Exception {
        login("13900130005");
        // TestFragment is started from a bare activity, and its screen is taken from the next
        // started intent.
        TestFragment.startAct(Robolectric.buildActivity(Activity.class).setup().get());
        OneFragmentActivity host = start(next());
        // Each cropped picture is checked as an ImageView child of ll_container.
        LinearLayout result = host.findViewById(R.id.ll_container);

        // camera: permission refused first, then granted; the camera app writes where it was told
        host.findViewById(R.id.btn_image).performClick();
        clickInDialog("拍照");
        // Refusing must only show the please-authorize toast, and a second tap must ask again.
        answerPermissions(host, false);
        assertEquals(host.getString(R.string.please_authorize), ShadowToast.getTextOfLatestToast());
        host.findViewById(R.id.btn_image).performClick();
        clickInDialog("拍照");
        answerPermissions(host, true);
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Stands in for the camera app: writes a 640x480 JPEG to the Uri the app passed in
        // EXTRA_OUTPUT, then returns RESULT_OK with no data.
        writeJpeg(fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 640, 480, false);
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndCheck(host, result);

        // album: a gallery picture, cropped
        File picked = photo("Camera", 800, 600, false);
        // The gallery picture relies on the storage mounted by mountStorage; no permission prompt
        // is answered on this path.
        host.findViewById(R.id.btn_image).performClick();
        clickInDialog("相册");
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Returns the picture as a file Uri; the crop request that follows must point at a file
        // with identical bytes. It is peeked here and taken later by cropAndCheck.
        shadowOf(host).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(host).peekNextStartedActivity();
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(fileOf(crop.getData()).toPath()));
        cropAndCheck(host, result);
    }

    private static void cropAndCheck(Activity host, LinearLayout result) throws IOException {
        // Takes the crop intent, so each crop request is read exactly once.
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Clearing first makes child 0 the picture from this crop rather than one from an earlier
        // crop.
        result.removeAllViews();
        // A 150x150 crop output; the width check below shows the app displays the crop result, not
        // the 640x480 or 800x600 source.
        writeJpeg(fileOf((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 150, 150, false);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        assertEquals(150, ((BitmapDrawable) ((ImageView) result.getChildAt(0)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void job69_multiSelectedPhotosWithPreviewAreUploadedWithAPost() throws Exception {
        // Photos are made before login and split over two albums, so the grid shows both bucket
        // names; their creation order sets datetaken.
        File a = photo("Camera", 400, 300, false), b = photo("Screenshots", 300, 400, false), c = photo("Camera", 200, 200, false);
        login("13900130006");
        OneFragmentActivity create = newPost();
        OneFragmentActivity select = album(create);
        String grid = shown(select);
        // The counter starts at 0 of the 9 allowed.
        assertTrue(grid, grid.contains("Camera\n") && grid.contains("Screenshots\n") && grid.contains("确定(0/9)"));
        // Selected in the order b then a, which must also be the order of the uploaded URLs.
        check(select, R.id.checkbox, b, a);
        assertTrue(shown(select).contains("确定(2/9)"));
        // preview the third one and take it too
        check(select, R.id.image, c);
        // Tapping c's image opened the preview, whose intent is kept for deliver().
        Intent previewRequest = next();
        Activity preview = start(previewRequest);
        CheckBox box = preview.findViewById(R.id.cb_select);
        // c is not selected yet, so the preview's box starts unchecked; ticking it raises the
        // count to 3/9.
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(shown(preview).contains("确定(3/9)"));
        preview.findViewById(R.id.tv_title_right).performClick();
        // Confirming in the preview also finishes the multi-select screen; its result then reaches
        // the post form through the saved album request.
        deliver(select, previewRequest, preview);
        assertTrue(select.isFinishing());
        deliver(create, albumRequest, select);
        // the form draws the first picked photo, decoded from its file
        ImageView first = ((RecyclerView) create.findViewById(R.id.pick_photo_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pick_photo);
        // Glide loads asynchronously, so waitFor polls until the drawable is a
        // GlideBitmapDrawable.
        waitFor(() -> first.getDrawable() instanceof GlideBitmapDrawable);

        ((EditText) create.findViewById(R.id.et_content)).setText("三张照片0006");
        create.findViewById(R.id.tv_title_right).performClick();
        waitFor(create::isFinishing);
        CommunityItem.Topic topic = myTopics(false).get(0);
        assertEquals("三张照片0006", topic.content);
        String[] urls = topic.imgUrl.split(",");
        // Expected order is b, a, c: the two ticked first, then the one taken in the preview; each
        // uploaded file is downloaded and compared byte by byte.
        File[] files = {b, a, c};
        assertEquals(3, urls.length);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), download(urls[i]));
        }
    }

    @Test
    public void job70_topicImagesOpenFullSize() throws Exception {
        login("13900130007");
        String img = server.baseUrl() + "img/";
        // Three image URLs joined by commas make one topic with three images.
        newTopic(1, "三张图0007", img + "x1.png," + img + "x2.png," + img + "x3.png", 0);
        TopicDetailFragment.startAct(mineTab(), myTopics(false).get(0).topicId, 1);
        Activity detail = start(next());
        pullToRefresh(detail.findViewById(R.id.rcv_images));
        tap(detail.findViewById(R.id.rcv_images), 1, 0);
        Activity big = start(next());
        // The tap must start exactly one viewer, so nothing else is queued.
        assertNull(shadowOf(detail).getNextStartedActivity()); // one tap, one viewer
        TextView index = big.findViewById(R.id.tv_index);
        // Row 1 opens the second of three images, shown as 2/3; paging to index 2 then shows 3/3.
        assertEquals("2/3", index.getText().toString());
        ViewPager pager = big.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // Tapping the visible image closes the viewer.
        find(pager, v -> v instanceof ImageView && v.isShown()).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void job71_visitorPassShowsItsCodeAsQr() throws Exception {
        login("13900130008");
        VisitorItem visitor = invite("13900130108");
        // The QR image is decoded, and it must hold the pass code at error correction level H.
        Result read = qrCode(passScreen(mineTab()).findViewById(R.id.qr_zxing_image));
        assertEquals(visitor.getPassCode(), read.getText());
        assertEquals("H", read.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    /**
     * Opens the share entry from the title menu, picks a platform, checks that the preview dialog
     * shows the say-say text, then presses send.
     */
    private static void shareTopic(Activity detail, int platform) {
        menu(detail, "分 享");
        board(platform);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享的说说0010"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        settle();
    }

    @Test
    public void job72_shareBoardForTopicsCirclesBookingsPassesAndPages() throws Exception {
        login("13900130010");
        newTopic(1, "分享的说说0010", null, 0);
        int topicId = myTopics(false).get(0).topicId;
        CommunityItem.Circle circle = newCircle("摄影圈0010");
        Got<BookingDetailResponse> booking = new Got<BookingDetailResponse>() { };
        String day = LocalDate.now().plusDays(3).toString();
        // The booking is three days ahead, from 20:13 to 20:47, so it lies in the future on
        // whatever day the test runs; its id appears in the share link.
        SmartDutyApi.saveMeetingBook(null, "1", "用户0010", day + " 20:13", day + " 20:47", "评审", "P001", booking);
        int bookingId = booking.get().getResult().id;
        VisitorItem visitor = invite("13900130110");
        MainActivity main = mineTab();

        // a topic: no QQ on the device is told; WeChat gets the link to its page
        TopicDetailFragment.startAct(main, topicId, 1);
        Activity detail = start(next());
        // With activity checking on, starting an intent that no app resolves fails, and the app
        // reports that QQ is not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shareTopic(detail, 0);
        assertEquals("分享失败，您未安装QQ，试试其他途径分享吧~", ShadowToast.getTextOfLatestToast());
        // Checking is off again, so the WeChat intent is simply recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        shareTopic(detail, 1);
        Intent sent = shadowOf(detail).getNextStartedActivity();
        // The shared text must end with the topic's page on the test server; for example, topicId
        // 5 gives …/sdhome/topic/share.do?topicId=5.
        String url = server.baseUrl() + "sdhome/topic/share.do?topicId=" + topicId;
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));

        CircleDetailFragment.startAct(main, circle.circleId);
        menu(start(next()), "分 享");
        // Only the end of the text is checked for platform 2.
        board(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        assertTrue(sharedText().endsWith("circle/share.do?circleId=" + circle.circleId));

        MeetingRoomOrderDetailFragment.startAct(main, bookingId);
        // The booking screen opens the board straight from its title button, with no menu in
        // between.
        start(next()).findViewById(R.id.iv_title_right).performClick();
        board(0);
        assertTrue(sharedText().endsWith("meeting/share.do?id=" + bookingId));

        Activity pass = passScreen(main);
        // The pass screen must show its share button.
        assertTrue(pass.findViewById(R.id.iv_title_right).isShown());
        pass.findViewById(R.id.iv_title_right).performClick();
        board(1);
        String text = sharedText();
        // The pass text must start with the title line and the host name given in invite(), and
        // end with the link to the pass.
        assertTrue(text, text.startsWith("访客通行证\n李四") && text.endsWith("visitorPass.do?passId=" + visitor.getPassId()));

        // a web page asks for the board through the JS bridge
        String page = server.baseUrl() + "sdhome/circle/share.do?circleId=" + circle.circleId;
        BaseWebFragment.startAct(main, page, "圈子");
        // The bridge object is looked up under the name Android, the name used with
        // getJavascriptInterface below.
        WebView web = (WebView) find(start(next()).getWindow().getDecorView(), v -> v instanceof WebView);
        ((BaseWebView.BaseJSInterface) shadowOf(web).getJavascriptInterface("Android"))
                .openSharePanel("{\"title\":\"摄影圈\",\"url\":\"" + page + "\",\"content\":\"来看看\"}");
        settle(); // the board is built on the main thread
        board(1);
        // A board opened from the bridge shares the title, the content and the URL on separate
        // lines.
        assertEquals("摄影圈\n来看看\n" + page, sharedText());
    }
}
