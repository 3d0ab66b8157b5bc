/*
 * Holds the app-wide state that screens and network code share through the static get(): the
 * signed-in user and the request cookie built from the stored token, the list of open activities
 * and the resumed one, five executors and a lazily made Volley queue. onCreate sets the instance,
 * hooks PageTracker, runs the init steps and restores a saved session. setupSessionCookie and
 * logout keep the in-memory user, the stored token and user JSON, and the cookie in step, and
 * addSessionCookie puts that cookie on outgoing request headers. postAlert routes an alert to the
 * resumed screen or to the newest open one.
 */
package com.quarizo.vcare;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.User;
import com.quarizo.vcare.interf.SignActvt;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.msg.MsgCenter;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.InitUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SpUtils;
import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: signed-in session (user, token and the cookie sent with every request), the
 * list of open screens, the thread pools and the Volley queue.
 */
public class VCare extends Application {
    /**
     * Set in onCreate; get() returns null before the application object is created.
     */
    private static VCare instance;
    public static final ToastMgr toastMgr = new ToastMgr();

    /**
     * Weak, so it never keeps a destroyed screen in memory; PageTracker sets it on each resume and
     * clears it when that screen is destroyed.
     */
    public WeakReference<? extends Activity> currentPage;
    public boolean canShare = false;
    public boolean need = false;
    /**
     * Set by NetUtils.handleNeedLogin so that a burst of refused requests leads to one sign-out
     * and one login screen.
     */
    public boolean dealUnAuth = false;
    /**
     * Value of the Cookie header; it is empty while signed out, which makes addSessionCookie add
     * nothing.
     */
    public String cookie = "";
    public int localVersion = 0;
    public String localVersionName = "";
    public Prf mPrf;
    public RefWatcher refWatcher;
    public OSSBucket sampleBucket;
    public String umtoken = "";

    private User user;
    /**
     * Open screens in the order they were added, so the newest is last, which postAlert relies on
     * when it walks backwards.
     */
    private final List<Activity> activities = new ArrayList<>();
    private RequestQueue queue;
    /**
     * The image pool has two threads. The msg, single and count-down pools each run one task at a
     * time in submission order, so MsgCenter's connects and sends never overlap. The share pool
     * grows as needed.
     */
    private final ExecutorService imagePool = Executors.newFixedThreadPool(2);
    private final ExecutorService msgPool = Executors.newSingleThreadExecutor();
    private final ExecutorService singlePool = Executors.newSingleThreadExecutor();
    private final ExecutorService sharePool = Executors.newCachedThreadPool();
    private final ExecutorService countDownPool = Executors.newSingleThreadExecutor();

    public static VCare get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that VCare.get() returns this app to any code run by the steps below.
        instance = this;
        // Registered before any screen starts, so the first resumed activity is already tracked.
        registerActivityLifecycleCallbacks(new PageTracker());
        InitUtils.initApp(this);
        InitUtils.initPush(this);
        InitUtils.initAliSdk(this);
        InitUtils.getHosts();
        sampleBucket = InitUtils.initOss(this, "", "", Settings.DATA_BUCKETS[0]);
        ResUtils.initColorPalette();
        restoreSession();
    }

    private void restoreSession() {
        String userJson = SpUtils.getTypedValue(SpUtils.USER_OBJ_KEY, "");
        // A session is restored only when both the user JSON and the token are stored; otherwise
        // user stays null and getUid returns 0.
        if (!TextUtils.isEmpty(userJson) && !TextUtils.isEmpty(SpUtils.getToken())) {
            user = JSONUtils.fromJson(userJson, User.class);
            cookie = buildCookie(getUid(), SpUtils.getToken());
        }
    }

    public long getUid() {
        // 0 means signed out; authed() and the XMPP account name both build on this value.
        return user == null ? 0 : user.getId();
    }

    public String getUidStr() {
        return String.valueOf(getUid());
    }

    public boolean authed() {
        // Needs both a user with a nonzero id and a stored token, so a user without a token counts
        // as signed out.
        return getUid() != 0 && !TextUtils.isEmpty(SpUtils.getToken());
    }

    /**
     * Call after a successful sign-in. The user is kept in memory, the api token and user JSON are
     * stored so that restoreSession can rebuild the session on the next start, and the cookie is
     * built from the session token.
     */
    public void setupSessionCookie(String apiToken, String sessionToken, User user, String userJson) {
        this.user = user;
        SpUtils.setToken(apiToken);
        SpUtils.putValue(SpUtils.USER_OBJ_KEY, userJson);
        cookie = buildCookie(user.getId(), sessionToken);
    }

    public void logout() {
        // The user is cleared before MsgCenter.disconnect, so authed() is already false and any
        // reconnect that MsgCenter.connect attempts returns at once.
        user = null;
        mPrf = null;
        cookie = "";
        SpUtils.clearToken();
        SpUtils.removeValue(SpUtils.USER_OBJ_KEY);
        MsgCenter.disconnect();
    }

    /**
     * Example: uid 42 and token abc give "_vc_apitoken=abc; _vc_apiuid=42".
     */
    private static String buildCookie(long uid, String token) {
        return "_vc_apitoken=" + token + "; _vc_apiuid=" + uid;
    }

    /**
     * Adds nothing while signed out; when signed in, the cookie replaces any Cookie header already
     * in the map.
     */
    public void addSessionCookie(Map<String, String> headers) {
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
    }

    /**
     * Puts the cookie of the given session whatever the app's own session is, replacing any
     * existing Cookie header.
     */
    public void addSessionCookie(Map<String, String> headers, long sessionId, String sessionToken) {
        headers.put("Cookie", buildCookie(sessionId, sessionToken));
    }

    public boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly as the package counts. Processes with other names are
            // skipped, and false is returned when that process is not listed.
            if (info.processName.equals(getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActvt(Activity activity) {
        activities.remove(activity);
    }

    public void closeAllExpect(Activity keep) {
        // Loops over a copy, so changes to the list while screens finish (such as removeActvt)
        // cannot disturb the iteration; keep is left open.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }

    public void closeSignExpect(Activity keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Finishes only the screens marked SignActvt, leaving keep and every other screen
            // open.
            if (activity != keep && activity instanceof SignActvt) {
                activity.finish();
            }
        }
    }

    /**
     * Returns the oldest open screen that is an instance of clazz or of a subclass, or null when
     * there is none.
     */
    public Activity getActvt(Class<?> clazz) {
        for (Activity activity : activities) {
            if (clazz.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }

    public ExecutorService getImagePool() {
        return imagePool;
    }

    public ExecutorService getMsgPool() {
        return msgPool;
    }

    public ExecutorService getSinglePool() {
        return singlePool;
    }

    public ExecutorService getSharePool() {
        return sharePool;
    }

    public ExecutorService getCountDownPool() {
        return countDownPool;
    }

    public synchronized RequestQueue getQueue() {
        // Made on first use; synchronized so that two threads calling at once still share one
        // queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        return queue;
    }

    /**
     * Shows the alert (notification, vibration, sound and dialog) on the screen in front.
     */
    public void postAlert(String title, String content, String remind, long duration, Dvc dvc) {
        Activity page = currentPage == null ? null : currentPage.get();
        // A page that is closing hands the alert to the newest open screen under it.
        for (int i = activities.size() - 1; i >= 0 && (page == null || page.isFinishing()); i--) {
            // Example: the current page is finishing and the list is [A, B] with B finishing. B is
            // taken and is still finishing, then A is taken and the loop stops.
            page = activities.get(i);
        }
        // Only a BaseActivityV1 can show the alert. When the list is empty, every screen is
        // finishing, or the screen found is of another type, the alert is only logged.
        if (page instanceof BaseActivityV1 && !page.isFinishing()) {
            ((BaseActivityV1) page).showAlert(title, content, remind, duration, dvc);
        } else {
            LogUtils.e("no page for alert: " + title);
        }
    }

    /** Keeps currentPage on the activity that was resumed last. */
    private class PageTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the page, so it names the activity resumed last.
            currentPage = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed screen is still the current one, so a screen resumed
            // after it stays current.
            if (currentPage != null && currentPage.get() == activity) {
                currentPage = null;
            }
        }
    }

    public static class ToastMgr {
        public final ToastBuilder builder = new ToastBuilder();
    }

    public static class ToastBuilder {
        /**
         * Shows msg as a short toast over the given activity; like any Toast, call it on a thread
         * with a Looper, normally the main thread.
         */
        public void display(String msg, Activity activity) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
