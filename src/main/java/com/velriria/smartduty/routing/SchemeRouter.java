/*
 * Turns a link string into navigation for a logged-in user. handleScheme first makes sure
 * MainActivity exists, then opens http links as a web page. For app links whose host is office, it
 * posts a SortOrder event chosen by the first path segment and passes the second segment to
 * dispatchPage on the current top activity. dispatchPage opens http links directly; other keys go
 * through the login check before the matching screen starts. Any exception in handleScheme is
 * logged and swallowed.
 */
package com.velriria.smartduty.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.velriria.horoysdk.util.LogUtils;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.ReportRepairActivity;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.common.ActivityStack;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.event.SortOrder;
import com.velriria.smartduty.fragment.MyCompanyListFragment;
import com.velriria.smartduty.fragment.ArticleReleaseListFragment;
import com.velriria.smartduty.fragment.MeetingRoomListFragment;
import com.velriria.smartduty.fragment.MyVisitorListFragment;
import com.velriria.smartduty.fragment.PartyBuildListFragment;

import org.greenrobot.eventbus.EventBus;

import java.net.URI;

public class SchemeRouter {
    /**
     * 处理http链接或 app://office/<tab>/<page> 形式的链接，仅在已登录时生效
     */
    public void handleScheme(Context context, String scheme) {
        try {
            // When no user is logged in the link is dropped, not deferred.
            if (!LoginManager.getInstance().isLoggedIn()) {
                return;
            }

            if (!ActivityStack.getInstance().hasMainActivity()) {
                Intent intent = new Intent(context, MainActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            // A null scheme throws here, and the catch below logs it.
            scheme = scheme.trim();
            if (scheme.startsWith("http")) {
                BaseWebFragment.startAct(context, scheme, "活动详情");
            } else if (scheme.startsWith("app")) {
                URI uri = new URI(scheme);
                // getHost() is null for a link without an authority, such as app:office; the
                // resulting exception ends up in the catch.
                if (!uri.getHost().equals("office")) return;
                String path = uri.getPath();
                if (path.startsWith("/")) {
                    path = path.replaceFirst("/", "");
                }
                String[] segments = path.split("/");
                // split drops trailing empty strings, so a path made only of slashes can produce
                // no segments at all.
                if (segments.length > 0) {
                    // 切换首页底部标签
                    switch (segments[0]) {
                        case "home":
                            // The tab keys home, service, world and mine map to 1 through 4; an
                            // unknown key posts nothing.
                            EventBus.getDefault().post(new SortOrder(1));
                            break;
                        case "service":
                            EventBus.getDefault().post(new SortOrder(2));
                            break;
                        case "world":
                            EventBus.getDefault().post(new SortOrder(3));
                            break;
                        case "mine":
                            EventBus.getDefault().post(new SortOrder(4));
                            break;
                    }
                }

                if (segments.length > 1) {
                    switch (segments[1]) {
                        case "reviewHouse":
                            // Passes FLAG_ACTIVITY_NEW_TASK only for a non-Activity context and -1
                            // otherwise.
                            MyCompanyListFragment.startAct(context, !(context instanceof Activity) ? Intent.FLAG_ACTIVITY_NEW_TASK : -1);
                            break;
                        default:
                            // Other keys are dispatched on whichever activity is on top, with no
                            // fragment. A top activity that is not a BaseActivity ignores the key.
                            Activity topActivity = ActivityStack.getInstance().getTopActivity();
                            if (topActivity != null && topActivity instanceof BaseActivity) {
                                dispatchPage((BaseActivity) topActivity, null, segments[1]);
                            }
                            break;
                    }
                }
                if (segments.length == 1) {
                    ActivityStack.getInstance().finishAllExceptMain();
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * http urls open in a web page with an empty title and no login check. Any other key first
     * passes requireAuth, which uses the fragment as requester when one is given and the activity
     * otherwise. The matching screen starts only after a successful check, and an unknown key
     * shows a coming-soon toast.
     */
    public void dispatchPage(@NonNull final BaseActivity activity, @Nullable BaseFragment fragment, final String url) {
        if (activity == null) {
            return;
        }
        if(url.startsWith("http")) {
            BaseWebFragment.startAct(activity, url, "");
        } else {
            LoginManager.getInstance().requireAuth(activity, fragment != null ? fragment : activity,
                    url, new LoginManager.AuthCallback() {
                        @Override
                        public void onCallback(boolean isAuth) {
                            if (!isAuth) {
                                return;
                            }

                            // Keys are matched exactly, including case.
                            switch (url) {
                                case "sdhomeReport":
                                    activity.startActivity(new Intent(activity, ReportRepairActivity.class));
                                    break;
                                case "sdhomePartyMasses":
                                    PartyBuildListFragment.startAct(activity);
                                    break;
                                case "sdhomeMeetingRoom":
                                    MeetingRoomListFragment.startAct(activity);
                                    break;
                                case "sdhomeVisitor":
                                    MyVisitorListFragment.startAct(activity);
                                    break;
                                case "sdhomeRelease":
                                    ArticleReleaseListFragment.startAct(activity);
                                    break;
                                default:
                                    Toast.makeText(activity, "此功能正在开发中，敬请期待~", Toast.LENGTH_LONG).show();
                                    break;

                            }
                        }
                    });
        }

    }
}
