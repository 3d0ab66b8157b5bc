package com.quarizo.vcare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.sp.SpDvcConfig;
import com.quarizo.vcare.datastore.DbUtils;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.net.SignCenter;
import com.quarizo.vcare.sign.RegisterInfo;
import com.quarizo.vcare.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;
import standin.server.VCareServer;

/** Base of the app's tests: the server stand-in on this machine, and helpers to wait for it. */
public abstract class AppTest {
    protected VCareServer server;

    @Before
    public void startServer() throws Exception {
        ShadowLog.stream = System.out;
        // Static state of the app lives as long as the test JVM: start each test afresh.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        SpUtils.cachedToken = null;
        SpDvcConfig.dvcConfigs = null;
        BaseActivityV1.sNormalDialog = null;
        BleCenter.getInstance().close();
        server = new VCareServer().start();
        Settings.currentHost = server.host();
        Settings.xmppHost = "127.0.0.1";
    }

    @After
    public void stopServer() throws Exception {
        // The app's process ends with the test: its background work must not reach the next one.
        VCare app = VCare.get();
        for (ExecutorService pool : new ExecutorService[]{app.getImagePool(), app.getMsgPool(),
                app.getSinglePool(), app.getSharePool(), app.getCountDownPool()}) {
            pool.shutdownNow();
            pool.awaitTermination(5, TimeUnit.SECONDS);
        }
        server.stop();
        // What a fresh install starts without: local rows (the database helper outlives the test;
        // only the signed-in user's are deleted, so before the sign-out) and a session.
        DbUtils.deleteAllTables();
        VCare.get().logout();
    }

    /** Keeps the codes of the events posted while it is registered. */
    public static class Events {
        public final List<MainEvent> seen = new ArrayList<>();

        public Events() {
            EventBus.getDefault().register(this);
        }

        public void onEvent(MainEvent e) {
            seen.add(e);
        }

        public boolean has(int code) {
            for (MainEvent e : new ArrayList<>(seen)) {
                if (e.getCode() == code) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Texts of the rows a list shows. */
    protected static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        list.requestLayout();
        return out;
    }

    /** The row of a list whose text view says text. */
    protected static android.view.View row(RecyclerView list, int textId, String text) {
        List<String> texts = rowTexts(list, textId);
        return list.getChildAt(texts.indexOf(text));
    }

    /** Clicks the view under root that says text. */
    protected static void clickText(View root, String text) {
        View found = findText(root, text);
        if (found == null) {
            throw new AssertionError("no view says " + text);
        }
        touch(found);
    }

    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets time pass on the main looper as on a device: the clock moves on a millisecond after each
     * task, so a task that posts itself again (a scroll animation's step) sees time pass.
     */
    protected static void pass(Duration time) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + time.toMillis();
        while (true) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            pass(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the app's worker for patch frames has taken in the frames handed to it, as a
     * phone does in the time between two frames, before the clock moves on.
     */
    protected static void framesTaken() throws Exception {
        CountDownLatch taken = new CountDownLatch(1);
        VCare.get().getSinglePool().execute(taken::countDown);
        taken.await(10, TimeUnit.SECONDS);
    }

    /** The next activity the given one starts, once it has started it. */
    protected static Intent nextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The phone's network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or -1 for none. */
    @SuppressWarnings("deprecation")
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) VCare.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Two seconds of the screen that holds the view: laid out and drawn each frame, so scrolls settle,
     * with the view scrolled into sight from halfway on, as a person scrolls to what they want to
     * tap, again whenever content that loads pushes it out of sight.
     */
    private static void settle(View view) {
        view.requestLayout();
        View root = view.getRootView();
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 300 && (frame < 120 || refreshing(view) || !inSight(view)); frame++) {
            pass(Duration.ofMillis(16));
            root.draw(screen);
            if (frame >= 60 && !inSight(view)) {
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            }
        }
    }

    /** Whether the whole view shows: not cut off by its window or by a list or scroll around it. */
    private static boolean inSight(View view) {
        Rect seen = new Rect();
        return view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** Whether a pull-to-refresh frame around the view still shows its header, as a person sees. */
    private static boolean refreshing(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof PtrFrameLayout && (((PtrFrameLayout) p).isRefreshing()
                    || ((PtrFrameLayout) p).getContentView().getTop() != ((PtrFrameLayout) p).getPaddingTop())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps a view as a finger does: once the screen is laid out, down and up at the centre of its
     * bounds on its window, so the touch goes to whatever lies there. A view that isn't shown or
     * has no size can't be tapped.
     */
    protected static void touch(View view) {
        int[] at = reach(view);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        pass(Duration.ofMillis(100));
    }

    /** The view's place on its window once the screen has settled; it must be shown and sized. */
    private static int[] reach(View view) {
        settle(view);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("can't reach " + view + ": not shown or 0 px");
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** Pulls a view down as a finger does, from near its top edge, by 600 px. */
    protected static void pull(View view) {
        int[] at = reach(view);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + 4;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        for (int step = 0; step <= 21; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + step * 16, action, x, y + Math.min(step, 20) * 30, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        pass(Duration.ofMillis(500));
    }

    protected static <T extends Activity> T open(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user the server knows, signed in through SignCenter as the login screen does. */
    protected VCareServer.User signIn(String mobile) throws Exception {
        VCareServer.User user = server.addUser(mobile, "123456", "用户" + mobile.substring(7));
        RegisterInfo info = new RegisterInfo();
        info.setMobile(mobile);
        info.setPwd("123456");
        SignCenter.login(info, 1);
        waitFor(() -> VCare.get().authed());
        return user;
    }
}
