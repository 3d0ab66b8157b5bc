/*
 * Sets up the app's process-wide services and a few shared widgets. initApp installs leak, block
 * and crash monitoring and copies version info onto the VCare singleton. initOss configures global
 * Alibaba OSS signing, access and region and returns a bucket, and initAliSdk and initPush start
 * the Alibaba and Umeng SDKs. Push notifications and notification clicks both turn the message's
 * extra map into a PushMsg through a Gson round trip and drop messages that
 * PushUtils.isReceiverMatch rejects or whose code is -1. They then post a MainEvent or route the
 * user to MainActvtV1 on the tab that PushUtils.getPushTabForCode picks. State is shared through
 * static fields here and through fields on VCare.get(), such as refWatcher and umtoken.
 */
package com.quarizo.vcare.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.apkfuns.logutils.LogUtils;
import com.appyvet.rangebar.IRangeBarFormatter;
import com.appyvet.rangebar.RangeBar;
import com.github.moduth.blockcanary.BlockCanary;
import com.mcxiaoke.packer.helper.PackerNg;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.service.AppBlockCanaryContext;
import com.quarizo.vcare.service.CrashHandler;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 初始化相关
 */

public class InitUtils {
    public static boolean initialized = false;
    public static int maxItems = 100;
    /**
     * getHosts clears and refills this same list object, so a reference kept from an earlier call
     * changes under its holder on each later call.
     */
    public static List hostList = new ArrayList();

    /**
     * Every setting here is global on OSSClient, so the latest call's keys, ACL and host apply to
     * every bucket. They are set before the bucket is created and returned.
     */
    public static OSSBucket initOss(final Context context, final String accessKeyId, final String accessKeySecret, String bucketName) {
        // 使用默认的token生成器
        OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                // The signed text joins method, MD5, content type and date with newlines, then
                // appends the OSS headers and the resource with no separator between them. The key
                // pair captured from the arguments signs every request.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n"
                        + ossHeaders + resource;
                return OSSToolKit.generateToken(accessKeyId, accessKeySecret, content);
            }
        });
        // 设置默认访问权限  私有
        OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
        // 设置OSS服务器所在区域
        OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
        // The application context is stored rather than the caller's, so the static client does
        // not hold on to a short-lived activity.
        OSSClient.setApplicationContext(context.getApplicationContext());
        return new OSSBucket(bucketName);
    }

    /**
     * hostList is shared and refilled on each call, so it always holds the four entries.
     */
    public static List getHosts() {
        hostList.clear();
        hostList.add("www.devicehost.example:88");//web server
        hostList.add("www.devicehost.example:99");//file server
        hostList.add("192.168.1.6:8080");
        hostList.add("192.168.1.88:8090");//monitor
        return hostList;
    }

    /** A destroyed fragment is watched for leaks. */
    public static void onFragmentDestroyed(FragmentActivity activity, Fragment fragment) {
        // refWatcher is set only by initApp, so this does nothing until initApp has run.
        if (VCare.get().refWatcher != null) {
            VCare.get().refWatcher.watch(fragment);
        }
    }

    public static void onActivityCreate(Activity actvt) {

    }

    public static void initApp(Context app) {
        // The argument is cast to Application, so passing any other Context throws
        // ClassCastException. The returned watcher is kept for onFragmentDestroyed.
        VCare.get().refWatcher = LeakCanary.install(((Application) app));
        // monitor app block in other thread
        BlockCanary.install(app, new AppBlockCanaryContext()).start();

        CrashHandler.getInstance().install(VCare.get());

        //设置版本号
        try {
            // If the package lookup fails, the exception is logged and localVersion and
            // localVersionName keep whatever values they already had.
            PackageInfo info =
                    VCare.get().getPackageManager().getPackageInfo(
                            VCare.get().getPackageName(), 0);

            VCare.get().localVersion = info.versionCode;
            VCare.get().localVersionName = info.versionName;

            LogUtils.e(info.versionName + "--" + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }

        LogUtils.configAllowLog = true;//开启所有log

        LogUtils.configTagPrefix = "vcare";

        initReserved(app);
    }

    public static void initPlugin(Context app, Object enhancedPlugin) {

    }

    public static void initAliSdk(VCare app) {
        // The pid is set before asyncInit starts. The init result arrives later on the callback
        // and is only logged, so a failure does not stop the caller.
        TradeConfigs.defaultTaokePid = "";

        AppUtils.placeholder();
        AlibabaSDK.asyncInit(app, new InitResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils.e("ali init success");
            }

            @Override
            public void onFailure(int code, String msg) {
                //将错误码和错误信息打印到记录中
                LogUtils.e("ali init fail" + '\n' + code + "\n" + msg);
            }
        });
    }

    private static void initReserved(Context app) {
    }

    /**
     * 初始化刷新
     */
    public static void setupRefreshHeader(final PtrFrameLayout mPtrFrame) {
        // A resistance of 1.7 slows the pull, and a pull of 1.4 times the header height is needed
        // to refresh. Closing takes 200 ms for the frame and 1000 ms for the header.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.4f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // False means a refresh fires on release rather than as soon as the pull passes the
        // threshold.
        mPtrFrame.setPullToRefresh(false);
        PtrFrameLayout.DEBUG = false;
        //默认使用materialheader控件
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // The header is built on the application context and given four holo colours for its
        // spinner.
        final MaterialHeader header = new MaterialHeader(VCare.get());
        int[] colors = (new int[]{
                VCare.get().getResources().getColor(android.R.color.holo_blue_light),
                VCare.get().getResources().getColor(android.R.color.holo_red_light),
                VCare.get().getResources().getColor(android.R.color.holo_orange_light),
                VCare.get().getResources().getColor(android.R.color.holo_green_light)
        });
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DensityUtils.dp2px(15), 0, DensityUtils.dp2px(10));
        // The header is linked to the frame, set as its view and added as a UI handler, so it both
        // draws and receives pull and refresh progress.
        header.setPtrFrameLayout(mPtrFrame);

        // A refresh stays visible for at least 500 ms even when loading finishes sooner.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
    }

    /**
     * 设置range bar
     */
    public static void setupRangeBar(final RangeBar rangeBar, final String suffix, final RangeBar.OnRangeBarChangeListener listener) {
        rangeBar.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String s) {
                // Each label gets a space and the suffix, e.g. "30" with suffix "x" shows "30 x".
                return s + " " + suffix;
            }
        });
        rangeBar.setOnRangeBarChangeListener(listener);
    }

    public static void initPush(final VCare app) {
        //pre init配置友盟push统计
        LogUtils.e(InitUtils.getChannel(app));
        // Analytics starts with the configured app key and the channel from getChannel, the same
        // channel later given to the push agent.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(app, AnalyticsConfig.getAppkey(app), InitUtils.getChannel(app)));
        final PushAgent mPushAgent = PushAgent.getInstance(app);
        mPushAgent.setPushCheck(false);
        mPushAgent.setDebugMode(false);
        mPushAgent.setMessageChannel(InitUtils.getChannel(app));
        PushAgent.DEBUG = false;

        //获取注册记录,如果app已经启动过,这里就回控制台打印,token值,如果初始状态first run则为null,在注册回调中打印
        VCare.get().umtoken = UmengRegistrar.getRegistrationId(app);
        LogUtils.e("test-push-pre" + "\n" + VCare.get().umtoken);

        // umtoken is read before enable, again in this callback, and once more after enable, so it
        // holds whatever id the registrar has at each point. The callback refreshes it when
        // registration completes, which may happen after the read that follows enable.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                //注册成功会返回device token
                VCare.get().umtoken = UmengRegistrar.getRegistrationId(app);
                LogUtils.e("test-push-mid" + "\n" + VCare.get().umtoken);
            }
        });

        VCare.get().umtoken = UmengRegistrar.getRegistrationId(app);
        LogUtils.e("test-push-after" + "\n" + VCare.get().umtoken);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            //通知消息按receiver筛选后分发
            @Override
            public void dealWithNotificationMessage(Context ctx, UMessage msg) {
                // The default handling runs first, so the notification is still processed even if
                // the parsing below fails.
                super.dealWithNotificationMessage(ctx, msg);
                try {
                    SLog.logList(
                            "test-push-deal",
                            msg,
                            msg.extra
                    );
                    if (msg != null && msg.extra != null) {
                        // The extra map is written to JSON and read back as a PushMsg so that its
                        // keys fill the matching fields.
                        String pushJson = GsonUtils.buildDefaultGson()
                                .toJson(msg.extra, HashMap.class);
                        PushMsg pushMsg = GsonUtils.buildDefaultGson().fromJson(
                                pushJson,
                                PushMsg.class
                        );
                        LogUtils.e(pushMsg);
                        if (pushMsg != null) {
                            //根据receiver判断要不要处理
                            if (PushUtils.isReceiverMatch(pushMsg)) {
                                int code = pushMsg.getCode();
                                if (code != -1) {
                                    LogUtils.e(pushMsg.type);
                                    //是否前台,前台显示tip
                                    LogUtils.e("test-push-vcare" + VCare.get().isAppOnForeground());
                                    // In the foreground the push text is also shown as a toast. In
                                    // either case a MainEvent carrying the code and the message is
                                    // posted.
                                    if (VCare.get().isAppOnForeground()) {
                                        LogUtils.e("test-push-foreground");
                                        SMsg.showToast(pushMsg.getPushtext());
                                    } else {
                                        LogUtils.e("test-push-background");
                                    }
                                    new MainEvent(code, pushMsg).post();
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any error, including a failed parse, is logged and swallowed, so this
                    // handler never throws back into the push SDK.
                    SLog.logList("test-push-dealerror", e);
                }
            }

            // Custom messages are ignored; only notification messages are handled.
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {

            }
        };
        mPushAgent.setNotificaitonOnForeground(false);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                // The default handler launches the app before any routing below.
                super.launchApp(context, uMessage);
                try {
                    SLog.logList(
                            "test-push-click",
                            uMessage,
                            uMessage.extra
                    );
                    if (uMessage != null && uMessage.extra != null) {
                        String pushJson = GsonUtils.buildDefaultGson()
                                .toJson(uMessage.extra, HashMap.class);
                        PushMsg pushMsg = GsonUtils.buildDefaultGson().fromJson(
                                pushJson,
                                PushMsg.class
                        );
                        //根据receiver判断要不要处理
                        if (PushUtils.isReceiverMatch(pushMsg)) {
                            LogUtils.e(pushMsg);
                            // Gson may return null, but isReceiverMatch returns false for null, so
                            // getCode is only reached for a real message.
                            if (pushMsg.getCode() != -1) {
                                if (VCare.get() != null && VCare.get().currentPage != null) {
                                    if (VCare.get().currentPage != null) {
                                        // Routing happens only when the top page is a
                                        // BaseActivityV1; otherwise the click just launches the
                                        // app.
                                        if (VCare.get().currentPage.get() instanceof BaseActivityV1) {
                                            Activity currentActvt = VCare.get().currentPage.get();
                                            int tmp = PushUtils.getPushTabForCode(pushMsg);

                                            // From any other page, MainActvtV1 is started with the
                                            // message and tab in the "push_msg" and "push_tab"
                                            // extras. If MainActvtV1 is already on top, the
                                            // message goes straight to its dealPush.
                                            if (!(currentActvt instanceof MainActvtV1)) {
                                                LogUtils.e("test-push-click-case 1");
                                                ((Activity) currentActvt).startActivity(new Intent(currentActvt, MainActvtV1.class)
                                                        .putExtra("push_msg", pushMsg)
                                                        .putExtra("push_tab", tmp)
                                                );
                                            } else {
                                                LogUtils.e("test-push-click-case 2");
                                                ((MainActvtV1) currentActvt).dealPush(pushMsg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    SLog.logList("test-push-click-error", e);
                }
            }
        });
    }

    public static void notifyAppStart(Activity actvt) {
        PushAgent.getInstance(actvt).onAppStart();
    }

    /**
     * 获取渠道,依次取PackerNg渠道和友盟渠道,获取不到则使用官网渠道pcweb
     */
    public static String getChannel(Context actvt) {
        // Tries the PackerNg market first, then the Umeng analytics channel, and falls back to
        // "pcweb" only when both are empty.
        String channel = PackerNg.getMarket(actvt);

        if (TextUtils.isEmpty(channel)) {
            channel = AnalyticsConfig.getChannel(actvt);
            if (TextUtils.isEmpty(channel)) {
                //none of all -> official
                channel = "pcweb";
            }
        }
        return channel;
    }
}
