/*
 * Base screen for the app. At creation it registers with the application's activity list, builds
 * the toolbar-wrapped layout, injects views and subscribes to the default EventBus, and on destroy
 * it undoes each of these. Bus events go through dealOnEvent, which drops null events and events
 * that arrive while the activity is finishing, then passes the rest to the subclass's dealEvent.
 * It also keeps one progress dialog per activity and raises device alerts: vibration, a sound
 * request sent by broadcast, an optional status-bar notification, and a dialog held in a static
 * field shared by every instance.
 */
package com.quarizo.vcare.ui.actvt.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;

import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.alert.VibratorUtil;
import com.quarizo.vcare.bus.MainBusListener;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.helper.InputHelper;
import com.quarizo.vcare.interf.DialogListener;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.dfrag.NormalDialog;
import com.quarizo.vcare.util.AppUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.DgUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.InitUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.dialog.RProgressDg;
import com.quarizo.vcare.widget.wheel.RUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public abstract class BaseActivityV1 extends ToolBarActivity implements MainBusListener, ITBaseActivity {
    //----声音对象,播放id,以及播放流id
    private SoundPool mSoundPool;
    private int mSoundId = 0;
    private int mStreamId = 0;
    /**
     * Progress dialog from the last showPro call that passed true; every showPro overload
     * dismisses it first, so at most one is tracked.
     */
    private RProgressDg mProgress;
    /**
     * Static, so one alert dialog is shared across all activities of this type, and showAlert or
     * onDestroy of any instance may dismiss it.
     */
    public static NormalDialog sNormalDialog;

    /**
     * Gate for bus events: it returns false for a null event or once the activity is finishing, so
     * dealOnEvent skips a closing screen.
     */
    public boolean canDeal(MainEvent pMainEvent) {
        boolean can;
        if (pMainEvent == null) {
            can = false;
        } else if (isFinishing()) {
            can = false;
        } else {
            can = true;
        }
        return can;
    }

    public void showPro(boolean pIs) {
        // Because it dismisses first, showPro(false) only hides the dialog, and showPro(true)
        // replaces the old dialog instead of stacking a second one.
        DealUtils.dismissProgressIfActivity(mProgress, this);
        if (pIs) {
            mProgress = DgUtils.createProgressDialog("加载中", this);
        }
    }

    public void showPro(boolean pIs, int pDuration) {
        DealUtils.dismissProgressIfActivity(mProgress, this);
        if (pIs) {
            // Same replace-then-create pattern; the duration, and the callback in the next
            // overload, are handed to DgUtils unchanged.
            mProgress = DgUtils.createTimedProgressDialog("加载中", this, pDuration);
        }
    }

    public void showPro(boolean pIs, int pDuration, Runnable pCaller) {
        DealUtils.dismissProgressIfActivity(mProgress, this);
        if (pIs) {
            mProgress = DgUtils.createProgressDialogWithCallback("加载中", this, pDuration, pCaller);
        }
    }

    /**
     * Timeout path: shows the no-network toast and hides any progress dialog.
     */
    public void dealTimeout() {
        SMsg.showToastRes(R.string.no_net);
        showPro(false);
    }

    //---------------------------生命周期管理-----------------------

    @Override
    public void initSound() {
    }

    /**
     * Called from onCreateCustomToolBar during setContentView, which runs before
     * ButterKnife.inject, so injected fields are still null here.
     */
    protected abstract void initTb();

    /**
     * Runs after views are injected and initSound has run, but before bus registration.
     */
    protected abstract void initStage();

    /**
     * Receives only events that passed canDeal; anything thrown here is caught and logged by
     * dealOnEvent.
     */
    public abstract void dealEvent(MainEvent pMainEvent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure to register in the app's activity list is logged so creation still
            // continues.
            VCare.get().addActivity(this);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        setOverflowShowingAlways();
        // Goes through ToolBarActivity.setContentView, which wraps the layout with a toolbar and
        // calls onCreateCustomToolBar, and through it initTb, before this method continues.
        setContentView(getLayoutId());
        // Injection needs the views set above to exist.
        ButterKnife.inject(this);
        initSound();
        initStage();
        // Registered last, so the bus cannot reach this instance before initStage has run.
        initBus();
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        //删除左侧logo
        toolbar.setLogo(null);
        // Logo and navigation icon are cleared before initTb, so a subclass can set its own.
        toolbar.setNavigationIcon(null);
        initTb();
        // If the layout has fl_actvt or tv_mid, long-pressing it runs InitUtils.onActivityCreate
        // for this activity.
        final View mActvtId = findViewById(R.id.fl_actvt);
        if (mActvtId != null) {

            mActvtId.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // The view is disabled during the call and enabled again afterwards; if the
                    // call throws, it stays disabled.
                    v.setEnabled(false);
                    InitUtils.onActivityCreate(BaseActivityV1.this);
                    v.setEnabled(true);
                    return true;
                }
            });
        }
        View mMiddle = findViewById(R.id.tv_mid);
        if (mMiddle != null) {

            mMiddle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    v.setEnabled(false);
                    InitUtils.onActivityCreate(BaseActivityV1.this);
                    v.setEnabled(true);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without inflating any menu; subclasses override this to add items.
        return true;
    }

    @Override
    protected void onNewIntent(final Intent pIntent) {
        super.onNewIntent(pIntent);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem pItem) {
        return super.onOptionsItemSelected(pItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All cleanup steps share one try block, so a failure in any step skips the later ones and
        // is only logged.
        try {
            ButterKnife.reset((Object) this);
            DealUtils.unregisterEventBus(this);
            DealUtils.dismissProgressIfActivity(mProgress, this);
            VCare.get().removeActvt(this);
            // Dismisses the shared static alert even if another instance showed it.
            DealUtils.dismissFragmentDialog(sNormalDialog);
            releaseSound();
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    public void onPause() {
        super.onPause();
        // Analytics pause and resume calls are paired across onPause and onResume.
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        // Subclasses that implement InputHelper.BindInput get adjustBtn called on every resume.
        if (this instanceof InputHelper.BindInput) {
            ((InputHelper.BindInput) this).adjustBtn();
        }
        MobclickAgent.onResume(this);
    }

    public abstract int getLayoutId();

    protected void setToolbar(int layoutId) {
        setToolbar(layoutId, "");
    }

    //title参数未使用
    protected void setToolbar(int layoutId, String title) {
        // A layoutId of 0 hides the toolbar; any other id makes it blue and visible.
        if (layoutId == 0) {
            toolbar.setBackgroundResource(R.color.trans);
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setBackgroundResource(R.color.blue);
            toolbar.setVisibility(View.VISIBLE);
            // The layout is inflated as children of the toolbar, so each call adds another copy of
            // it.
            getLayoutInflater().inflate(layoutId, toolbar);
        }

    }

    //---------------------------周期管理完毕 below声音处理-----------------------

    public void playSound(boolean pIsLoop) {
        //广播请求开始播放声音
        Intent mService = new Intent();
        // Playback is left to whatever receives this broadcast action; nothing is played in this
        // class.
        mService.setAction("32002");
        sendBroadcast(mService);

    }

    public void stopSound() {
        //广播请求停止播放声音
        Intent mService = new Intent();
        // Counterpart broadcast to playSound, also used by stopAlert.
        mService.setAction("32003");
        sendBroadcast(mService);
    }

    @Override
    public void releaseSound() {
    }

    //注册到事件总线
    private void initBus() {
        EventBus.getDefault().register(this);
    }

    public void dealOnEvent(MainEvent pMainEvent) {
        if (canDeal(pMainEvent)) {
            try {
                dealEvent(pMainEvent);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
    }

    //强制显示工具栏的溢出菜单按钮
    private void setOverflowShowingAlways() {
        try {
            final ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection on a private framework field; if the field is absent, the exception is
            // logged and the default menu-key behaviour stays.
            final Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void showAlert(final String pTitle, final String pDate, final String pFlag, final long pDurationInit, final Dvc pDevice) {
        // While an alert dialog is visible, new alerts are dropped entirely, including their
        // vibration and sound.
        if (sNormalDialog != null && sNormalDialog.isVisible()) {
            return;
        }
        try {
            // The notification is posted only when the app is in the background, with the device
            // display name in both title and text.
            if (AppUtils.isAppInBackground(this)) {
                //创建一个状态栏通知
                NotificationManager mNfcManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Tapping the notification opens MainActvtV1, and setAutoCancel removes it on tap.
                PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActvtV1.class), 0);
                Notification.Builder mNtfyBd =
                        new Notification
                                .Builder(this)
                                .setAutoCancel(true)
                                .setContentTitle(pTitle + "\n " + pDevice.getDisplayName())
                                .setContentText(pTitle + "\n " + pDevice.getDisplayName())
                                .setContentIntent(mPendIntent)
                                .setSmallIcon(
                                        R.mipmap.logo)
                                .setWhen(System.currentTimeMillis());

                Notification mNtfy = mNtfyBd.build();
                // A fixed id means each new alert notification replaces the previous one rather
                // than adding another.
                mNfcManager.notify(15972971, mNtfy);

            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }

        //震动与声音

        VibratorUtil.vibratePattern(this, new long[]{200L, 300, 200, 300, 200, 300}, true);
        // Vibration and sound start even if the notification or dialog step fails, since both sit
        // in their own try blocks.
        playSound(true);
        try {
            final String pTitle2 = pDevice.getDisplayName() + "\n" + pTitle;
            // The check runs on device name plus title, so 连接中断 in either one selects the
            // extra_interrupt message; otherwise extra_out is formatted with the unit, e.g. a
            // heart-rate device gives 心率.
            boolean isBreak = (pTitle2).contains("连接中断");
            String mUnit = pDevice.getType() == DataConsts.typeHeartRate ? "心率" : "体温";
            // An older dialog that is no longer visible may still be held here, so it is dismissed
            // before the field is replaced.
            DealUtils.dismissFragmentDialog(BaseActivityV1.sNormalDialog);
            BaseActivityV1.sNormalDialog =
                    NormalDialog.newInstance(pTitle,
                                             isBreak ? RUtils.getString2(R.string.extra_interrupt, this)
                                                     : String.format(RUtils.getString2(R.string.extra_out, this), mUnit),
                                             "",
                                             FormatUtils.formatDuration(pDurationInit) + "内不打扰",
                                             "知道了");
            // Both buttons dismiss the dialog, stop vibration and sound, and post event 32001 with
            // the device's Bluetooth address; the boolean is false on confirm and true on cancel.
            BaseActivityV1.sNormalDialog.setListener(new DialogListener() {

                @Override
                public void onConfirm(final View pView) {
                    //第一个数据参数，是device的btaddress
                    DealUtils.dismissFragmentDialog(BaseActivityV1.sNormalDialog);
                    BaseActivityV1.this.stopAlert();
                    EventBus.getDefault().post(new MainEvent(pDevice.getBtaddress(), 32001, false));
                }

                @Override
                public void onCancel(View pView) {
                    DealUtils.dismissFragmentDialog(BaseActivityV1.sNormalDialog);
                    BaseActivityV1.this.stopAlert();
                    EventBus.getDefault().post(new MainEvent(pDevice.getBtaddress(), 32001, true));
                }
            });
            BaseActivityV1.sNormalDialog.show(getSupportFragmentManager(), "alarm");

        } catch (Throwable e) {
            LogUtils.e(e);
        }

    }

    @Override
    public void stopAlert() {
        // Undoes the vibration and sound started by showAlert; the dialog itself is dismissed by
        // its button listeners.
        VibratorUtil.cancelVibration(this);
        stopSound();
    }
}
