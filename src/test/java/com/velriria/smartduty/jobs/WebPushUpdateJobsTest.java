/*
 * Robolectric tests of the app's web screen and its JavaScript bridge, of push handling, scheme
 * routing, app update, hot-fix hooks and crash capture. Since the host has no browser engine,
 * `browse` fetches pages from the test server and replays the engine's callbacks on the
 * `ShadowWebView`, and `bridge` calls the interface the page script would call. Started intents
 * are read back in start order and checked with `web`, while `dialogText` reads whatever dialog is
 * latest. Process-wide state is put back by `reset` before each test and by `server.release` after
 * it. In that way each test starts with an empty activity stack, a new `UpdateManager` and storage
 * placed under the app's directories.
 */
package com.velriria.smartduty.jobs;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.ActivityStack;
import com.velriria.smartduty.common.CrashHandler;
import com.velriria.smartduty.common.HotFixManager;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.common.UpdateManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.fragment.MineFragment;
import com.velriria.smartduty.routing.SchemeRouter;
import com.velriria.smartduty.view.BaseWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 73-85: web pages and the JS bridge, push and scheme routing, app update, hot-fix and crash capture. */
public class WebPushUpdateJobsTest extends AppTestBase {
    /**
     * Relative announcement path on the test server; callers append the announcement id, and both
     * 1 and 2 are used below.
     */
    static final String ANNO = "sdhome/anno/annoInfo.do?shareType=horoy_share&annoId=";

    @Before
    public void freshProcess() throws Exception {
        reset();
    }

    /** As in a fresh process: no activities of earlier tests, a new UpdateManager, storage where AppConfig's directories lie. */
    static void reset() throws Exception {
        // Activities left from earlier tests are unregistered from the event bus, so they cannot
        // receive events posted in this test.
        for (Activity a : ActivityStack.getInstance().activities) {
            EventBus.getDefault().unregister(a);
        }
        ActivityStack.getInstance().activities.clear();
        // The `UpdateManager` singleton is cleared by reflection, so the next `getInstance` builds
        // a new one with no state from the last test.
        Field f = UpdateManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ProjectManager.getInstance().clearProjects();
        // The storage root is set two levels above `AppConfig.rootDir` (for a root of a/b/c it
        // becomes a), so files under the app's directories land in the shadow external storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.rootDir).getParentFile().getParentFile().toPath());
    }

    @After
    public void firstRelease() {
        // Each test ends by calling `server.release` with "1.1" and "01", so the next test starts
        // with the server offering that release.
        server.release("1.1", "01");
    }

    @Test
    public void job73_webPageTakesThePageTitleReloadsAndGoesBackThroughHistory() throws Exception {
        String url = server.baseUrl() + ANNO + "2";
        BaseWebFragment.startAct(app(), url, "公告详情");
        Intent intent = next();
        // The page is started from the application context, which requires
        // `FLAG_ACTIVITY_NEW_TASK`, and no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        ActivityController<OneFragmentActivity> shown = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup();
        // Recreating the activity checks that the web fragment is restored and not added a second
        // time.
        shown.recreate();
        ShadowLooper.idleMainLooper();
        OneFragmentActivity a = shown.get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BaseWebFragment).count());
        assertSame(a.getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container), a.fragment);
        assertEquals("公告详情", title(a));
        assertEquals(url, shadow(a).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, engine(a).getSettings().getMixedContentMode());
        // `browse` returns the page HTML; the bar title must then switch from the caller's title
        // to the page's `<title>`.
        assertTrue(browse(a, url).contains("请各企业于本月 20 日前缴纳五月物业费"));
        assertEquals("五月物业费账单已出", title(a));
        // Once the page has finished loading, the fragment loads a `javascript:` URL mentioning
        // `maxWidth` into the engine.
        assertTrue(shadow(a).getLastLoadedUrl().startsWith("javascript:") && shadow(a).getLastLoadedUrl().contains("maxWidth"));
        android.webkit.JsResult alert = new android.webkit.JsResult(r -> { });
        // The alert must be handled by the app, which returns true and shows its own dialog with
        // the message and a confirm button; the result then reads true.
        assertTrue(shadow(a).getWebChromeClient().onJsAlert(engine(a), url, "已阅读", alert));
        assertTrue(alert.getResult() && dialogText().contains("已阅读\n好的"));

        a.findViewById(R.id.iv_title_right).performClick();
        // The right title icon must clear the cache and reload exactly once.
        assertTrue(shadow(a).wasClearCacheCalled() && shadow(a).getReloadInvocations() == 1);
        browse(a, url);
        // Three history entries now exist, the last one being announcement 1, whose title the bar
        // takes.
        browse(a, server.baseUrl() + ANNO + "1");
        assertEquals("园区电梯年度检修通知", title(a));
        // The first back press goes back once in the engine and keeps the screen open, and the
        // second back press finishes it.
        a.onBackPressed();
        assertEquals(1, shadow(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void job74_jsSetTopTitleSetsTheBarTitle() throws Exception {
        OneFragmentActivity a = page(ANNO + "1");
        // The bridge takes its arguments as one JSON string, here with a "title" key.
        bridge(a).setTopTitle("{\"title\":\"报名须知\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("报名须知", title(a));
    }

    @Test
    public void job75_jsCallPhoneOpensTheDialer() throws Exception {
        OneFragmentActivity a = page(ANNO + "1");
        bridge(a).callPhone("{\"mobile\":\"4008001234\"}");
        Intent dial = next();
        // Action and data are joined into one string so that a single assert reports both.
        assertEquals(Intent.ACTION_DIAL + " tel:4008001234", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void job76_jsGetUserInfoAnswersTheCallbackWithTheUser() throws Exception {
        login("13900140001");
        LoginManager.getInstance().getUserInfo().userName = "王五";
        OneFragmentActivity a = page(ANNO + "1");
        bridge(a).getUserInfo("{\"callBackId\":7}");
        ShadowLooper.idleMainLooper();
        // The answer must be exactly one `execCallBack` call carrying the request's callback id 7
        // and a JSON object, which is captured for parsing.
        Matcher m = Pattern.compile("javascript:hryapp\\.execCallBack\\(7,(\\{.*\\})\\)").matcher(shadow(a).getLastLoadedUrl());
        assertTrue(shadow(a).getLastLoadedUrl(), m.matches());
        JSONObject answer = new JSONObject(m.group(1));
        assertEquals("王五", answer.getString("userName"));
        assertEquals("", answer.getString("headImg"));
        // The session id must be present and must not contain the user id.
        assertFalse(answer.getString("sessionId").isEmpty() || answer.getString("sessionId").contains(LoginManager.getInstance().getUserId()));
    }

    @Test
    public void job77_jsOpenSharePanelSharesThePageToWeChat() throws Exception {
        OneFragmentActivity a = page(ANNO + "1");
        // the page's script calls the bridge on the engine's own thread
        Thread js = new Thread(() -> bridge(a).openSharePanel("{\"title\":\"园区开放日\",\"url\":\"" + server.baseUrl() + ANNO + "1\",\"content\":\"欢迎参观\",\"imageUrl\":\"\"}"));
        // Joining the thread before idling the main looper makes sure that any work the bridge
        // posted to the main thread has been queued when it runs.
        js.start();
        js.join();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog board = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the share board must be the WeChat entry, the one clicked below.
        assertEquals("微信", board.getListView().getAdapter().getItem(1));
        Shadows.shadowOf(board.getListView()).performItemClick(1);
        Intent share = next();
        // The share intent is addressed to the WeChat package by its package name.
        assertEquals(Intent.ACTION_SEND + " com.tencent.mm", share.getAction() + " " + share.getPackage());
        // The shared text is the title, the content and the URL on separate lines; the empty
        // "imageUrl" adds nothing.
        assertEquals("园区开放日\n欢迎参观\n" + server.baseUrl() + ANNO + "1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void job78_jsGoNativeFunGoesBackFinishesOrRoutes() throws Exception {
        login("13900140002");
        OneFragmentActivity a = page(ANNO + "1");
        // Two history entries let flag 0 go back in the engine instead of closing the screen.
        browse(a, server.baseUrl() + ANNO + "1");
        browse(a, server.baseUrl() + ANNO + "2");
        bridge(a).goNativeFun("{\"flag\":0}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadow(a).getGoBackInvocations());
        // Flag 2 opens the given URL as a new web page titled "活动详情" and then starts
        // `MainActivity`, in that order.
        bridge(a).goNativeFun("{\"flag\":2,\"url\":\"" + server.baseUrl() + ANNO + "2\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(server.baseUrl() + ANNO + "2|活动详情", web(next()));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Flag 1 finishes the web screen.
        bridge(a).goNativeFun("{\"flag\":1}");
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void job79_pushAliasAndProjectTagAreRegisteredAndClearedOnLogout() {
        // The push SDK is set up at application start, before any login.
        assertTrue(jpush().getBoolean("inited", false));
        login("13900140003");
        // The alias joins the user id and the mobile without its first digit: "13900140003" gives
        // "_3900140003".
        assertEquals(LoginManager.getInstance().getUserId() + "_3900140003", jpush().getString("alias", null));
        start(MainActivity.class);
        // The project tag is written only once `MainActivity` has loaded a project, so it is
        // polled.
        waitFor(() -> jpush().getStringSet("tags", null) != null);
        assertEquals("[proj_P001]", jpush().getStringSet("tags", null).toString());
        // Logging out must clear both the alias and the tags.
        LoginManager.getInstance().logout();
        assertNull(jpush().getString("alias", null));
        assertNull(jpush().getStringSet("tags", null));
    }

    @Test
    public void job80_openedNotificationStartsMainThenTheAnnouncement() throws Exception {
        login("13900140004");
        // The extra names the kind of push in "key" and its target in "id".
        push("{\"key\":\"announcement\",\"id\":\"2\"}");
        // The announcement page is started before `MainActivity`, so it is the first intent read.
        Intent page = next(), main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The push builds the page URL from `AppConfig.baseUrl`, not from the test server's base
        // URL.
        assertEquals(AppConfig.baseUrl + "sdhome/anno/annoInfo.do?shareType=horoy_share&annoId=2|公告详情", web(page));
        OneFragmentActivity a = open(page);
        // The page is loaded from the URL the engine was given, and its title must replace the
        // start title.
        browse(a, shadow(a).getLastLoadedUrl());
        assertEquals("五月物业费账单已出", title(a));
    }

    @Test
    public void job81_schemeSwitchesTabsOpensPagesAndWebLinks() throws Exception {
        login("13900140005");
        MainActivity main = start(MainActivity.class);
        new SchemeRouter().handleScheme(main, "app://office/mine");
        ShadowLooper.idleMainLooper();
        assertTrue(visible(main, MineFragment.class));

        // Surrounding spaces are dropped, and a plain web link opens as a web page titled "活动详情".
        new SchemeRouter().handleScheme(main, " http://example.invalid/act ");
        assertEquals("http://example.invalid/act|活动详情", web(next()));
        new SchemeRouter().handleScheme(main, "app://office/home/sdhomeVisitor");
        // A user with no company binding asking for the visitor function gets the certify prompt,
        // and the home tab stays shown.
        waitFor(() -> dialogText().contains("您还没有认证,请先认证！"));
        assertTrue(visible(main, com.velriria.smartduty.fragment.HomePageFragment.class));
    }

    @Test
    public void job82_mainAsksForInstallPermissionThenOffersTheNewVersion() {
        login("13900140006");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Without permission to install packages the main screen first asks for it; the update
        // offer waits for it.
        waitFor(() -> dialogText().contains("授予安装应用权限"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        // `tv_define` opens the system screen for unknown app sources for a result.
        Intent settings = Shadows.shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        Shadows.shadowOf(c.get().getPackageManager()).setCanRequestPackageInstalls(true);
        // With the permission granted, coming back to the foreground lets the main screen check
        // for the update and offer V1.1 with its notes.
        c.pause().stop().restart().start().resume();
        waitFor(() -> dialogText().contains("有新的版本V1.1"));
        assertTrue(dialogText().contains("新增会议室预订") && dialogText().contains("下次再说") && dialogText().contains("马上升级"));
    }

    @Test
    public void job83_upgradeDownloadsTheApkChecksItsSignatureAndOffersInstall() {
        login("13900140007");
        Shadows.shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        // The downloaded APK is given the same signature as the installed app, so the signature
        // check accepts it.
        sign("3082", AppConfig.apkDir + "1.1.apk");
        start(MainActivity.class);
        waitFor(() -> dialogText().contains("马上升级"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        // Accepting the update starts the download with a toast and notification 133.
        assertEquals("下载中", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(nm).getNotification(133));
        // The download is complete once the stored success version reads "1.1".
        waitFor(() -> "1.1".equals(SpUtils.getString("SPKEY_DOWNLOAD_SUCCESS_VERSION", "")));
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        assertTrue(new File(AppConfig.apkDir + "1.1.apk").length() > 0);
        // The download notification is removed once the install intent has been started.
        assertNull(Shadows.shadowOf(nm).getNotification(133));
    }

    @Test
    public void job84_hotFixListenerIsSetAtStartAndRecordsAnAppliedPatch() {
        // The patch listener is already set by application start, before any test code runs.
        assertNotNull(Beta.betaPatchListener);
        Beta.betaPatchListener.onApplySuccess("patch-1");
        assertTrue(HotFixManager.getInstance().patchApplied);
    }

    @Test
    public void job85_crashIsWrittenToFileAndCachedForUpload() throws Exception {
        // The crash handler must be the process default at start, so an uncaught exception
        // anywhere reaches it.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        OneFragmentActivity main = page(ANNO + "1");
        int[] exit = {0};
        // `System.exit` from the crash handler would end the test JVM, so the exit status is
        // recorded and the exit is refused.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission lets the rest of the test, including the removal of this
            // manager, proceed unchecked.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("the test process stays");
            }
        });
        try {
            // The exception is thrown on a worker thread, so it reaches the default handler rather
            // than the test.
            Thread t = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            });
            t.start();
            waitFor(() -> !t.isAlive());
        } finally {
            // The manager is removed even if the wait fails, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        ShadowLooper.idleMainLooper();
        // The handler must exit with status 1 and finish the open activities.
        assertEquals(1, exit[0]);
        assertTrue(main.isFinishing());
        // Reports are written to a folder of `crashDir` named with today's date as yyyy-MM-dd, one
        // `crash-*.txt` per crash.
        File[] files = new File(AppConfig.crashDir + new SimpleDateFormat("yyyy-MM-dd").format(new Date())).listFiles((d, n) -> n.startsWith("crash-") && n.endsWith(".txt"));
        assertEquals(1, files.length);
        String report = new String(Files.readAllBytes(files[0].toPath()), UTF_8);
        assertTrue(report.contains("versionName=1.0") && report.contains("IllegalStateException: boom in worker"));
        // The same report is appended to the pending upload log, followed by the "---end---"
        // marker and blank lines.
        assertTrue(SpUtils.getSpString("CrashLog", "waitingUploadCrash", "").endsWith(report + "---end---\n\n\n"));
    }

    // ---- helpers

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static OneFragmentActivity open(Intent intent) {
        // `setup()` runs the whole lifecycle; idling afterwards runs the work the fragment posted
        // while starting.
        OneFragmentActivity a = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Opens a web page of the server the way the app's callers do. */
    static OneFragmentActivity page(String path) {
        // An empty title is passed, so the bar shows only what the page itself reports.
        BaseWebFragment.startAct(app(), server.baseUrl() + path, "");
        return open(next());
    }

    /** "url|title" of a web page start. */
    static String web(Intent intent) {
        // Checks first that the intent opens the web fragment, then joins its URL and title extras
        // as "url|title".
        assertEquals(BaseWebFragment.class, intent.getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        return intent.getBundleExtra("EXTRA_PARAMS").getString("EXTRA_URL") + "|" + intent.getBundleExtra("EXTRA_PARAMS").getString("EXTRA_TITLE");
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_view).findViewById(R.id.tv_title)).getText().toString();
    }

    static WebView engine(Activity a) {
        // The engine is the first child of the `R.id.webView` container, not the container itself.
        return (WebView) ((ViewGroup) a.findViewById(R.id.webView)).getChildAt(0);
    }

    static ShadowWebView shadow(Activity a) {
        return Shadows.shadowOf(engine(a));
    }

    static BaseWebView.BaseJSInterface bridge(Activity a) {
        // The app registers its bridge under the name "Android", the name page scripts use.
        return (BaseWebView.BaseJSInterface) shadow(a).getJavascriptInterface("Android");
    }

    /** Plays the browser engine, which the host lacks: fetches url and reports its history entry, progress and title. */
    static String browse(Activity a, String url) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), UTF_8);
        }
        // The greedy group takes the title up to the last `</title>` on the same line; a page
        // without one reports an empty title.
        Matcher m = Pattern.compile("<title>(.*)</title>").matcher(html);
        // The callbacks run in the engine's order: history entry, full progress, title, then page
        // finished.
        shadow(a).pushEntryToHistory(url);
        shadow(a).getWebChromeClient().onProgressChanged(engine(a), 100);
        shadow(a).getWebChromeClient().onReceivedTitle(engine(a), m.find() ? m.group(1) : "");
        shadow(a).getWebViewClient().onPageFinished(engine(a), url);
        ShadowLooper.idleMainLooper();
        return html;
    }

    /** Delivers an opened notification with the extra as the push service does. */
    static void push(String extra) {
        // The broadcast is limited to the app's package and carries the push payload under the
        // push SDK's extra key, as the app's receiver expects.
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.velriria.smartduty")
                .setPackage("com.velriria.smartduty").putExtra("cn.jpush.android.EXTRA", extra);
        app().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    static android.content.SharedPreferences jpush() {
        return app().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    static boolean visible(MainActivity main, Class<? extends Fragment> cls) {
        // The first fragment of the class decides the answer; if none is attached the answer is
        // false.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }

    static String dialogText() {
        // An empty string is returned when no dialog was ever shown, so callers can poll it.
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Signs the installed app with the release key and the APK file at path with key, as the package manager reads them. */
    static void sign(String key, String path) {
        // The installed app always gets the fixed signature "3082", while the archive at `path`
        // gets `key`; a `key` equal to "3082" therefore makes both signatures match.
        Shadows.shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[]{new Signature("3082")};
        PackageInfo apk = new PackageInfo();
        apk.packageName = app().getPackageName();
        apk.signatures = new Signature[]{new Signature(key)};
        Shadows.shadowOf(app().getPackageManager()).setPackageArchiveInfo(path, apk);
    }
}
