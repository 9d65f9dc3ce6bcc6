/*
 * Checks the app's rules for scheme links, opened push messages, update-check timing, forced
 * updates, version comparison and which downloaded APKs may be installed. Each test drives the
 * real app under Robolectric against the inherited `server` backend and uses the shared helpers of
 * WebPushUpdateJobsTest to deliver pushes, read dialogs and inspect started activities. Tab
 * switches are observed through the default EventBus, which the test subscribes to before each
 * test and leaves afterwards. After each test the release is set back to 1.1 as an optional
 * update, so every test starts from the same offered version.
 */
package com.velriria.smartduty.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.velriria.horoysdk.util.AppUtils;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.OrderDetailsActivity;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.UpdateManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.event.SortOrder;
import com.velriria.smartduty.fragment.MeetingRoomOrderDetailFragment;
import com.velriria.smartduty.fragment.MessageIndexFragment;
import com.velriria.smartduty.fragment.MyCompanyListFragment;
import com.velriria.smartduty.routing.SchemeRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.velriria.smartduty.jobs.WebPushUpdateJobsTest.ANNO;
import static com.velriria.smartduty.jobs.WebPushUpdateJobsTest.app;
import static com.velriria.smartduty.jobs.WebPushUpdateJobsTest.dialogText;
import static com.velriria.smartduty.jobs.WebPushUpdateJobsTest.page;
import static com.velriria.smartduty.jobs.WebPushUpdateJobsTest.push;
import static com.velriria.smartduty.jobs.WebPushUpdateJobsTest.sign;
import static com.velriria.smartduty.jobs.WebPushUpdateJobsTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules under jobs 78-83: scheme parsing, push key routing, update intervals, forced updates and the APK signature check. */
public class WebPushUpdateRulesTest extends AppTestBase {
    /**
     * Tab indices from each SortOrder event posted on the default EventBus, in arrival order;
     * tests compare its toString, for example "[1, 2, 3]".
     */
    private final List<Integer> tabs = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        // Shared state is cleared before this instance subscribes, so nothing left over from an
        // earlier test reaches `tabs`.
        WebPushUpdateJobsTest.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void firstRelease() {
        // The default EventBus outlives each test instance, so without this call earlier instances
        // would keep collecting events.
        EventBus.getDefault().unregister(this);
        // Tests publish 1.0, 1.2, 1.3 or forced releases, so the release is restored for the next
        // test.
        server.release("1.1", "01");
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    public void onTab(SortOrder order) {
        tabs.add(order.tab);
    }

    @Test
    public void schemeNeedsLoginAndRoutesOnlyOfficeLinks() {
        SchemeRouter router = new SchemeRouter();
        // Before login, even an office link starts nothing and posts no tab.
        router.handleScheme(app(), "app://office/mine");
        none();
        assertTrue(tabs.isEmpty());

        login("13900140101");
        router.handleScheme(app(), "http://example.invalid/a");
        assertEquals("http://example.invalid/a|活动详情", web(next()));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next().getFlags());

        start(MainActivity.class);
        OneFragmentActivity web = page(ANNO + "1");
        // A different host, and a path with trailing text after "mine", are both ignored and leave
        // the web page open.
        router.handleScheme(web, "app://elsewhere/mine");
        router.handleScheme(web, "app://office/mine page");
        assertTrue(tabs.isEmpty() && !web.isFinishing());
        none();

        // These three links post tabs 1, 2 and 3 in call order, a trailing slash included; the
        // reviewHouse link also opens the company list, and routing closes the web page.
        router.handleScheme(web, "app://office/home");
        router.handleScheme(web, "app://office/service/reviewHouse");
        router.handleScheme(web, "app://office/world/");
        assertEquals("[1, 2, 3]", tabs.toString());
        assertEquals(MyCompanyListFragment.class, next().getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void openedPushIsRoutedByKey() {
        // Before login an opened push starts nothing.
        push("{\"key\":\"workOrder\",\"id\":\"12\"}");
        none();

        login("13900140102");
        start(MainActivity.class);
        push("{\"key\":\"workOrder\",\"id\":\"12\"}");
        Intent order = next();
        // The order id stays a string extra, and only this one activity is started.
        assertEquals(OrderDetailsActivity.class.getName() + " 12", order.getComponent().getClassName() + " " + order.getStringExtra("workorderId"));
        none();

        push("{\"key\":\"meetingbook\",\"id\":\"5\"}");
        Intent meeting = next();
        assertEquals(MeetingRoomOrderDetailFragment.class, meeting.getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        // Here the id is passed as an int inside the params bundle; the flag is tested as a bit
        // because other flags may also be set.
        assertEquals(5, meeting.getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_ID"));
        assertTrue((meeting.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Each pair is a topic id and the message index it should open: 01 gives 0, 02 gives 1, 04
        // gives 2.
        for (String[] topic : new String[][]{{"01", "0"}, {"02", "1"}, {"04", "2"}}) {
            push("{\"key\":\"sdhomeTopic\",\"id\":\"" + topic[0] + "\"}");
            Intent index = next();
            assertEquals(MessageIndexFragment.class, index.getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
            assertEquals(Integer.parseInt(topic[1]), index.getBundleExtra("EXTRA_PARAMS").getInt("EXTRA_INDEX"));
        }
        // An unmapped topic id and an empty key both start nothing.
        push("{\"key\":\"sdhomeTopic\",\"id\":\"03\"}");
        push("{\"key\":\"\",\"id\":\"1\"}");
        none();

        push("{\"key\":\"reviewHouse\"}");
        assertEquals(MyCompanyListFragment.class, next().getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        // A func push carries a scheme link as its id and goes through scheme routing, so "mine"
        // posts tab 4.
        push("{\"key\":\"func\",\"id\":\"app://office/mine\"}");
        assertEquals("[4]", tabs.toString());

        // A notification that is only received, not opened, must not route anywhere.
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage("com.velriria.smartduty")
                .putExtra("cn.jpush.android.EXTRA", "{\"key\":\"reviewHouse\"}");
        app().sendBroadcast(received);
        settle();
        none();
    }

    @Test
    public void optionalUpdateWaitsThirtyMinutesForcedUpdateAsksOnEveryStart() throws Exception {
        login("13900140103");
        // Lets the app's canRequestPackageInstalls check pass, so the install-permission path does
        // not get in the way.
        Shadows.shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dialogText().contains("有新的版本V1.1"));
        Dialog optional = ShadowDialog.getLatestDialog();
        optional.findViewById(R.id.tv_cancel).performClick();
        // A full pause-to-resume cycle, as when the user comes back to the app; within the check
        // interval it must not show a new dialog.
        c.pause().stop().restart().start().resume();
        settle();
        assertSame(optional, ShadowDialog.getLatestDialog());
        // Cancelling without Wi-Fi downloads nothing, so no version is recorded.
        assertEquals("", SpUtils.getString("SPKEY_DOWNLOAD_SUCCESS_VERSION", ""));

        server.release("1.2", "02");
        // 31 minutes takes the last check past the 30-minute interval.
        minutesPassed(31);
        c.pause().stop().restart().start().resume();
        waitFor(() -> dialogText().contains("有新的版本V1.2"));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
        // A forced update hides cancel and ignores Back.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        c.pause().stop().restart().start().resume();
        // A forced update is asked again on each start, even without time passing.
        waitFor(() -> ShadowDialog.getLatestDialog() != forced);
        assertTrue(dialogText().contains("有新的版本V1.2"));

        // 1.0 is not newer than the installed version, so the next start shows no dialog.
        server.release("1.0", "02");
        ShadowDialog.getLatestDialog().dismiss();
        c.pause().stop().restart().start().resume();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Versions compare part by part as numbers, so 1.10 is offered to an app at 1.9. */
    @Test
    public void twoDigitVersionPartIsNewerThanOneDigit() {
        login("13900140106");
        Shadows.shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        // This changes the shared PackageInfo, so the finally block restores "1.0", which the
        // other tests compare against.
        AppUtils.getPackageInfo().versionName = "1.9";
        try {
            server.release("1.10", "01");
            start(MainActivity.class);
            // Comparing part by part, 1 equals 1 and 10 is greater than 9, so 1.10 is newer; as
            // plain text "1.10" would sort before "1.9".
            waitFor(() -> dialogText().contains("有新的版本V1.10"));
        } finally {
            AppUtils.getPackageInfo().versionName = "1.0";
        }
    }

    @Test
    public void postponedUpdateDownloadsOnWifiAndOffersInstallAtTheNextCheck() throws Exception {
        login("13900140104");
        Shadows.shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        // A connected Wi-Fi network lets a postponed update download in the background.
        Shadows.shadowOf((ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The later test uses "3083" for its APK and the install is refused there; this APK must
        // pass the same check.
        sign("3082", AppConfig.apkDir + "1.1.apk");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dialogText().contains("下次再说"));
        // Postponing on Wi-Fi starts the download; success is recorded as the version in SpUtils,
        // and no installer opens yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> "1.1".equals(SpUtils.getString("SPKEY_DOWNLOAD_SUCCESS_VERSION", "")));
        none();

        minutesPassed(31);
        c.pause().stop().restart().start().resume();
        // At the next check after the interval, the dialog offers the downloaded APK instead of
        // downloading it again.
        waitFor(() -> dialogText().contains("新版本下载完成(V1.1)"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        // Confirming opens the installer intent with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", next().getType());
    }

    @Test
    public void apkSignedWithAnotherKeyOrOutsideTheApkDirIsNotInstalled() throws Exception {
        login("13900140105");
        Shadows.shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        server.release("1.3", "02");
        sign("3083", AppConfig.apkDir + "1.3.apk");
        start(MainActivity.class);
        waitFor(() -> dialogText().contains("马上升级"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        // Confirming a forced update shows download progress in the same dialog.
        assertTrue(dialogText().contains("正在下载..."));
        waitFor(() -> "1.3".equals(SpUtils.getString("SPKEY_DOWNLOAD_SUCCESS_VERSION", "")));
        // The download itself completes and is recorded, but the signature check refuses it with a
        // toast, and no installer starts.
        assertEquals("下载错误，请至应用商店更新", ShadowToast.getTextOfLatestToast());
        none();

        // reset leaves the stored download version in SpUtils, which is why it still reads 1.3 at
        // the end.
        WebPushUpdateJobsTest.reset();
        // Joined into a file path, this version would climb out of the APK folder; the test checks
        // that no x.apk appears under rootDir and that no new version is recorded.
        server.release("1.4/../../x", "01");
        start(MainActivity.class);
        waitFor(() -> dialogText().contains("马上升级"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        settle();
        assertFalse(new File(AppConfig.rootDir + "/x.apk").exists());
        assertEquals("1.3", SpUtils.getString("SPKEY_DOWNLOAD_SUCCESS_VERSION", ""));
    }

    /**
     * getNextStartedActivity removes what it returns, so this fails if any activity is still
     * queued after those the test consumed.
     */
    private static void none() {
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    /** Moves the update manager's last check and reminder back, as if the minutes had passed. */
    private static void minutesPassed(int minutes) throws Exception {
        // Both times move back, so neither the check interval nor the reminder interval holds back
        // the next start.
        for (String name : new String[]{"lastCheckTime", "lastRemindTime"}) {
            Field f = UpdateManager.class.getDeclaredField(name);
            f.setAccessible(true);
            // The fields are private and belong to the UpdateManager singleton, hence reflection;
            // the long literal keeps the product from overflowing an int, for example 31 minutes
            // gives 1,860,000 ms.
            f.setLong(UpdateManager.getInstance(), f.getLong(UpdateManager.getInstance()) - minutes * 60000L);
        }
    }
}
