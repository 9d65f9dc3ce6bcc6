package com.velriria.smartduty.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.GenerateQRcodeActivity;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.view.BaseWebView;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.fragment.CircleDetailFragment;
import com.velriria.smartduty.fragment.CreateTopicFragment;
import com.velriria.smartduty.fragment.MeetingRoomOrderDetailFragment;
import com.velriria.smartduty.fragment.SelectMultiPhotoFragment;
import com.velriria.smartduty.fragment.TestFragment;
import com.velriria.smartduty.fragment.TopicDetailFragment;
import com.velriria.smartduty.model.BookingDetailResponse;
import com.velriria.smartduty.model.CircleListResponse;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.TopicListResponse2;
import com.velriria.smartduty.model.VisitorItem;
import com.velriria.smartduty.model.VisitorPassResponse;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import okhttp3.Call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineJobsTest extends AppTestBase {
    private static int photoSeq;
    private Intent lastStarted;

    /** The device's media database (MediaStore), which Robolectric lacks: image rows read through the app's queries. */
    public static class Media extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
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

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try (Cursor c = db.rawQuery("select _data from images where _id = ?", new String[]{uri.getLastPathSegment()})) {
                c.moveToFirst();
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void mountStorage() {
        // One fixed external storage, as on a device (AppConfig keeps the first one it saw).
        File ext = new File(AppConfig.rootDir).getParentFile().getParentFile();
        ext.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    // ---- helpers

    /** Writes a real JPEG into an album folder of the device's storage and lists it in the media database. */
    static File photo(String album, int w, int h, boolean noise) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/IMG_" + (++photoSeq) + ".jpg");
        f.getParentFile().mkdirs();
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
        Random r = new Random(photoSeq);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, noise ? r.nextInt() : 0x336699 + photoSeq * 0x102030);
            }
        }
        f.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", f);
    }

    /** The file behind a file:// or the app's FileProvider ("external" = the storage root) Uri. */
    static File fileOf(Uri uri) {
        return uri.getScheme().equals("file") ? new File(uri.getPath())
                : new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Builds the activity the app started last, remembering its intent. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next() throws Exception {
        lastStarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", lastStarted);
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(lastStarted.getComponent().getClassName()), lastStarted).setup().get();
        settle();
        return a;
    }

    /** Hands the result a finished child set back to the activity that started it. */
    static void deliver(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The system's answer to the last runtime permission request. */
    static void answerPermissions(Activity a, boolean grant) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        settle();
    }

    static View find(View root, Predicate<View> p) {
        if (p.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void clickText(View root, String text) {
        View v = find(root, x -> x.isShown() && x instanceof TextView && ((TextView) x).getText().toString().equals(text));
        assertNotNull(text, v);
        v.performClick();
        settle();
    }

    static void clickInDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps a list row at the adapter position, or its child view with the id (0 = the row), as a finger would. */
    static void tap(RecyclerView rv, int position, int childId) {
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        View target = childId == 0 ? row : row.findViewById(childId);
        int[] at = new int[2], rvAt = new int[2];
        target.getLocationOnScreen(at);
        rv.getLocationOnScreen(rvAt);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0);
            e.offsetLocation(-rvAt[0], -rvAt[1]);
            rv.dispatchTouchEvent(e);
        }
        settle();
    }

    /** Taps the popup menu entry with the text. */
    static void tapMenu(String text) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView rv = (RecyclerView) find(content, v -> v instanceof RecyclerView);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (texts(rv.findViewHolderForAdapterPosition(i).itemView).contains(text)) {
                tap(rv, i, 0);
                return;
            }
        }
        throw new AssertionError(text);
    }

    static class Done extends BaseCallback<BaseResponse> {
        boolean ok;

        @Override
        public void onBusinessSuccess(BaseResponse r) {
            ok = true;
        }
    }

    static void await(Done d) {
        waitFor(() -> d.ok);
    }

    static List<CommunityItem.Topic> myTopics() {
        final List<List<CommunityItem.Topic>> got = new ArrayList<>();
        SmartDutyApi.getTopicList(null, "P001", true, 1, 50, new JsonCallback<TopicListResponse2>() {
            @Override
            public void onResponse(TopicListResponse2 r, int id) {
                got.add(r.result);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    static CommunityItem.Circle newCircle(String name) {
        Done d = new Done();
        SmartDutyApi.createCircle(null, "P001", "星河科技园", name, "", name + "简介", true, d);
        await(d);
        final List<CommunityItem.Circle> got = new ArrayList<>();
        SmartDutyApi.getMyCircles(null, 1, 50, new JsonCallback<CircleListResponse>() {
            @Override
            public void onResponse(CircleListResponse r, int id) {
                got.addAll(r.result);
                got.add(null);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> !got.isEmpty());
        return got.stream().filter(c -> c != null && c.circleName.equals(name)).findFirst().get();
    }

    static void newTopic(int type, String content, String imgUrl, int circleId) {
        Done d = new Done();
        SmartDutyApi.addTopic(null, "P001", "星河科技园", type, content, imgUrl, circleId, d);
        await(d);
    }

    MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_mine).performClick();
        settle();
        return main;
    }

    static RecyclerView listShowing(Activity a, String text) {
        return (RecyclerView) find(a.getWindow().getDecorView(), v -> v instanceof RecyclerView && v.isShown() && texts(v).contains(text));
    }

    // ---- jobs

    @Test
    public void job64_mineHomeShowsUserBadgeAndOpensEveryMenuEntry() throws Exception {
        login("13900130001");
        Done report = new Done();
        SmartDutyApi.submitCommonReport(null, "P001", "星河科技园", "", "灯不亮", null, "01", "水电维修", "A座", "张三", "13900130001", report);
        await(report);
        MainActivity main = mineTab();
        assertEquals("用户0001", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        TextView badge = main.findViewById(R.id.home_message_num);
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());

        int[] entries = {R.id.mine_personal_information, R.id.mine_company, R.id.mine_message_center, R.id.mine_meeting_room,
                R.id.mine_report, R.id.mine_sign_up, R.id.mine_collection, R.id.mine_release, R.id.mine_feedback, R.id.mine_setting};
        String[] titles = {"个人信息", "我的公司", "消息", "我的会议室预定", "我的报事", "我的报名", "我的收藏", "我的发布", "意见建议", "设置"};
        Activity personal = null;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Activity screen = next();
            assertTrue(titles[i], texts(screen.getWindow().getDecorView()).contains(titles[i] + "\n"));
            personal = i == 0 ? screen : personal;
        }

        // A new nickname from the personal screen reaches the mine home (ShareFlag).
        personal.findViewById(R.id.personal_name).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity rename = Robolectric.buildActivity(com.velriria.smartduty.activity.ChangeUsernameActivity.class, request).setup().get();
        ((EditText) rename.findViewById(R.id.change_username_et)).setText("小王");
        rename.findViewById(R.id.tv_title_right).performClick();
        deliver(personal, request, rename);
        waitFor(() -> ((TextView) main.findViewById(R.id.mine_name)).getText().toString().equals("小王"));
    }

    @Test
    public void job65_myPublicationsShowSaySaysCirclesAndPosts() throws Exception {
        login("13900130002");
        CommunityItem.Circle circle = newCircle("跑步圈0002");
        newTopic(1, "今天天气不错0002", null, 0);
        newTopic(2, "周末约跑0002", null, circle.circleId);
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_release).performClick();
        Activity publish = next();
        RecyclerView says = listShowing(publish, "今天天气不错0002");
        assertFalse(texts(says).contains("周末约跑0002"));
        ((ViewPager) publish.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        RecyclerView posts = listShowing(publish, "周末约跑0002");
        assertFalse(texts(posts).contains("今天天气不错0002"));
        RecyclerView strip = (RecyclerView) find(posts, v -> v instanceof RecyclerView && v != posts && texts(v).contains("跑步圈0002"));
        tap(strip, 0, 0);
        Activity circleScreen = next();
        assertTrue(texts(circleScreen.getWindow().getDecorView()).contains("跑步圈0002简介"));

        tap(posts, 1, 0);
        Activity detail = next();
        assertEquals(TopicDetailFragment.class, ((OneFragmentActivity) detail).fragment.getClass());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("周末约跑0002"));
    }

    @Test
    public void job66_myCollectionsListFavouritesInFourTabs() throws Exception {
        login("13900130003");
        Done a = new Done(), o = new Done(), t1 = new Done(), t2 = new Done();
        SmartDutyApi.saveActivityFavorite(null, "1", a);
        SmartDutyApi.saveOptimizedFavorite(null, 1, new JsonCallback<com.velriria.smartduty.model.CommentListResponse>() {
            @Override
            public void onResponse(com.velriria.smartduty.model.CommentListResponse r, int id) {
                o.ok = true;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        await(a);
        await(o);
        CommunityItem.Circle circle = newCircle("读书圈0003");
        newTopic(1, "收藏的说说0003", null, 0);
        newTopic(2, "收藏的帖子0003", null, circle.circleId);
        List<CommunityItem.Topic> mine = myTopics();
        SmartDutyApi.addTopicFavorite(null, mine.get(0).topicId, true, 1, t1);
        await(t1);
        MainActivity main = mineTab();
        // the circle post is not among the say-says: found through the circle list of the app
        main.findViewById(R.id.mine_release).performClick();
        Activity publish = next();
        ((ViewPager) publish.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        tap(listShowing(publish, "收藏的帖子0003"), 1, 0);
        Activity post = next();
        int postId = ((TopicDetailFragment) ((OneFragmentActivity) post).fragment).getArguments().getInt("EXTRA_DATA");
        SmartDutyApi.addTopicFavorite(null, postId, true, 2, t2);
        await(t2);

        main.findViewById(R.id.mine_collection).performClick();
        Activity coll = next();
        ViewPager pager = coll.findViewById(R.id.viewpager);
        String[] expected = {"园区春季羽毛球赛", "商务午餐定制", "收藏的说说0003", "收藏的帖子0003"};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            settle();
            assertNotNull(expected[i], listShowing(coll, expected[i]));
        }
    }

    @Test
    public void job67_feedbackCountsTypedTextAndSendsIt() throws Exception {
        login("13900130004");
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_feedback).performClick();
        Activity fb = next();
        ((EditText) fb.findViewById(R.id.et_content)).setText("电梯太慢");
        assertEquals("4/120", ((TextView) fb.findViewById(R.id.tv_text_count)).getText().toString());
        fb.findViewById(R.id.tv_title_right).performClick();
        waitFor(fb::isFinishing);
        assertEquals("谢谢您的意见反馈，我们会尽快处理!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("电梯太慢"), server.suggestions("13900130004"));
    }

    @Test
    public void job68_pickPhotoByCameraAndAlbumWithCrop() throws Exception {
        login("13900130005");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TestFragment.startAct(from);
        OneFragmentActivity host = next();
        LinearLayout shown = host.findViewById(R.id.ll_container);

        // camera: refused permission first, then granted; the camera app writes where it was told
        host.findViewById(R.id.btn_image).performClick();
        clickInDialog("拍照");
        answerPermissions(host, false);
        assertEquals(host.getString(R.string.please_authorize), ShadowToast.getTextOfLatestToast());
        host.findViewById(R.id.btn_image).performClick();
        clickInDialog("拍照");
        answerPermissions(host, true);
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeJpeg(fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 640, 480, false);
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndCheck(host, shown);

        // album: a picture from the gallery, cropped
        File picked = photo("Camera", 800, 600, false);
        host.findViewById(R.id.btn_image).performClick();
        clickInDialog("相册");
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(host).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(host).peekNextStartedActivity();
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(fileOf(crop.getData()).toPath()));
        cropAndCheck(host, shown);
    }

    private void cropAndCheck(Activity host, LinearLayout shown) throws IOException {
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shown.removeAllViews();
        writeJpeg(fileOf((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 150, 150, false);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(150, bitmap.getWidth());
    }

    @Test
    public void job69_multiSelectedPhotosWithPreviewAreUploadedWithAPost() throws Exception {
        File a = photo("Camera", 400, 300, false), b = photo("Screenshots", 300, 400, false), c = photo("Camera", 200, 200, false);
        login("13900130006");
        MainActivity main = mineTab();
        CreateTopicFragment.startAct(main, null, CreateTopicFragment.TYPE_SAYSAY);
        OneFragmentActivity create = next();
        RecyclerView pick = create.findViewById(R.id.pick_photo_view);
        pick.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pick_photo_add).performClick();
        clickInDialog("相册");
        answerPermissions(create, true);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        OneFragmentActivity select = next();
        String grid = texts(select.getWindow().getDecorView());
        assertTrue(grid, grid.contains("Camera\n") && grid.contains("Screenshots\n") && grid.contains("确定(0/9)"));

        RecyclerView cells = select.findViewById(R.id.rcv_base_list_fragment);
        tap(cells, indexOf(b), R.id.checkbox);
        tap(cells, indexOf(a), R.id.checkbox);
        assertTrue(texts(select.getWindow().getDecorView()).contains("确定(2/9)"));
        // preview the third one and take it too
        tap(cells, indexOf(c), R.id.image);
        Intent previewRequest = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity preview = next();
        CheckBox check = preview.findViewById(R.id.cb_select);
        assertFalse(check.isChecked());
        check.performClick();
        assertTrue(texts(preview.getWindow().getDecorView()).contains("确定(3/9)"));
        preview.findViewById(R.id.tv_title_right).performClick();
        deliver(select, previewRequest, preview);
        assertTrue(select.isFinishing());
        deliver(create, request, select);

        ((EditText) create.findViewById(R.id.et_content)).setText("三张照片0006");
        create.findViewById(R.id.tv_title_right).performClick();
        waitFor(create::isFinishing);
        CommunityItem.Topic topic = myTopics().get(0);
        assertEquals("三张照片0006", topic.content);
        String[] urls = topic.imgUrl.split(",");
        assertEquals(3, urls.length);
        File[] files = {b, a, c};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), download(urls[i]));
        }
    }

    static int indexOf(File photo) {
        for (int i = 0; i < SelectMultiPhotoFragment.staticData.size(); i++) {
            if (SelectMultiPhotoFragment.staticData.get(i).ox != null && SelectMultiPhotoFragment.staticData.get(i).ox.path.equals("file://" + photo.getPath())) {
                return i;
            }
        }
        throw new AssertionError(photo);
    }

    @Test
    public void job70_topicImagesOpenFullSize() throws Exception {
        login("13900130007");
        String img = server.baseUrl() + "img/";
        newTopic(1, "三张图0007", img + "x1.png," + img + "x2.png," + img + "x3.png", 0);
        MainActivity main = mineTab();
        TopicDetailFragment.startAct(main, myTopics().get(0).topicId, 1);
        Activity detail = next();
        RecyclerView rcvImages = detail.findViewById(R.id.rcv_images);
        tap(detail.findViewById(R.id.rcv_images), 1, 0);
        Activity big = next();
        TextView index = big.findViewById(R.id.tv_index);
        assertEquals("2/3", index.getText().toString());
        ViewPager pager = big.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        find(pager, v -> v instanceof ImageView && v.isShown()).performClick();
        assertTrue(big.isFinishing());
    }

    static VisitorItem invite(String visitorMobile) {
        final VisitorPassResponse[] pass = new VisitorPassResponse[1];
        SmartDutyApi.inviteVisitor(null, "P001", "星河科技园", "U001", "A座", "A座", "李四", visitorMobile,
                LocalDate.now().plusDays(1) + " 10:00:00", "面试", new JsonCallback<VisitorPassResponse>() {
                    @Override
                    public void onResponse(VisitorPassResponse r, int id) {
                        pass[0] = r;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        throw new AssertionError(e);
                    }
                });
        waitFor(() -> pass[0] != null);
        return pass[0].getResult().getVisitorPassInfo();
    }

    static Activity passScreen(VisitorItem visitor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateQRcodeActivity.class).putExtra("visitor", visitor);
        Activity a = Robolectric.buildActivity(GenerateQRcodeActivity.class, intent).setup().get();
        settle();
        return a;
    }

    @Test
    public void job71_visitorPassShowsItsCodeAsQr() throws Exception {
        login("13900130008");
        VisitorItem visitor = invite("13900130108");
        Activity qr = passScreen(visitor);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_zxing_image)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.PURE_BARCODE, true);
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), px))), hints);
        assertEquals(visitor.getPassCode(), read.getText());
        assertEquals("H", read.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @Test
    public void job72_topicSharedToWeChatOrToldQqIsMissing() throws Exception {
        login("13900130009");
        newTopic(1, "分享的说说0009", null, 0);
        MainActivity main = mineTab();
        CommunityItem.Topic topic = myTopics().get(0);
        TopicDetailFragment.startAct(main, topic.topicId, 1);
        Activity detail = next();
        String url = server.baseUrl() + "sdhome/topic/share.do?topicId=" + topic.topicId;

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share(detail, 0);
        assertEquals("分享失败，您未安装QQ，试试其他途径分享吧~", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        share(detail, 1);
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        assertTrue(new String(download(url), "UTF-8").contains("分享的说说0009"));
    }

    private void share(Activity detail, int platform) {
        detail.findViewById(R.id.iv_title_right).performClick();
        settle();
        tapMenu("分 享");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(platform);
        settle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(texts(preview.getWindow().getDecorView()).contains("分享的说说0009"));
        preview.findViewById(R.id.btn_send).performClick();
        settle();
    }

    static String sharedText() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    static void board(int platform) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform);
        settle();
    }

    @Test
    public void job72_circlesBookingsPassesAndPagesOpenTheShareBoard() throws Exception {
        login("13900130010");
        CommunityItem.Circle circle = newCircle("摄影圈0010");
        final BookingDetailResponse[] booking = new BookingDetailResponse[1];
        String day = LocalDate.now().plusDays(3).toString();
        SmartDutyApi.saveMeetingBook(null, "1", "用户0010", day + " 20:13", day + " 20:47", "评审", "P001", new JsonCallback<BookingDetailResponse>() {
            @Override
            public void onResponse(BookingDetailResponse r, int id) {
                booking[0] = r;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> booking[0] != null);
        VisitorItem visitor = invite("13900130110");
        MainActivity main = mineTab();

        CircleDetailFragment.startAct(main, circle.circleId);
        next().findViewById(R.id.iv_title_right).performClick();
        settle();
        tapMenu("分 享");
        board(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        assertTrue(sharedText().endsWith("circle/share.do?circleId=" + circle.circleId));

        MeetingRoomOrderDetailFragment.startAct(main, booking[0].getResult().id);
        next().findViewById(R.id.iv_title_right).performClick();
        board(0);
        assertTrue(sharedText().endsWith("meeting/share.do?id=" + booking[0].getResult().id));

        Activity pass = passScreen(visitor);
        assertTrue(pass.findViewById(R.id.iv_title_right).isShown());
        pass.findViewById(R.id.iv_title_right).performClick();
        board(1);
        String text = sharedText();
        assertTrue(text, text.startsWith("访客通行证\n李四") && text.endsWith("visitorPass.do?passId=" + visitor.getPassId()));

        // a web page asks for the board through the JS bridge
        String page = server.baseUrl() + "sdhome/circle/share.do?circleId=" + circle.circleId;
        BaseWebFragment.startAct(main, page, "圈子");
        Activity web = next();
        android.webkit.WebView inner = (android.webkit.WebView) find(web.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView);
        ((BaseWebView.BaseJSInterface) shadowOf(inner).getJavascriptInterface("Android"))
                .openSharePanel("{\"title\":\"摄影圈\",\"url\":\"" + page + "\",\"content\":\"来看看\"}");
        board(1);
        assertEquals("摄影圈\n来看看\n" + page, sharedText());
    }
}
