/*
 * Drives the app's account flows end to end in Robolectric against the test server from
 * AppTestBase. The flows are login and the login gate, forced relogin, logout, the update check,
 * the server address, account recovery, profile edits, permission checks on publishing, identity
 * authentication and company member approval. Each job taps real views, waits for toasts, dialogs,
 * popups or started intents, and then asserts on screen text, LoginManager state and the SMS codes
 * the server recorded. Users are set up first with login, switchUser or identify, and then screens
 * are opened. Private helpers at the end wrap the repeated steps.
 */
package com.velriria.smartduty.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.dialog.WheelPopup;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.AuthenticationCompanyActivity;
import com.velriria.smartduty.activity.ChangeUsernameActivity;
import com.velriria.smartduty.activity.LoginActivity;
import com.velriria.smartduty.activity.LookBigImageMaxActivity;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.PersonalInformationActivity;
import com.velriria.smartduty.activity.RecoverAccountActivity;
import com.velriria.smartduty.activity.SearchOfficeStaffActivity;
import com.velriria.smartduty.activity.SettingsActivity;
import com.velriria.smartduty.activity.VerificationCodeActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.fragment.CorporateServicesFragment;
import com.velriria.smartduty.fragment.CreateTopicFragment;
import com.velriria.smartduty.fragment.HomePageFragment;
import com.velriria.smartduty.fragment.MineFragment;
import com.velriria.smartduty.fragment.PersonalWorldFragment;
import com.velriria.smartduty.fragment.ProjectListFragment;
import com.velriria.smartduty.model.AccountParameter;
import com.velriria.smartduty.model.AuthResponse;
import com.velriria.smartduty.model.IdentifyResult;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.VerificationCodeResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void job1_loginGateForwardsLoggedInUserToFourTabs() {
        // With nobody logged in, the login screen stays open and starts nothing, so the form
        // itself is shown.
        LoginActivity form = start(LoginActivity.class);
        assertFalse(form.isFinishing());
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());

        // Once a user is logged in, the same activity acts as a gate: it finishes at once, and the
        // intent it started opens MainActivity.
        login("13900070001");
        LoginActivity gate = start(LoginActivity.class);
        assertTrue(gate.isFinishing());
        MainActivity main = start(next());
        // tabs[i] and shown[i] pair each bottom button with the fragment it must bring up.
        int[] tabs = {R.id.btn_home, R.id.btn_service, R.id.btn_world, R.id.btn_mine};
        Class<?>[] shown = {HomePageFragment.class, CorporateServicesFragment.class, PersonalWorldFragment.class, MineFragment.class};
        // Tabs are walked from Mine back to Home, so each step can check that the tab shown just
        // before (index i + 1) is now hidden. At i = 3 there is no earlier tab, which is why the
        // check short-circuits on i == 3.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            settle();// ButterKnife's click debounce is lifted by a posted task
            assertTrue(tab(main, shown[i]).isVisible());
            assertTrue(i == 3 || tab(main, shown[i + 1]).isHidden());
        }
    }

    @Test
    public void job2_loginWithMobileAndSmsCode() {
        LoginActivity form = start(LoginActivity.class);
        // With right set to true, the form types the exact code the server sent to this mobile.
        uiLogin(form, "13900070002", true);
        // Right after a code is sent, the send-code button shows a 60-second countdown instead of
        // its label.
        assertEquals("60s", text(form, R.id.login_send_code));
        // Login finishes asynchronously, so the test waits until the form closes before reading
        // LoginManager.
        waitFor(form::isFinishing);
        assertEquals("13900070002", LoginManager.getInstance().getUserInfo().mobile);
        // not yet authenticated: the identity step opens over the home screen
        Intent identity = Shadows.shadowOf(form).getNextStartedActivity();
        // The identity step is the fragment host with ProjectListFragment as its
        // EXTRA_FRAGMENT_CLZ.
        assertEquals(ProjectListFragment.class, identity.getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
        // A second read from the same started-intent queue yields the home screen, so both screens
        // were started by the form.
        Intent main = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void job3_invalidSessionForcesRelogin() {
        login("13900070003");
        // The account logs in again through the API, which ends this session on the server while
        // LoginManager still holds the local login.
        loginElsewhere("13900070003");
        MainActivity main = start(MainActivity.class);
        // Opening Mine issues a request that meets the ended session. The test then expects the
        // login to be cleared, need_relogin to be toasted, MainActivity to finish and
        // LoginActivity to be started again.
        main.findViewById(R.id.btn_mine).performClick();
        waitFor(() -> !LoginManager.getInstance().isLoggedIn());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.need_relogin), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertRestartedToLogin();
    }

    @Test
    public void job4_logoutFromSettings() {
        login("13900070004");
        MainActivity main = mine(R.id.mine_setting);
        SettingsActivity settings = start(next());
        settings.findViewById(R.id.settings_logout).performClick();
        // Logout asks for confirmation first. tv_define confirms it, which must clear the login
        // and finish both MainActivity and SettingsActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertRestartedToLogin();
    }

    @Test
    public void job5_settingsForcedUpdateCheck() {
        login("13900070005");
        SettingsActivity settings = start(SettingsActivity.class);
        // Each location array holds x at index 0 and y at index 1.
        int[] title = new int[2], statusBar = new int[2];
        settings.findViewById(R.id.title_view).getLocationInWindow(title);
        View tint = settings.findViewById(com.velriria.horoysdk.framework.R.id.status_bar_bg);
        tint.getLocationInWindow(statusBar);
        // The title bar must begin right under the library's status-bar tint. For example, a tint
        // at y 0 that is 24 high puts the title at y 24.
        assertEquals(statusBar[1] + tint.getHeight(), title[1]);
        // In a default build the server-address row is not shown; job8 covers that row with
        // useCustomHost on.
        assertFalse(settings.findViewById(R.id.settings_server).isShown());
        // Without permission to request package installs, the first tap only opens a dialog asking
        // for that permission.
        settings.findViewById(R.id.settings_update).performClick();
        settle();
        assertTrue(texts(dialogRoot()).contains("授予安装应用权限"));
        // Once the permission is granted, the second tap reaches the server, and its answer
        // (version V1.1 with its notes) appears in a dialog.
        Shadows.shadowOf(settings.getPackageManager()).setCanRequestPackageInstalls(true);
        settings.findViewById(R.id.settings_update).performClick();
        waitFor(() -> texts(dialogRoot()).contains("有新的版本V1.1"));
        assertTrue(texts(dialogRoot()).contains("新增会议室预订"));
    }

    @Test
    public void job8_serverAddressSetInCustomHostBuild() {
        login("13900070008");
        // The flag is static and outlives this test, so finally resets it and later tests run on
        // the default host.
        AppConfig.useCustomHost = true;
        try {
            SettingsActivity settings = start(SettingsActivity.class);
            settings.findViewById(R.id.settings_server).performClick();
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView servers = dialog.findViewById(R.id.rcv);
            // The dialog lists every entry of AppConfig.serverUrls in order, one per line, and
            // each line ends with a newline.
            assertEquals(String.join("\n", AppConfig.serverUrls) + "\n", texts(servers));
            // Tapping the second row copies its URL into the edit field below the list.
            tap(servers, 1, 0);
            EditText field = dialog.findViewById(R.id.et);
            assertEquals(AppConfig.serverUrls[1], field.getText().toString());
            // The leading space checks trimming: both the stored value and the shown value must
            // equal baseUrl without it.
            field.setText(" " + server.baseUrl());
            dialog.findViewById(R.id.btn_ok).performClick();
            // The address is saved under SPKEY_CUSTOM_IP and shown in the settings row, and the
            // toast says it takes effect only after a restart.
            assertEquals(server.baseUrl(), SpUtils.getString("SPKEY_CUSTOM_IP", ""));
            assertEquals(server.baseUrl(), text(settings, R.id.settings_server_url));
            assertEquals("重启应用后生效", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.useCustomHost = false;
        }
    }

    @Test
    public void job6_recoverAccountOntoNewMobile() {
        login("13900070006");
        // The user id is kept so the test can show later that recovery moved this same account.
        String userId = LoginManager.getInstance().getUserId();
        // The login is cleared so LoginActivity shows the form instead of forwarding to the home
        // screen.
        LoginManager.getInstance().clearLoginData();
        LoginActivity form = start(LoginActivity.class);
        form.findViewById(R.id.login_recover_account).performClick();
        RecoverAccountActivity recover = start(next());
        // The name follows the pattern job7 reads back: 用户 plus the mobile's last four digits.
        type(recover, R.id.account_name, "用户0006");
        type(recover, R.id.account_original_phone, "13900070006");
        type(recover, R.id.account_new_phone, "13900070066");
        // Asking for a code sends it to the new mobile, finishes this screen and opens the
        // verification screen.
        recover.findViewById(R.id.obtain_verification_code).performClick();
        waitFor(recover::isFinishing);
        VerificationCodeActivity verify = start(next());
        // The verification screen shows the new mobile in the code_original_phone view.
        assertEquals("13900070066", text(verify, R.id.code_original_phone));
        // No submit tap is needed: typing the right code alone makes the screen finish with a
        // success toast.
        type(verify, R.id.et_verify_code, server.lastSmsCode("13900070066"));
        waitFor(verify::isFinishing);
        assertEquals("找回密码成功！", ShadowToast.getTextOfLatestToast());
        // Logging in with the new mobile yields the old user id, so the account was moved and no
        // new one was made.
        switchUser("13900070066");
        assertEquals(userId, LoginManager.getInstance().getUserId());
    }

    @Test
    public void job7_editPersonalInfo() throws Exception {
        login("13900070007");
        MainActivity main = mine(R.id.mine_personal_information);
        PersonalInformationActivity info = start(next());
        // The profile loads asynchronously, and the phone number appearing marks it as loaded.
        waitFor(() -> "13900070007".equals(text(info, R.id.personal_phone)));

        info.findViewById(R.id.layout_nick).performClick();
        // peek leaves the intent queued so start(next()) still finds it, and the test keeps it to
        // deliver the name screen's result.
        Intent nickIntent = Shadows.shadowOf(info).peekNextStartedActivity();
        ChangeUsernameActivity nick = start(next());
        assertEquals("用户0007", text(nick, R.id.change_username_et));
        type(nick, R.id.change_username_et, "小七");
        nick.findViewById(R.id.tv_title_right).performClick();
        // Robolectric does not pass results between activities, so the result of
        // ChangeUsernameActivity is handed to the profile screen by hand.
        Shadows.shadowOf(info).receiveResult(nickIntent, Activity.RESULT_OK, Shadows.shadowOf(nick).getResultIntent());
        // The new nickname must also reach the Mine tab of the MainActivity that is still open.
        waitFor(() -> "小七".equals(text(main, R.id.mine_name)));

        info.findViewById(R.id.layout_sex).performClick();
        // The sex picker is a WheelPopup. Wheel item 1 is 女, and btn_done commits it.
        WheelPopup popup = (WheelPopup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.wheel_view.setCurrentItem(1);
        popup.getContentView().findViewById(R.id.btn_done).performClick();
        waitFor(() -> "女".equals(text(info, R.id.personal_sex)));

        info.findViewById(R.id.layout_avatar).performClick();
        pickPhoto(info);
        // The picked photo is uploaded, and the stored avatar URL must then point under the test
        // server's files/ path.
        waitFor(() -> LoginManager.getInstance().getUserInfo().getHeadImgUrl().startsWith(server.baseUrl() + "files/"));

        // A fresh profile screen checks that the name and sex were saved, not only shown.
        PersonalInformationActivity again = start(PersonalInformationActivity.class);
        assertEquals("小七", text(again, R.id.personal_name));
        assertEquals("女", text(again, R.id.personal_sex));
        again.findViewById(R.id.personal_hander_image).performClick();
        assertEquals(LookBigImageMaxActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job9_permissionCheckOutcomesOnPublish() {
        // 0091 identifies first at C006, so by identify's rule it is bound at once. 0093 never
        // identifies.
        identify("13900070091", "C006", "05");
        identify("13900070092", "C006", "04");// pending: C006 has a contact
        switchUser("13900070093");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_world).performClick();
        settle();
        // The publish view is read once and reused after each user switch, because MainActivity
        // stays open throughout.
        View publish = ((PersonalWorldFragment) tab(main, PersonalWorldFragment.class)).titleView.ivRight;
        publish.performClick();
        // A user with no identity gets a dialog asking to authenticate, and confirming it opens
        // the project list that starts identification.
        waitFor(() -> texts(dialogRoot()).contains("您还没有认证,请先认证！"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        assertEquals(ProjectListFragment.class, Shadows.shadowOf(main).getNextStartedActivity().getSerializableExtra("EXTRA_FRAGMENT_CLZ"));

        switchUser("13900070092");
        publish.performClick();
        // A pending user gets a dialog saying their identity awaits approval, and no screen opens.
        waitFor(() -> texts(dialogRoot()).contains("您的身份正在审核中，请耐心等待"));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        switchUser("13900070091");
        publish.performClick();
        // The check for a bound user is asynchronous, so the test waits for a started intent
        // before reading it.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(CreateTopicFragment.class, Shadows.shadowOf(main).getNextStartedActivity().getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
    }

    @Test
    public void job10_identityAuthenticationFromMyCompanies() throws Exception {
        login("13900070010");
        MainActivity main = mine(R.id.mine_company);
        // The companies screen is built through a controller and kept, so it can be paused and
        // resumed later to refresh its list.
        ActivityController<OneFragmentActivity> companies = Robolectric.buildActivity(OneFragmentActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> shows(root(companies.get()), "我的公司"));
        companies.get().findViewById(R.id.iv_title_right).performClick();
        OneFragmentActivity projects = start(next());
        // The project list loads asynchronously, and 滨江创意园 appearing marks it as loaded.
        waitFor(() -> shows(root(projects), "滨江创意园"));
        type(projects, R.id.et_search, "星河");
        // The search filters the list. Waiting for 滨江创意园 to vanish confirms the filter ran before
        // 星河科技园 is tapped.
        waitFor(() -> !shows(root(projects), "滨江创意园"));
        tapText(root(projects), "星河科技园");
        AuthenticationCompanyActivity auth = start(next());
        assertEquals("星河科技园", text(auth, R.id.company_name));
        type(auth, R.id.company_personal_name, "张澄湖");

        auth.findViewById(R.id.rl_company).performClick();
        // The intent is kept so the tenant picker's result can be handed back by hand.
        Intent pickCompany = Shadows.shadowOf(auth).peekNextStartedActivity();
        OneFragmentActivity tenants = start(next());
        type(tenants, R.id.et_search, "澄湖");
        waitFor(() -> shows(root(tenants), "澄湖网络科技有限公司"));
        tapText(root(tenants), "澄湖网络科技有限公司");
        // Picking a tenant finishes the picker with a result code and intent, which are then
        // delivered to the authentication screen.
        assertTrue(tenants.isFinishing());
        Shadows.shadowOf(auth).receiveResult(pickCompany, Shadows.shadowOf(tenants).getResultCode(), Shadows.shadowOf(tenants).getResultIntent());
        assertEquals("澄湖网络科技有限公司", text(auth, R.id.company_company));

        auth.findViewById(R.id.rl_position).performClick();
        // Pressing done without turning the wheel takes its first item, 员工.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_done).performClick();
        assertEquals("员工", text(auth, R.id.company_position));
        GridView badge = auth.findViewById(R.id.company_gv);
        // Tapping the first grid cell opens the photo-source dialog that pickPhoto then answers.
        badge.performItemClick(badge.getChildAt(0), 0, 0);
        pickPhoto(auth);
        auth.findViewById(R.id.company_submit).performClick();
        waitFor(auth::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // A successful submit also finishes the project list, so the user returns to the companies
        // screen.
        assertTrue(projects.isFinishing());

        // Pausing and resuming the companies screen makes it refresh, and the newly authenticated
        // company then appears.
        companies.pause().resume();
        waitFor(() -> shows(root(companies.get()), "澄湖网络科技有限公司"));
    }

    @Test
    public void job11_myCompanyMemberReviewAndUnbind() {
        // 0111 identifies first at C008 and is bound at once. 0112 identifies next and stays
        // pending.
        identify("13900070111", "C008", "05");
        identify("13900070112", "C008", "04");
        MainActivity main = mine(R.id.mine_company);
        OneFragmentActivity mine = start(next());
        // The pending user sees the company marked 审核中, and tapping it only shows a wait toast.
        waitFor(() -> shows(root(mine), "审核中"));
        tapText(root(mine), "北辰建筑设计有限公司");
        assertEquals("公司还在审核中,请耐心等待...", ShadowToast.getTextOfLatestToast());

        switchUser("13900070111");
        // Back as the bound member, 0111 sees 0112's row with the 审核 action.
        SearchOfficeStaffActivity staff = openStaff("北辰建筑设计有限公司");
        waitFor(() -> action(staff, "测试0112") != null);
        assertEquals("审核", action(staff, "测试0112").getText().toString());
        action(staff, "测试0112").performClick();
        // Approving in the popup turns 0112's action into 解绑. Unbinding then removes 0112's row
        // while 0111's own row stays.
        tapText(popupRoot(), "通  过");
        waitFor(() -> "解绑".equals(action(staff, "测试0112").getText().toString()));
        action(staff, "测试0112").performClick();
        tapText(popupRoot(), "解  绑");
        waitFor(() -> action(staff, "测试0112") == null);
        assertTrue(shows(root(staff), "测试0111"));
    }

    // ---- rules the jobs rest on

    @Test
    public void loginGateRefusesBadMobileAndWrongCode() {
        LoginActivity form = start(LoginActivity.class);
        // 1390007 has only seven digits, so sending a code is refused with a toast before any
        // request is made.
        type(form, R.id.login_mobile, "1390007");
        form.findViewById(R.id.login_send_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // With right set to false, the last digit is changed, the server answers 验证码错误, and the
        // user stays logged out on the form.
        uiLogin(form, "13900070201", false);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isLoggedIn() || form.isFinishing());
    }

    @Test
    public void authenticatedUserSkipsIdentityStepAfterLogin() {
        // 0202 identifies at C007 first and is then logged out, so the form below logs in a user
        // who is already authenticated.
        identify("13900070202", "C007", "04");
        LoginManager.getInstance().clearLoginData();
        LoginActivity form = start(LoginActivity.class);
        uiLogin(form, "13900070202", true);
        waitFor(form::isFinishing);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Only MainActivity was started and the queue is then empty, so the identity step was
        // skipped.
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void requireAuthWhenLoggedOutAnswersFalseWithoutAsking() {
        SettingsActivity host = start(SettingsActivity.class);
        final Boolean[] answer = {null};
        // When nobody is logged in, the callback runs during the call itself with false, so the
        // answer is read right away with no waiting, and no dialog is shown.
        LoginManager.getInstance().requireAuth(host, host, "", isAuth -> answer[0] = isAuth);
        assertEquals(false, answer[0]);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void authIsCachedPerProjectUntilLogoutAndExpiredSessionRelogs() {
        identify("13900070204", "C007", "04");
        SettingsActivity host = start(SettingsActivity.class);
        final boolean[] done = {false};
        // Projects are fetched before selectProject switches between them. The callback only marks
        // when the fetch has finished.
        ProjectManager.getInstance().fetchProjects(new ProjectManager.ProjectListCallback(null) {
            @Override
            public void onProjectList(List<ProjectInfo> list) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        ProjectManager.getInstance().selectProject("P001");
        // 0204 identified under P001, so the check passes there. For P002 it fails and shows the
        // authenticate dialog.
        assertTrue(auth(host));
        ProjectManager.getInstance().selectProject("P002");
        assertFalse(auth(host));
        assertTrue(texts(dialogRoot()).contains("您还没有认证,请先认证！"));
        ProjectManager.getInstance().selectProject("P001");
        loginElsewhere("13900070204");
        assertTrue(auth(host));// from the cache: asking would meet the ended session
        // A fresh login drops the cached answer, so the next check asks the server, meets the
        // ended session and forces a relogin.
        switchUser("13900070204");
        loginElsewhere("13900070204");
        assertFalse(auth(host));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.need_relogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoverAccountRefusesWrongCode() {
        AccountParameter account = new AccountParameter();
        account.setMobile("13900070205");
        account.setNewMobile("13900070255");
        // The screen is built directly with the expected code 123456 and the account, so no server
        // round trip is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationCodeActivity.class)
                .putExtra("VerificationCode", "123456").putExtra("accountParamter", account);
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
        // Typing a code that differs from the extra shows an error toast, and the screen stays
        // open.
        type(verify, R.id.et_verify_code, "654321");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void plainMemberMayOnlyUnbindThemself() {
        // After both users identify at C007, 0207 is the current user.
        identify("13900070206", "C007", "04");
        identify("13900070207", "C007", "04");
        SearchOfficeStaffActivity staff = openStaff("澄湖网络科技有限公司");
        waitFor(() -> action(staff, "测试0206") != null);
        // A plain member sees the action only on their own row: it is shown for 测试0207 and hidden
        // for 测试0206.
        assertTrue(action(staff, "测试0207").isShown());
        assertFalse(action(staff, "测试0206").isShown());
    }

    // ---- helpers

    /** Types the mobile, asks for the code and logs in with the code sent (or, if not right, another). */
    private static void uiLogin(LoginActivity form, String mobile, boolean right) {
        type(form, R.id.login_mobile, mobile);
        form.findViewById(R.id.login_send_code).performClick();
        // Waiting for the success toast ensures that lastSmsCode returns the code from this
        // request.
        waitFor(() -> "发送验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastSmsCode(mobile);
        // A wrong code keeps the first five characters and changes the last one. For example,
        // 482917 becomes 482910 and 123450 becomes 123451, so the result always differs from the
        // real code.
        type(form, R.id.login_code, right ? code : code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
        form.findViewById(R.id.login_button).performClick();
    }

    private static boolean auth(Activity host) {
        // The array starts at null, so waitFor can tell "no answer yet" apart from false, and the
        // lambda can write into it.
        final Boolean[] answer = {null};
        LoginManager.getInstance().requireAuth(host, null, "", isAuth -> answer[0] = isAuth);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Logs the user in and has it identify at the company (no badge); bound at once where the company has no contact yet. */
    private static void identify(String mobile, String company, String relation) {
        switchUser(mobile);
        // The member's name is 测试 plus the mobile from index 7 on, so 13900070112 gives 测试0112,
        // the name the member screens list. The project is always P001.
        await(new Done<IdentifyResult>() { }, d -> SmartDutyApi.identify(null, mobile, "测试" + mobile.substring(7), company, "", "", "P001", "", relation, d));
    }

    /** The fixture's login waits for "logged in", so another user first logs out. */
    private static void switchUser(String mobile) {
        LoginManager.getInstance().clearLoginData();
        login(mobile);
    }

    /** The action (审核/解绑) of the member's row, null when the member is not listed. */
    private static TextView action(SearchOfficeStaffActivity staff, String name) {
        // Rows are laid out first. Only rows built as ListView children are searched, so a member
        // scrolled off screen counts as not listed.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        ListView list = staff.authentication_list;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                // space_examine is the row's action view, which shows 审核 or 解绑.
                return list.getChildAt(i).findViewById(R.id.space_examine);
            }
        }
        return null;
    }

    /** The Mine tab's item, tapped. */
    private static MainActivity mine(int item) {
        // The Mine tab is settled before the item is tapped, so the item belongs to a shown
        // fragment.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_mine).performClick();
        settle();
        main.findViewById(item).performClick();
        return main;
    }

    /** Mine › 我的公司, then the company's member screen. */
    private static SearchOfficeStaffActivity openStaff(String company) {
        MainActivity main = mine(R.id.mine_company);
        OneFragmentActivity mine = start(next());
        // The company list loads asynchronously, so the test waits for the company's name before
        // tapping it.
        waitFor(() -> shows(root(mine), company));
        tapText(root(mine), company);
        return start(next());
    }

    private static Fragment tab(MainActivity main, Class<?> cls) {
        // Returns the first fragment of the class among MainActivity's fragments, and fails the
        // test with the class name if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** Whether the text is on screen once the next frame is drawn (list rows are laid out in frames). */
    private static boolean shows(View root, String text) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return texts(root).contains(text);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View popupRoot() {
        // Reads the content view of the application's latest popup, such as the approve or unbind
        // popup of the member list.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A tap (down and up) on the TextView showing the text, as list rows need. */
    private static void tapText(View root, String text) {
        tap(find(root, text));
    }

    private static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Picks a photo in the app's picker: 相册, then the album screen returns one file (the host has no gallery). */
    private static void pickPhoto(Activity host) throws Exception {
        // The storage permission and a mounted state let the picker go on to the album screen
        // instead of stopping.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        find(dialogRoot(), "相册").performClick();
        Intent album = Shadows.shadowOf(host).getNextStartedActivity();
        // A small temp file with a few header bytes is returned as the picked path.
        File photo = File.createTempFile("badge", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The album answers with a list of paths under EXTRA_RESULT_DATA, holding one here.
        Intent picked = new Intent().putStringArrayListExtra("EXTRA_RESULT_DATA", new ArrayList<>(Collections.singletonList(photo.getPath())));
        Shadows.shadowOf(host).receiveResult(album, Activity.RESULT_OK, picked);
    }

    private static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The same account logs in on another device, which ends this device's session on the server. */
    private static void loginElsewhere(String mobile) {
        // Both calls go through the API with a null first argument, so no screen changes here, and
        // this device keeps its local login until a request meets the ended session.
        await(new Done<VerificationCodeResponse>() { }, d -> SmartDutyApi.sendSms(null, 1, mobile, d));
        await(new Done<AuthResponse>() { }, d -> SmartDutyApi.login(null, mobile, server.lastSmsCode(mobile), d));
    }

    private static void assertRestartedToLogin() {
        settle(); // the other requests still answering -10001 restart too
        // The restart is recorded on the application, not on an activity, so it is read from the
        // application's shadow.
        Intent restart = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // With the login cleared, the restarted LoginActivity shows the form and stays open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
        assertFalse(login.isFinishing());
    }

    /**
     * Setting the text directly still fires the field's text watchers, which is how the search and
     * code fields react in the jobs.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
