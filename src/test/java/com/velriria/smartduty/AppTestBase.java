package com.velriria.smartduty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.smartduty.api.HttpClient;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.common.ActivityStack;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.common.UpdateManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.model.AuthResponse;
import com.velriria.smartduty.model.VerificationCodeResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import backend.Backend;
import okhttp3.Call;

import static org.junit.Assert.assertSame;

/**
 * Shared fixture: the replacement server in-process on loopback, the app pointed at it, and helpers
 * that run the main looper until the app's HTTP callbacks have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend server;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = Backend.start(0);
        }
        AppConfig.baseUrl = server.baseUrl();
        AppConfig.uploadUrl = AppConfig.baseUrl + "file/upload.do?shareType=horoy_share";
        // each test is a fresh process: the app's singletons and the event bus start anew
        for (Class<?> singleton : new Class<?>[]{ActivityStack.class, LoginManager.class, ProjectManager.class, UpdateManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        LoginManager.getInstance().clearLoginData();
        ProjectManager.getInstance().clearProjects();
    }

    /** Lets posted work (ButterKnife's click debounce reset among it) run before the next test. */
    @After
    public void idleMainLooper() {
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // the test finished or destroyed it itself
            }
        }
        started.clear();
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

    /** Lets pending requests finish: idles the main looper until no HTTP call has run for a while (300 ms at least). */
    protected static void settle() {
        HttpClient.getInstance(); // the app's client is the one OkHttpUtils then runs on
        long start = System.currentTimeMillis();
        long[] quietSince = {start};
        waitFor(() -> {
            long now = System.currentTimeMillis();
            if (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                quietSince[0] = now;
            }
            return now - start >= 300 && now - quietSince[0] >= 100;
        });
    }

    /** Logs a user in through the app's own API (the previous user is logged out): an SMS code from the server, then login. */
    protected static void login(String mobile) {
        LoginManager.getInstance().clearLoginData();
        await(new Done<VerificationCodeResponse>() { }, d -> SmartDutyApi.sendSms(null, 1, mobile, d));
        LoginManager.getInstance().onLoginSuccess(await(new Done<AuthResponse>() { }, d -> SmartDutyApi.login(null, mobile, server.lastSmsCode(mobile), d)).result);
    }

    /** Taps a list row at the position, or its child view with the id (0 = the row), as a finger would. */
    protected static void tap(RecyclerView rv, int position, int childId) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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

    /** Taps the middle of the view as a finger would. */
    protected static void tap(View v) {
        tap(v, 0.5f);
    }

    /**
     * Taps the view as a finger would, at the fraction of its width and half-way down: brings it on screen, lets a
     * second pass (layout and frames run; no double tap with the last one), touches down and up, then settles.
     */
    protected static void tap(View v, float fx) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        float x = shown.left + shown.width() * fx, y = shown.exactCenterY();
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, null);
    }

    /** Builds and shows the activity the intent names (destroyed when the test ends) and lets its requests finish. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        T a = controller.get();
        settle();
        return a;
    }

    /** The intent of the screen the app starts next; waits for it up to ten seconds. */
    protected static Intent next() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** The view under root (root included) that first meets the predicate, depth first, or null. */
    protected static View find(View root, Predicate<View> p) {
        if (p.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), p);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The text of the TextView with the id on the activity's screen. */
    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with the id under the view. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    /** An API callback that keeps the answer; a failed request fails the test. */
    protected abstract static class Done<T> extends JsonCallback<T> {
        private T answer;

        @Override
        public void onResponse(T response, int id) {
            answer = response;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            throw new AssertionError(e);
        }
    }

    /** Makes an API call with the callback and waits for its answer. */
    protected static <T> T await(Done<T> done, Consumer<Done<T>> call) {
        call.accept(done);
        waitFor(() -> done.answer != null);
        return done.answer;
    }

    /**
     * A row recycled before its single image arrives: the list is pulled to refresh while the screen's image loads wait,
     * the loads go on, and the row of topic fresh (image freshImage, not loaded before) is at once bound to topic shown
     * (image already loaded). The row must keep shown's image when fresh's late one comes.
     */
    protected static void recycledBeforeItsImage(RecyclerView rv, String fresh, String freshImage, String shown) throws Exception {
        RequestManager glide = Glide.with((FragmentActivity) rv.getContext());
        View loaded = row(rv, shown);
        waitFor(() -> image(loaded) != null);
        glide.pauseRequests();
        pullToRefresh(rv);
        RecyclerView.ViewHolder held = rv.getChildViewHolder(row(rv, fresh)), kept = rv.getChildViewHolder(row(rv, shown));
        glide.resumeRequests();
        rv.getAdapter().bindViewHolder(held, kept.getAdapterPosition());
        Bitmap[] late = {null};
        glide.load(freshImage).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                late[0] = resource;
            }
        });
        waitFor(() -> late[0] != null);
        assertSame(image(kept.itemView), image(held.itemView));
    }

    /** Pulls the screen around the view to refresh, as a finger ending the pull starts it, and lets the reload finish. */
    protected static void pullToRefresh(View inside) throws Exception {
        View pull = inside;
        while (!(pull instanceof SwipeRefreshLayout)) {
            pull = (View) pull.getParent();
        }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        settle();
    }

    /** Waits until a shown row of the list contains the text, and returns that row. */
    protected static View row(RecyclerView rv, String text) {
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
            throw new AssertionError("no row " + text + " in " + texts(rv));
        }
        return found[0];
    }

    /** Lets the display draw its next frames: layout and window attachment run on frame callbacks of the paused clock. */
    protected static void frames() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The bitmap a topic row's single image shows, or null while it waits. */
    private static Bitmap image(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.iv_content)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The text of the QR code the image shows, read as a scanner would. */
    protected static String qr(ImageView image) throws Exception {
        return qrCode(image).getText();
    }

    /** The QR code the image shows, read as a scanner would: its text and what it says of itself. */
    protected static Result qrCode(ImageView image) throws Exception {
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))));
    }
}
