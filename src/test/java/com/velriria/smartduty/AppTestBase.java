package com.velriria.smartduty;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.model.AuthResponse;
import com.velriria.smartduty.model.VerificationCodeResponse;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.Call;

/**
 * Shared fixture: the replacement server in-process on loopback, the app pointed at it, and helpers
 * that run the main looper until the app's HTTP callbacks have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = Backend.start(0);
        }
        AppConfig.baseUrl = server.baseUrl();
        AppConfig.uploadUrl = AppConfig.baseUrl + "file/upload.do?shareType=horoy_share";
        LoginManager.getInstance().clearLoginData();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets pending requests finish: idles the main looper for a short while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs a user in through the app's own API: an SMS code from the server, then login. */
    protected static void login(String mobile) {
        final boolean[] sent = {false};
        SmartDutyApi.sendSms(null, 1, mobile, new JsonCallback<VerificationCodeResponse>() {
            @Override
            public void onResponse(VerificationCodeResponse response, int id) {
                sent[0] = true;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> sent[0]);
        SmartDutyApi.login(null, mobile, server.lastSmsCode(mobile), new JsonCallback<AuthResponse>() {
            @Override
            public void onResponse(AuthResponse response, int id) {
                LoginManager.getInstance().onLoginSuccess(response.result);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> LoginManager.getInstance().isLoggedIn());
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        T a = Robolectric.buildActivity(activity).setup().get();
        settle();
        return a;
    }

    /** The texts of the visible TextViews under the view, one a line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
