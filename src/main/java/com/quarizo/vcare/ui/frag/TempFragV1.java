/*
 * Runs one body-temperature recording session for a single Bluetooth device and shows it live on a
 * page. BleCenter connects to the device, and bleBtCallback turns its Bluetooth callbacks into
 * EventBus events. onMainEvent handles those events: raw notification bytes go to onBleData, which
 * appends decoded readings to entryList under a lock on the fragment. Once a second, a
 * CountDownTimer tick on a worker pool starts sampling after an eight-second lead-in and then
 * takes one reading every two seconds; each sample updates the text views, the alert segments, the
 * bar chart and the messages sent to sharers. The int field state is 1 when idle, 2 while
 * recording and 3 when finished; setState swaps the layout for each state. A recording ends by
 * timeout, by the user, by the device closing or after five minutes without data, and then goes
 * through an integrity check before it is uploaded or saved locally.
 */
package com.quarizo.vcare.ui.frag;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.alert.AlertUtils;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.data.DataRptDao;
import com.quarizo.vcare.datastore.entity.BleData;
import com.quarizo.vcare.datastore.entity.BleDataDvc;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.datastore.entity.RptConfig;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Person;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.helper.ChartHelper;
import com.quarizo.vcare.helper.EcgHelper;
import com.quarizo.vcare.helper.TempHelper;
import com.quarizo.vcare.interf.DealBack;
import com.quarizo.vcare.interf.DialogListener;
import com.quarizo.vcare.interf.MsgBox;
import com.quarizo.vcare.interf.RecordPage;
import com.quarizo.vcare.listener.SimpleSlideListener;
import com.quarizo.vcare.listener.SimpleTabLayoutListener;
import com.quarizo.vcare.listener.VpChangeListener;
import com.quarizo.vcare.mng.Caches;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.net.RptCenter;
import com.quarizo.vcare.net.UtilCenter;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.DvcRptActvt;
import com.quarizo.vcare.ui.actvt.DvcSetActvt;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.actvt.base.ITBaseActivity;
import com.quarizo.vcare.ui.ble.BleCenter;
import com.quarizo.vcare.ui.ble.BleDvc;
import com.quarizo.vcare.ui.ble.BleUtils;
import com.quarizo.vcare.ui.ble.DataStore;
import com.quarizo.vcare.ui.ble.FakeBle;
import com.quarizo.vcare.ui.ble.SimpleBleListener;
import com.quarizo.vcare.ui.chart.DataGen;
import com.quarizo.vcare.ui.dfrag.NormalDialog;
import com.quarizo.vcare.ui.dfrag.NormalInputDialog;
import com.quarizo.vcare.ui.dfrag.SetDFrag;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.ui.system.CountDownTimer;
import com.quarizo.vcare.ui.util.DataUtils;
import com.quarizo.vcare.ui.util.EcgDeal;
import com.quarizo.vcare.ui.util.TmpDeal;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.util.ViewUtils;
import com.quarizo.vcare.util.ArrayUtils;
import com.quarizo.vcare.util.ChartUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.InitUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.util.ValiUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.ios.AlertInputDialog;
import com.quarizo.vcare.widget.scrollview.ScrollViewExtend;
import com.quarizo.vcare.widget.slide.SlidingUpPanelLayout;
import com.quarizo.vcare.widget.vp.FragVpAdapter;
import com.quarizo.vcare.widget.wheel.RUtils;
import com.quarizo.vcare.widget.wrap.MFButton;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Reports its dvc, rpt, prf, the latest BleDataDvc snapshot and the current state through the
 * Dvc.DvcMng, Rpt.RptMng and RecordPage interfaces, and returns to the back action when onDealDone
 * is called.
 */
public class TempFragV1 extends BaseFragV1 implements Dvc.DvcMng, Rpt.RptMng, DealBack, RecordPage {
    @InjectView(R.id.tb_normal) RelativeLayout tbNormal; //标题栏

    @InjectView(R.id.ll_detail) LinearLayout llDetail;
    @InjectView(R.id.chart1) BarChart mChart; //图表
    @InjectView(R.id.fl_limit) RelativeLayout flLimit; //限制栏容器
    //底部信息
    @InjectView(R.id.btn_main) MFButton btnMain; //记录按键
    @InjectView(R.id.iv_stop) TextView ivStop;
    @InjectView(R.id.rl_stop) RelativeLayout rlStop;
    @InjectView(R.id.ll_duration) LinearLayout llDuration; //记录时长区域
    @InjectView(R.id.ll_alert) LinearLayout llAlert;
    @InjectView(R.id.rl_alert_interval) RelativeLayout rlAlertInterval; //提醒时间间隔
    @InjectView(R.id.ll_result) LinearLayout llResult; //记录结果信息
    @InjectView(R.id.ll_limit) FrameLayout llLimit; //限制线
    @InjectView(R.id.ll_grid) LinearLayout llGrid; //网格区
    @InjectView(R.id.ll_btn_share) LinearLayout llBtnShare;
    @InjectView(R.id.ll_base) LinearLayout llBase; //主页面布局
    @InjectView(R.id.ll_extra) LinearLayout llExtra;
    @InjectView(R.id.tv_duration) TextView tvDuration;
    @InjectView(R.id.psts_extra_1) TabLayout pstsExtra1;
    @InjectView(R.id.vp_extra) ViewPager vpExtra;
    @InjectView(R.id.ll_box_extra) LinearLayout llBoxExtra;
    @InjectView(R.id.psts_extra_rd) RadioGroup pstsExtraRd;
    @Optional @InjectView(R.id.iv_left) ImageView ivLeft; //标题栏左图框
    @Optional @InjectView(R.id.tv_right) TextView tvRight;
    @Optional @InjectView(R.id.tv_mid) TextView tvMid; //中间标题
    @InjectView(R.id.iv_extra_0) ImageView ivExtra0;
    //分享箱
    @InjectView(R.id.ll_box_share) LinearLayout llBoxShare;
    @InjectView(R.id.rv_sharer) RecyclerView rvSharer;
    @InjectView(R.id.tv_share) TextView tvShare;

    @InjectView(R.id.tv_time) TextView tvTime; //已记录时间
    @InjectView(R.id.tv_end_str) TextView tvEndStr;
    @InjectView(R.id.tv_end_time) TextView tvEndTime;
    @InjectView(R.id.rb_page) RangeBar rbPage;
    @InjectView(R.id.tv_interval) TextView tvInterval; //提醒时间间隔
    @InjectView(R.id.tv_limit_max) TextView tvLimitMax;
    @InjectView(R.id.tv_limit_min) TextView tvLimitMin;
    @InjectView(R.id.tv_who) TextView tvWho;

    @InjectView(R.id.sv_main) ScrollViewExtend svMain;
    @InjectView(R.id.slide_main) SlidingUpPanelLayout slideMain;
    @InjectView(R.id.tv_outtime) TextView tvOuttime; //报警时长
    @InjectView(R.id.tv_temp) TextView tvTemp; //体温
    @InjectView(R.id.tv_max) TextView tvMax; //最大体温

    @InjectView(R.id.tv_history) TextView tvHistory;
    @InjectView(R.id.ll_history) LinearLayout llHistory;

    @InjectView(R.id.btn_repeat) MFButton btnRepeat; //记录按键
    @InjectView(R.id.line_bottom) View lineBottom;
    @InjectView(R.id.iv_extra) ImageView ivExtra;

    /**
     * One field holds both the cancel-share sheet and the stop-record sheet, so only the latest
     * one can be dismissed here or in onDestroyView.
     */
    private ActionSheetDialog actionSheet;
    //保存最后一个index
    private int lastIndex = 0;
    private NormalDialog uploadDialog;
    private NormalInputDialog shareDialog;
    private AlertInputDialog alertInputDialog; //提醒间隔选择
    /**
     * Set to true by the tick once elapsed time reaches 8000 ms and cleared by resetState;
     * shouldAlert passes it on so that alerts depend on the recording having started sampling.
     */
    private boolean recordLong = false; //已记录超过8秒
    /**
     * Set by the tick when buffered data falls short, and cleared by the disconnect callback or by
     * a repeat 41003 event; while it is true, later gaps only pad with zeros and do not start
     * another reconnect.
     */
    private boolean reconnecting = false; //断开后重连中
    /**
     * False before the first successful service discovery; the first matching 41003 event sets it
     * and starts recording, so any later 41003 is treated as a reconnect that only restarts
     * notifications.
     */
    private boolean connecting = false;
    private Dvc dvc;
    private Person person;
    private Rpt rpt;
    private Prf prf;
    private Prf initPrf;
    /**
     * 1 = idle with the record button shown, 2 = recording with the timer running, 3 = finished
     * with the result layout; several callbacks check it to ignore work outside recording.
     */
    private int state = 1;
    /**
     * Null after resetState until startRecord or the first onBleData creates it; onBleData appends
     * floats and the tick reads them, both inside synchronized blocks on this fragment.
     */
    private EntryList entryList;
    private CountDownTimer countDownTimer; //倒计时
    private BleCenter bleCenter;
    private long startTime = 0; //保存起始记录时间
    private long endTime = 0;   //保存结束记录时间
    /**
     * 蓝牙连接地址
     */
    private String btAddress = "";
    /**
     * 提醒时间间隔
     */
    private long alertInterval = 300000L;
    /**
     * Comes from event 32001 together with connectTime, and shouldAlert passes both to
     * DataUtils.isReadyAfterOffset.
     */
    private boolean dvcConnected = false;
    /**
     * Battery level from the most recent decoded BleData, copied into each sampled BleDataDvc.
     */
    private int battery = 0;
    //连接状态变化时间
    private long connectTime = 0;
    //报警信息
    public int alertState = 0; //状态0：正常 1：超过限制上限，2：超过下限
    /**
     * Sample index where the current out-of-range segment began; together with limitValue and
     * extremeValue it forms the first entry of a segment added through addEntry.
     */
    public int alertStartIndex = 0;
    public float limitValue = 37.5f; //报警极限值
    public float extremeValue = 0; //报警极值

    /**
     * One temperature per chart bar, where each bar covers four two-second samples;
     * updateHighlights reads it to rebuild highlights when the limits change.
     */
    private List<Float> temps = new ArrayList<>();
    /**
     * Highest sampled temperature since resetState; it is shown by showMax.
     */
    private float maxTemp = 0;
    /**
     * Counts every sampled reading outside the range since resetState, across all segments;
     * handleTemp turns it into the displayed time over the limit.
     */
    private int reportTick = 0;
    /**
     * Number of zero readings padded in for missing samples; TmpDeal.getDataIntegrityMessage
     * receives it to decide whether the record is rejected.
     */
    private int missingCount = 0;
    /**
     * Time of the last onBleData call; resetState sets it to now, and the tick stops recording
     * once five minutes pass without data.
     */
    private long lastDataTime = 0;
    /**
     * Consecutive ticks for which BleCenter reports no connection; it resets to zero when the
     * count reaches five and raises an interrupt alert.
     */
    private long noConnCount = 0;
    /**
     * Makes onBleData capture deltaTime only for the first data packet after resetState.
     */
    private int firstTick = 0;
    private BleDataDvc bleDataDvc;
    /**
     * The elapsed time value at the moment the first data arrived; here it is only logged.
     */
    private long deltaTime = 0;
    /**
     * currentTemp, maxDisplayed and alertDuration hold the values last shown on screen and are
     * copied into every outgoing XmppMsg.
     */
    private float currentTemp = 0.0f;
    private float maxDisplayed = 0.0f;
    private long alertDuration = 0;
    /**
     * Despite the name, the tick stores the elapsed milliseconds here (duration minus time left),
     * and onFinish stores the full duration; -1 means no tick has run yet.
     */
    private long remaining = -1;

    /**
     * Stores the device under the "object" key; onCreate reads it back and leaves the page if it
     * is missing or of another type.
     */
    public static TempFragV1 newInstance(Dvc dvc) {
        TempFragV1 pulseFrag = new TempFragV1();
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", dvc);
        pulseFrag.setArguments(bundle);
        return pulseFrag;
    }

    /**
     * A null prf gives the same fragment as the one-argument factory; otherwise the prf is stored
     * as initPrf and later pre-fills the settings dialog.
     */
    public static TempFragV1 newInstance(Dvc dvc, Prf prf) {
        if (prf == null) {
            return newInstance(dvc);
        } else {
            TempFragV1 pulseFrag = new TempFragV1();
            Bundle bundle = new Bundle();
            bundle.putSerializable("object", dvc);
            bundle.putSerializable("prf", prf);
            pulseFrag.setArguments(bundle);
            return pulseFrag;
        }
    }

    @OnClick(R.id.iv_left)
    public void onBackClick(View view) {
        onBackClick();
    }

    /**
     * While recording (state 2), the fragment is only hidden, so the timer and connection keep
     * running; in every other state the page disconnects and is removed.
     */
    private void onBackClick() {
        if (state == 2) {
            hidePage();
        } else {
            exitPage();
        }
    }

    /**
     * Disconnects the device, posts 3003, removes this fragment and posts 8001 with 0.
     * commitAllowingStateLoss lets this run even from onCreate or after the state is saved. Hosts
     * other than MainActvtV1 are finished.
     */
    private void exitPage() {
        BleCenter.getInstance().disconnect(dvc);
        EventBus.getDefault().post(new MainEvent(3003));
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, 0));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    /**
     * Posts 3003 when a sharer was removed while the page was open (Caches.shareChanged, cleared
     * here), otherwise 3005, then hides rather than removes this fragment.
     */
    private void hidePage() {
        if (Caches.shareChanged) {
            Caches.shareChanged = false;
            EventBus.getDefault().post(new MainEvent(3003));
        } else {
            EventBus.getDefault().post(new MainEvent(3005));
        }
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new MainEvent(8001, 0));
        if (!(getActivity() instanceof MainActvtV1)) {
            getActivity().finish();
        }
    }

    /**
     * Tab titles come from ArrayUtils.labels, and getItemOrDefault covers positions beyond the
     * label array.
     */
    private class ExtraAdapter extends FragVpAdapter {
        public ExtraAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm, list);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ArrayUtils.getItemOrDefault(ArrayUtils.labels, position);
        }
    }

    /**
     * Row views for one sharer, bound through ButterKnife from item_share_rcd.
     */
    public class SharerHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ll_sharer) LinearLayout llSharer;
        @InjectView(R.id.line_share) View lineShare;
        @InjectView(R.id.tv_name) TextView tvName;
        @InjectView(R.id.tv_cancel) TextView tvCancel;

        public SharerHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Lists the device's sharers; tapping a row asks for confirmation and calls
     * DvcCenter.cancelShare, and event 80006 for this device then runs onCancelShare.
     */
    private class SharerAdapter extends RvAdapterV1 {
        public SharerAdapter(List items) {
            super(items);
        }

        public SharerHolder createHolder(ViewGroup parent, int viewType) {
            View view = RvHelper.inflateItemView(R.layout.item_share_rcd, parent);
            SharerHolder holder = new SharerHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SharerHolder) holder, position);
        }

        public void bindHolder(SharerHolder holder, final int position) {
            // Any exception while binding is swallowed, so a bad item leaves its row without text
            // or click handling.
            try {
                final Sharer sharer = (Sharer) items.get(position);

                if (position == getItemCount() - 1) {
                    holder.lineShare.setVisibility(View.GONE);
                } else {
                    holder.lineShare.setVisibility(View.GONE);
                }

                holder.tvName.setText("");
                holder.tvName.setText("共享给" + sharer.getShareto() + "的设备");

                // The whole row is the click target, and the sharer is captured as final so the
                // sheet refers to the row that was tapped.
                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any earlier sheet is dismissed before the shared actionSheet field is
                        // replaced, so it is not left open without a reference.
                        DealUtils.dismissActionSheet(actionSheet);
                        actionSheet = new ActionSheetDialog(getActivity()).builder()
                                .setTitle("取消共享后将从" + sharer.getRealname() + "的设备列表中删除该设备\n确定取消共享吗？")
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .addSheetItem("取消共享", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        DealUtils.dismissActionSheet(actionSheet);
                                        DvcCenter.cancelShare(String.valueOf(dvc.getId()), sharer.getId());
                                    }
                                })
                                .show();
                    }
                }, holder.itemView);
            } catch (Throwable e) {

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * The first call sets the layout manager, decoration and adapter; later calls only swap in
     * dvc.getDisplayList(), so the item decoration is never added twice. Nothing happens while dvc
     * is null.
     */
    private void refreshSharers() {
        if (dvc != null) {
            SharerAdapter adpter = (SharerAdapter) rvSharer.getAdapter();
            List<Sharer> sharers = dvc.getDisplayList();
            if (adpter != null) {
                adpter.setItems(sharers);
                adpter.notifyDataSetChanged();
            } else {
                rvSharer.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
                rvSharer.addItemDecoration(RvDHelper.createColoredGridDecoration(getActivity(), true, false));
                rvSharer.setAdapter(new SharerAdapter(sharers));
            }
        }
    }

    /**
     * Shows the settings, record and share controls and hides the fixed-duration row; initViews
     * calls it once before setState(1).
     */
    private void showRecordingControls() {
        tvRight.setVisibility(View.VISIBLE);
        btnMain.setVisibility(View.VISIBLE);
        llBtnShare.setVisibility(View.VISIBLE);
        llDuration.setVisibility(View.GONE);
    }

    /**
     * Each handler mostly starts an asynchronous step: the record and repeat buttons open the
     * settings dialog, whose result arrives as event 10010; the share check answers through event
     * 50004.
     */
    private void bindClicks() {
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIntervalClick(view);
            }
        }, rlAlertInterval);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), DvcRptActvt.class)
                        .putExtra("dvc", dvc));
            }
        }, tvHistory);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), DvcSetActvt.class)
                        .putExtra("dvc", dvc));
            }
        }, tvRight);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetDialog();
            }
        }, btnMain);

        // The sheet cannot be dismissed by back or an outside touch; choosing its item runs
        // stopRecord.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSheet = new ActionSheetDialog(getActivity()).builder()
                        .setTitle("结束记录后将保存该段时间的记录数据并生成报告")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("结束记录", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                actionSheet.dismiss();
                                stopRecord();
                            }
                        })
                        .show();
            }
        }, ivStop);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetDialog();

            }
        }, btnRepeat);
        // When sharing is not yet allowed, checkCanShare(50004) is called, and the 50004 event
        // either opens the share dialog or shows a message.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!VCare.get().canShare) {
                    UtilCenter.checkCanShare(50004);
                } else {
                    showShareDialog();
                }
            }
        }, tvShare);
    }

    /**
     * 提醒时间间隔选择
     */
    public void onIntervalClick(View view) {
        // The dialog opens at the current alertInterval (300000 ms, five minutes, by default);
        // only a positive chosen duration replaces it, so zero keeps the old value.
        try {
            alertInputDialog = new AlertInputDialog(getActivity()).build()
                    .setTitle("报警时间间隔")
                    .setDuration(alertInterval)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertInputDialog.dismiss();
                            if (alertInputDialog.durationMillis > 0) {
                                alertInterval = alertInputDialog.durationMillis;
                                tvInterval.setText(FormatUtils.formatDurationText(alertInterval));
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertInputDialog.dismiss();
                        }
                    })
                    .show("10000000000");
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Ends a recording early. Sharers get a final message with display status 2 and index -1, the
     * timer is cancelled so no further tick samples, and state becomes 3. If the integrity check
     * fails, the result layout is shown without saving; otherwise finishRecord closes the data and
     * uploadCheck saves or uploads it. onFinish repeats the same steps when time runs out.
     */
    private void stopRecord() {
        XmppMsg msg = EcgDeal.buildDurationMsgNoStatus(dvc, entryList, rpt, prf, remaining, currentTemp, maxDisplayed, alertDuration);
        msg.setDisplayStatus(2);
        try {
            msg.setDisplayIndex(-1);
            broadcastMsg(msg);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        DealUtils.cancelTimer(countDownTimer);
        state = 3;
        // A non-empty message means too much data was missing or invalid, so the record is neither
        // uploaded nor stored, and the user is asked to record again.
        String errorMsg = TmpDeal.getDataIntegrityMessage(entryList, missingCount);
        if (!TextUtils.isEmpty(errorMsg)) {
            SMsg.showToast(errorMsg + "\n请重新记录");
            flLimit.setVisibility(View.GONE);
            btnMain.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);
            llBoxExtra.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.GONE);
            tvEndTime.setText(tvTime.getText());
        } else {
            finishRecord();

            uploadCheck();
        }

    }

    /**
     * 检查是否要上传
     */
    private void uploadCheck() {
        // netType 0 (mobile data) asks before uploading and shows the payload size, 1 (WiFi)
        // uploads at once, and any other value saves locally. In every branch an unbound device
        // (id 0) only gets a toast, and nothing is kept.
        int netType = NetUtils.getNetworkType();

        if (netType == 0) { //数据网络时
            if (dvc == null || dvc.getId() == 0) {
                SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
            } else {
                // The dialog is built inside runOnUiThread, so the work runs on the main thread
                // whichever thread reaches this point.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.dgview_preupload, null);
                        TextView tvTitle = ButterKnife.findById(view, R.id.tv_title);
                        TextView tvSize = ButterKnife.findById(view, R.id.tv_size);
                        RptConfig rptConfig = rpt.getWebConfig();
                        tvTitle.setText(rptConfig.getName() + "的" + DataConsts.typeLabel(rpt.getType()) + "报告");
                        int bytes = 0;
                        try {
                            // The size shown is the UTF-8 byte length of entryList.toStringEcg();
                            // if encoding fails it stays 0.
                            bytes = entryList.toStringEcg().getBytes("utf-8").length;
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.e(e);
                        }
                        tvSize.setText(DataConsts.formatBytes(bytes));

                        String devInfo = dvc.getDisplayName() + "(" + DataConsts.formatBytes(bytes) + ")";
                        // The negative button ("暂不上传") saves locally through onCancel, and the
                        // positive one ("上传") uploads through onConfirm.
                        uploadDialog = NormalDialog.newInstance("当前非WiFi环境\n上传报告将耗费大量流量", rptConfig.getName() + "的" + DataConsts.typeLabel(rpt.getType()) + "报告　" + DataConsts.formatBytes(bytes), "", "暂不上传", "上传");
                        uploadDialog.setListener(new DialogListener() {
                            @Override
                            public void onConfirm(View view) {
                                DealUtils.dismissFragmentDialog(uploadDialog);
                                uploadFile();
                            }

                            @Override
                            public void onCancel(View view) {
                                DealUtils.dismissFragmentDialog(uploadDialog);
                                saveLocal();
                            }
                        });
                        uploadDialog.show(getActivity().getSupportFragmentManager(), "upload_temp");
                    }
                });
            }
        } else if (netType == 1) { //WIFI状态时
            if (dvc == null || dvc.getId() == 0) {
                SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
            } else {
                uploadFile();
            }
        } else { //无网络时
            if (dvc == null || dvc.getId() == 0) {
                SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
            } else {
                SMsg.showToast("数据已保存在手机\n下次连接网络时上传");
                saveLocal();
            }
        }
    }

    /**
     * 无网络情况下保存本地数据
     */
    private void saveLocal() {
        if (dvc != null && dvc.getId() != 0) {
            DataRpt dataRpt = new DataRpt();
            dataRpt.setDeviceid(dvc.getId());
            dataRpt.dvcName = dvc.getDisplayName();
            dataRpt.setType(dvc.getType());
            dataRpt.setWebConfig(rpt.getWebConfig());
            dataRpt.setFilepath(rpt.getFilepath());
            dataRpt.setStoreStartTime(startTime);
            endTime = System.currentTimeMillis();
            dataRpt.setStoreEndTime(endTime);
            dataRpt.setReportid(rpt.getId());
            dataRpt.setEntrylistStr(entryList.toString());
            DataRptDao dataRptDao = new DataRptDao();
            dataRptDao.safeSave(dataRpt);
        }
    }

    /**
     * 上传记录文件
     */
    private void uploadFile() {
        // Uploads the entry list JSON on the image pool while a progress indicator is shown. An
        // empty path counts as failure: progress is hidden and the record is saved locally on the
        // UI thread. Otherwise rpt gets the path and event 7002 keyed by the device id is posted;
        // onMainEvent then saves the record and creates or edits the report, and hides the
        // progress.
        showProgress(true);
        ThreadUtils.runOnImagePool(new Runnable() {
            @Override
            public void run() {
                String path = DataStore.uploadJson(entryList.toString(), DataStore.buildEntryListKey(entryList), 1);
                if (TextUtils.isEmpty(path)) {
                    SMsg.showToast("文件上传失败");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            saveLocal();
                        }
                    });
                } else {
                    rpt.setFilepath(path);
                    EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(dvc.getId()), 7002, path));
                    LogUtils.e(path);
                }
            }
        });
    }

    /**
     * Sets the back arrow, the device name from updateMid and the "设置" settings label in the title
     * bar.
     */
    private void setupTitle() {
        ivLeft.setImageResource(R.mipmap.ic_left);
        updateMid();
        tvRight.setText("设置");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * Builds three pages (comments, tips, profile), and an offscreen limit of 3 keeps all of them
     * alive. The radio group and the TabLayout mirror each other: a radio click selects the page
     * and clicks the matching tab view, whose listener then updates the radio selection and
     * expands the panel.
     */
    private void setupTabs() {
        vpExtra.setOffscreenPageLimit(3);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CmtFrag.newInstance(0));
        fragments.add(TipFrag.newInstance());
        fragments.add(DvcRptFrag.getPrf());

        ExtraAdapter rptPrfAdapter = new ExtraAdapter(getChildFragmentManager(), fragments);
        vpExtra.setAdapter(rptPrfAdapter);
        vpExtra.addOnPageChangeListener(new VpChangeListener());
        pstsExtra1.setupWithViewPager(vpExtra);

        setExtraTab(0);

        for (int i = 0; i < 3; i++) {
            final int tab = i;
            ((TextView) pstsExtraRd.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setExtraTab(tab);
                    vpExtra.setCurrentItem(tab);
                    ((ViewGroup) pstsExtra1.getChildAt(0)).getChildAt(tab).performClick();
                }
            });
        }

        // The manual setSelected loop makes sure only the chosen tab view is drawn as selected,
        // since the radio group and tabs can change the selection separately.
        pstsExtra1.setOnTabSelectedListener(new SimpleTabLayoutListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setExtraTab(tab.getPosition());
                ViewGroup vgTabs = (ViewGroup) pstsExtra1.getChildAt(0);
                int tabCount = vgTabs.getChildCount();
                int selected = tab.getPosition();
                for (int i = 0; i < tabCount; i++) {
                    View vwTab = vgTabs.getChildAt(i);
                    vwTab.setSelected(i == selected);
                }

                vpExtra.setCurrentItem(tab.getPosition());
                slideMain.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }

            // Reselecting a tab does not move the pager, but it still syncs the radios and expands
            // the sliding panel.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setExtraTab(tab.getPosition());
                ViewGroup vgTabs = (ViewGroup) pstsExtra1.getChildAt(0);
                int tabCount = vgTabs.getChildCount();
                int selected = tab.getPosition();
                for (int i = 0; i < tabCount; i++) {
                    View vwTab = vgTabs.getChildAt(i);
                    vwTab.setSelected(i == selected);
                }
                slideMain.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
    }

    /**
     * 显示配置对话框
     */
    private void showSetDialog() {
        // A null default adapter means the phone has no Bluetooth; then only a toast is shown. The
        // dialog receives rpt and initPrf, and its chosen RptConfig and Prf come back as event
        // 10010.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            SMsg.showToast("获取蓝牙模块失败");
        } else {
            // With Bluetooth off, BleCenter is initialised and Bluetooth switched on before the
            // dialog opens. A failed init leaves the page.
            if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                connecting = false;
                bleCenter = BleCenter.getInstance();
                if (!bleCenter.init()) {
                    SMsg.showToast("蓝牙初始化失败");
                    exitPage();
                    return;
                }
                bleCenter.start();
            }

            SetDFrag setDFrag = SetDFrag.newInstanceWithProfile(rpt, initPrf);
            setDFrag.show(getChildFragmentManager(), "rpt_set1");
        }
    }

    private void setExtraTab(final int index) {
        TempHelper.selectTab(pstsExtraRd, index);
    }

    /**
     * 重连
     */
    private void reconnect() {
        if (reconnecting) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btAddress = dvc.getBtaddress();
                    bleCenter.connect(dvc, bleBtCallback);
                }
            });
        }
    }

    /**
     * lastDataTime is set to now rather than 0, so the five-minute silence check counts from the
     * reset. entryList is dropped, so startRecord or onBleData must create a new one.
     */
    private void resetState() { //重置各个数据
        alertState = 0;
        alertStartIndex = 0;
        recordLong = false;
        entryList = null;
        connectTime = 0;
        dvcConnected = false;
        maxTemp = 0;
        firstTick = 0;
        reportTick = 0;
        lastDataTime = System.currentTimeMillis();
        noConnCount = 0;
        missingCount = 0;
    }

    /**
     * prepareBleData runs before state changes, so getBleData already returns a placeholder for
     * the new state. The whole switch is in one try block, so a failure part-way is only logged,
     * and the layout changes already made stay as they are.
     */
    private void setState(int newState) {
        try {
            prepareBleData(newState);
            state = newState;
            switch (state) {
                // Idle layout: record button and history link shown, limits, details and results
                // hidden.
                case 1:
                    resetState();
                    flLimit.setVisibility(View.GONE);
                    btnMain.setVisibility(View.VISIBLE);
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.GONE);
                    llBoxExtra.setVisibility(View.GONE);
                    llHistory.setVisibility(View.VISIBLE);
                    break;
                // Recording: displays reset to "-" and 0:00, the range bar pins move to the config
                // min and max, and updateLimitLayout draws the band before the recording views are
                // shown.
                case 2:
                    resetState();
                    showMax(-1);
                    showOuttime(-1);
                    showTemp(-1);
                    showTime(0);

                    tvInterval.setText(FormatUtils.formatDurationText(alertInterval));
                    if (rpt != null) {
                        RptConfig webConfig = rpt.getWebConfig();
                        try {
                            rbPage.setRangePinsByValue(webConfig.getMin(), webConfig.getMax());
                            updateLimitLayout(rbPage.getLeftIndex(), rbPage.getRightIndex());
                        } catch (Throwable e) {
                            LogUtils.e(e);
                        }
                        tvDuration.setText(FormatUtils.formatDuration(webConfig.getDuration()));

                        tvWho.setText(webConfig.getName());
                    }
                    flLimit.setVisibility(View.VISIBLE);
                    btnMain.setVisibility(View.GONE);
                    llDetail.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                    llBoxExtra.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);

                    startTime = System.currentTimeMillis();
                    // A config with profile id 0, or a null dvc, stops the case here, before the
                    // timer and the pre-record report are created.
                    if (rpt.getWebConfig().getProfileid() == 0) {
                        SMsg.showToast(getString(R.string.msg_choose_prf));
                        break;
                    }
                    if (dvc == null) {
                        SMsg.showToastRes(R.string.msg_get_dvcinfo);
                        break;
                    }
                    // An unbound device (id 0) stops here when a network is available; without a
                    // network it gets only a toast and recording goes on.
                    if (dvc == null || dvc.getId() == 0) {
                        if (!NetUtils.isNetworkUnavailable()) {
                            SMsg.showToastRes(R.string.msg_get_dvcinfo);
                            break;
                        }
                        SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
                    }

                    // Any earlier timer is cancelled, so only one timer ticks; it runs for the
                    // configured duration with 1000 ms ticks.
                    DealUtils.cancelTimer(countDownTimer);
                    countDownTimer = new CountDownTimer(rpt.getWebConfig().getDuration(), 1000) {
                        @Override
                        public void onTick(final long millisUntilFinished) { //缓冲数据
                            LogUtils.e("test-ntf-" + FormatUtils.formatDateTime(new Date()));
                            try {
                                // Each tick's work runs on the countdown pool and holds the
                                // fragment lock, so it never reads entryList while onBleData is
                                // appending to it.
                                ThreadUtils.runOnCountDownPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (TempFragV1.this) {
                                        if (dvc != null && rpt != null && entryList != null && state == 2) {
                                            // Five minutes (300000 ms) without data posts
                                            // stopRecord to the UI thread. The rest of this tick
                                            // still runs, because state only becomes 3 once that
                                            // post runs.
                                            if (lastDataTime != 0 && (System.currentTimeMillis() - lastDataTime) >= 5 * 60 * 1000) {
                                                SMsg.showToast("已断开5分钟\n自动结束记录");
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        stopRecord();
                                                    }
                                                });
                                            }

                                            if (!bleCenter.isConnected(dvc)) {
                                                noConnCount++;
                                            } else {
                                                noConnCount = 0;
                                            }

                                            // Five ticks in a row without a connection, about five
                                            // seconds, raise the interrupt alert when alerts are
                                            // enabled for the device, subject to shouldAlert; the
                                            // counter then starts again.
                                            if (noConnCount >= 5) {
                                                noConnCount = 0;
                                                if (AlertUtils.isAlertEnabled(dvc.getId())) {
                                                    postAlert3(String.format(RUtils.getString2(R.string.title_interrupt, getActivity()), "" + dvc.getDisplayName()), "知道了", "内不打扰", alertInterval, dvc, 8000L);
                                                }
                                            }
                                            endTime = System.currentTimeMillis();
                                            // Elapsed time is the duration minus the time left;
                                            // for example, 600000 - 589700 = 10300 ms, which
                                            // offset floors to 10000.
                                            long elapsed = rpt.getWebConfig().getDuration() - millisUntilFinished;
                                            remaining = elapsed;
                                            showTime(remaining);

                                            boolean broadcasted = false;
                                            long offset = (elapsed / 1000) * 1000;
                                            XmppMsg msg = EcgDeal.buildDurationMsgNoStatus(dvc, entryList, rpt, prf, remaining, currentTemp, maxDisplayed, alertDuration);
                                            //8秒后开始，每2秒取一个数据点
                                            if (offset >= 8000) {
                                                recordLong = true;
                                                final long dataOffset = offset - 8000;
                                                if (dataOffset % 2000 == 0) {
                                                    final int pointIndex = (int) (dataOffset / 2000);
                                                    LogUtils.e("test-ntf-" + pointIndex + " - " + RvHelper.size(entryList.getFloats()));

                                                    // When fewer readings are buffered than pointIndex +
                                                    // 1, zeros are appended up to that size, and each
                                                    // one adds to missingCount; for example, size 3 and
                                                    // pointIndex 5 adds 3 zeros.
                                                    if (entryList == null || entryList.getFloats() == null || entryList.getFloats().size() < pointIndex + 1) {
                                                        LogUtils.e("data is not enough");
                                                        List<Float> floats = entryList.getFloats();
                                                        int size = floats.size();

                                                        // A reconnect is already in progress, so this branch
                                                        // only pads.
                                                        if (reconnecting) {
                                                            LogUtils.e("ble_disconnnect->reconnecting1");

                                                            int more = pointIndex + 1;
                                                            int offset1 = more - size;

                                                            LogUtils.e("data-num+ add" + size + "-" + more + "-" + offset1);

                                                            if (offset1 > 0) {
                                                                for (int i = 0; i < offset1; i++) {
                                                                    floats.add(0f);
                                                                }
                                                            }

                                                            missingCount += offset1;

                                                            size = floats.size();
                                                        } else {
                                                            //预防丢数据的情况
                                                            int more = pointIndex + 1;
                                                            // The first gap pads the same way and then, in the
                                                            // lines below, starts a reconnect.
                                                            int offset1 = more - size;
                                                            LogUtils.e("data-num+ add" + size + "-" + more + "-" + offset1);

                                                            if (offset1 > 0) {
                                                                for (int i = 0; i < offset1; i++) {
                                                                    floats.add(0f);
                                                                }
                                                            }

                                                            missingCount += offset1;

                                                            LogUtils.e("dealing to true");
                                                            // Only the first gap starts a reconnect. Later gaps
                                                            // just pad, because reconnecting stays true until
                                                            // case 41003 or a disconnection clears it.
                                                            if (!reconnecting) {
                                                                reconnecting = true;
                                                                LogUtils.e("ble_disconnnect->reconnect");
                                                                reconnect();
                                                            } else {
                                                                LogUtils.e("ble_disconnnect->reconnecting0");
                                                            }
                                                        }
                                                    }

                                                    // After padding, the index always exists; a padded
                                                    // zero is shown as "-" by showTemp and still goes
                                                    // through handleTemp.
                                                    final float temp = entryList.getFloats().get(pointIndex);

                                                    currentTemp = temp;
                                                    showTemp(temp);

                                                    //体温过高
                                                    if (temp >= rpt.getWebConfig().getMax() && AlertUtils.isReminderEnabled(dvc.getId())) {
                                                        postAlert3("体温超过" + DataConsts.formatValueByType(rpt.getWebConfig().getMax(), DataConsts.typeTemperature) + DataConsts.unitByType(DataConsts.typeTemperature) + "：" + dvc.getDisplayName(), "知道了", "内不打扰", alertInterval, dvc, 8000L);
                                                    }
                                                    try {
                                                        // Publishes the latest sample with prf and battery
                                                        // for getBleData; failures are ignored.
                                                        BleDataDvc bleDataDvc = new BleDataDvc();
                                                        bleDataDvc.setDvc(dvc);
                                                        bleDataDvc.setValue(temp);
                                                        bleDataDvc.setPrf(prf);
                                                        bleDataDvc.setBattery(battery);
                                                        TempFragV1.this.bleDataDvc = bleDataDvc;
                                                    } catch (Throwable e) {

                                                    }
                                                    handleTemp(pointIndex, temp);
                                                    lastIndex = pointIndex;
                                                    if (temp > maxTemp) {
                                                        maxTemp = temp;
                                                    }
                                                    showMax(maxTemp);

                                                    msg.setDisplayCurrent(currentTemp);
                                                    msg.setDisplayMax(maxDisplayed);
                                                    msg.setDisplayAlertDuration(alertDuration);

                                                    // On every fourth sample (dataOffset a multiple of
                                                    // 8000), the chart bar is updated and the message
                                                    // carries the bar index, for example pointIndex 8
                                                    // gives tick2 2; such a message counts as already
                                                    // broadcast.
                                                    if (dataOffset % 8000 == 0) {
                                                        int tick2 = (int) (pointIndex * 2000L / 8000L);
                                                        msg.setDisplayIndex(tick2);
                                                        try {
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    updateChartPoint(pointIndex);
                                                                }
                                                            });
                                                        } catch (Throwable e) {
                                                            LogUtils.e(e);
                                                        }
                                                        broadcastMsg(msg);
                                                        broadcasted = true;
                                                    } else {
                                                        broadcasted = false;
                                                    }

                                                    // On the image pool, the partial report is backed up
                                                    // through TmpDeal.backupReport, but only for a bound
                                                    // device whose data still passes the integrity
                                                    // check.
                                                    ThreadUtils.runOnImagePool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (dvc != null && dvc.getId() != 0 && TextUtils.isEmpty(TmpDeal.getDataIntegrityMessage(entryList, missingCount))) {
                                                                TmpDeal.backupReport(dataOffset, state, rpt, dvc, entryList, extremeValue, alertState, alertStartIndex, lastIndex, limitValue, startTime, endTime);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                            // Ticks without a chart-bar broadcast still send a
                                            // message: type 0 when (offset - 8000) is a multiple
                                            // of 2000, otherwise 1. Before sampling the result is
                                            // negative: offset 2000 gives -6000, so type 0; offset
                                            // 3000 gives -1000, so type 1.
                                            if (!broadcasted) {
                                                if ((offset - 8000) % 2000 == 0) {
                                                    msg.setType(0);
                                                } else {
                                                    msg.setType(1);
                                                }
                                                msg.setDisplayCurrent(currentTemp);
                                                msg.setDisplayMax(maxDisplayed);
                                                msg.setDisplayAlertDuration(alertDuration);

                                                broadcastMsg(msg);
                                            }
                                        }
                                        }
                                    }
                                });
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }
                        }

                        @Override
                        public void onFinish() { //结束读数据
                            remaining = rpt.getWebConfig().getDuration();
                            try {
                                showTime(remaining);
                                endTime = startTime + remaining;
                            } catch (Throwable e) {

                            }
                            XmppMsg msg = EcgDeal.buildDurationMsgNoStatus(dvc, entryList, rpt, prf, remaining, currentTemp, maxDisplayed, alertDuration);
                            msg.setDisplayStatus(2);
                            try {
                                msg.setDisplayIndex(-1);
                                broadcastMsg(msg);
                            } catch (Throwable e) {

                            }
                            DealUtils.cancelTimer(countDownTimer);
                            state = 3;
                            String errorMsg = TmpDeal.getDataIntegrityMessage(entryList, missingCount);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                SMsg.showToast(errorMsg + "\n请重新记录");
                                flLimit.setVisibility(View.GONE);
                                btnMain.setVisibility(View.GONE);
                                llDetail.setVisibility(View.GONE);
                                llResult.setVisibility(View.VISIBLE);
                                llBoxExtra.setVisibility(View.VISIBLE);
                                llHistory.setVisibility(View.GONE);
                                tvEndTime.setText(tvTime.getText());
                            } else {
                                finishRecord();
                                uploadCheck();
                            }

                        }
                    };
                    countDownTimer.start();

                    //记录之前保存报告配置
                    DataRpt dataRpt = new DataRpt();
                    // Before any data arrives, the device and config are registered with
                    // RptCenter.addReport as a DataRpt carrying only the start time.
                    dataRpt.setDeviceid(dvc.getId());
                    dataRpt.dvcName = dvc.getDisplayName();
                    dataRpt.setType(dvc.getType());
                    dataRpt.setWebConfig(rpt.getWebConfig());
                    dataRpt.setStoreStartTime(startTime);
                    RptCenter.addReport(dataRpt);
                    break;
                // Finishing: the result layout is shown and the entry list end time is set from
                // its reading count: startTime + (n - 1) * 2000, so 31 readings end 60000 ms after
                // the start.
                case 3:
                    btnMain.setVisibility(View.GONE);
                    llDetail.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    llBoxExtra.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);
                    tvEndTime.setText(tvTime.getText());

                    entryList.setEndTime(entryList.getStartTime() + (entryList.getFloats().size() - 1) * 2000L);

                    // A segment still open at the end is closed at lastIndex. For a low segment
                    // the extreme becomes the last reading if it is lower or equal; for a high
                    // segment, if it is higher or equal.
                    if (alertState == 2) {
                        LogUtils.e("add last less");
                        List<Object> values = new ArrayList<>();
                        values.add(alertStartIndex);
                        values.add(lastIndex); //最后一个点
                        values.add(limitValue); //极限值并不会改变
                        Float last = entryList.getFloats().get(entryList.getFloats().size() - 1);
                        if (last <= extremeValue) {
                            extremeValue = last;
                        }
                        values.add(extremeValue);
                        addEntry(values);
                    } else if (alertState == 1) {
                        LogUtils.e("add last more");
                        List<Object> values = new ArrayList<>();
                        values.add(alertStartIndex);
                        values.add(lastIndex); //最后一个点
                        values.add(limitValue); //极限值并不会改变
                        Float last = entryList.getFloats().get(entryList.getFloats().size() - 1);
                        if (last >= extremeValue) {
                            extremeValue = last;
                        }
                        values.add(extremeValue);
                        addEntry(values);
                    }

                    DataStore.buildNameFromTime(entryList.getEndTime());

                    // The final limits, possibly changed through the range bar during recording,
                    // are stored in the entry list.
                    entryList.setMax(rpt.getWebConfig().getMax());
                    entryList.setMin(rpt.getWebConfig().getMin());
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Every caller passes 8000 as the duration; the decision is made in
     * DataUtils.isReadyAfterOffset from recordLong, the connection flag and time, and
     * alertInterval.
     */
    private boolean shouldAlert(long timeRecorded) {
        return DataUtils.isReadyAfterOffset(recordLong, dvcConnected, connectTime, alertInterval, timeRecorded);
    }

    /**
     * Publishes a placeholder BleDataDvc for the current dvc and prf with value -1 and battery -1;
     * the tick replaces it with real samples.
     */
    private void prepareBleData(int newState) {
        BleDataDvc bleDataDvc;
        bleDataDvc = new BleDataDvc();
        bleDataDvc.setDvc(dvc);
        bleDataDvc.setPrf(prf);
        if (newState == 2) {
            bleDataDvc.setValue(-1.0f);
            bleDataDvc.setBattery(-1);
        } else {
            bleDataDvc.setValue(-1.0f);
            bleDataDvc.setBattery(-1);
        }

        this.bleDataDvc = bleDataDvc;
    }

    private void onShareSuccess() {
        DealUtils.dismissFragmentDialog(shareDialog);
        SMsg.showToast("共享成功");
        syncDvc();
    }

    /**
     * Besides refreshing the device, it posts 3003 so other pages can react to the removed share.
     */
    private void onCancelShare() {
        SMsg.showToast("取消共享成功");
        syncDvc();
        EventBus.getDefault().post(new MainEvent(3003));
    }

    /**
     * 保证设备信息为最新
     */
    private void syncDvc() {
        try {
            if (dvc != null) {
                DvcCenter.refreshDevice(dvc);
                if (Settings.isTestMode) {
                    onDvcUpdated(dvc);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * onConfirm only dismisses the dialog. onCancel reads et_mobile from the given view, rejects
     * invalid numbers or an unbound device, and calls DvcCenter.shareDevice; event 80004 for this
     * device then runs onShareSuccess.
     */
    private void showShareDialog() { //显示共享对话框
        try {
            DealUtils.dismissFragmentDialog(shareDialog);
            shareDialog = NormalInputDialog.newInstance("共享设备", "您正在共享" + dvc.getDisplayName(), "请输入对方的手机号", "取消", "发送");
            shareDialog.setListener(new DialogListener() {
                @Override
                public void onConfirm(View view) {
                    DealUtils.dismissFragmentDialog(shareDialog);
                }

                @Override
                public void onCancel(View view) {
                    EditText etMobile = ButterKnife.findById(view, R.id.et_mobile);
                    String mobile = FormUtils.getTrimmedText(etMobile);

                    if (ValiUtils.isNotPhone(mobile)) {
                        SMsg.showToast(ResUtils.getStringById(R.string.mobile_invalid));
                    } else if (dvc.getId() == 0) {
                        SMsg.showToast(getActivity().getString(R.string.msg_get_dvcinfo));
                    } else {
                        DvcCenter.shareDevice(dvc.getId(), mobile);
                    }
                }
            });
            shareDialog.show(getActivity().getSupportFragmentManager(), "ecg_share");
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 用于广播消息
     *
     * @param msg
     */
    private void broadcastMsg(XmppMsg msg) {
        if (getActivity() instanceof MsgBox) {
            MsgBox msgBox = (MsgBox) getActivity();
        }
        if (dvc == null || dvc.getBroadList() == null || dvc.getBroadList().size() == 0) {
            return;
        }
        for (Sharer sharer : dvc.getBroadList()) {
            EcgHelper.sendMessage(msg, sharer.getUid(), (MsgBox) getActivity());
        }
    }

    /**
     * 更新标题栏信息
     */
    private void updateMid() {
        if (dvc != null) {
            if (dvc.getId() == 0) {
                tvMid.setText(dvc.getSearchDisplayName());
            } else {
                tvMid.setText(dvc.getDisplayName());
            }
        }
    }

    /**
     * Once the device has an id, it is copied into rpt; the title and sharers are redrawn only
     * while the activity is alive. Exceptions, such as rpt not yet created, are logged.
     */
    private void onDvcUpdated(Dvc entity) {
        try {
            if (dvc.getId() != 0) {
                rpt.setDeviceid(dvc.getId());
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                updateMid();

                refreshSharers();
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_rcdv1;
    }

    /**
     * initPrf is taken only when "prf" holds a Prf. A missing or wrong "object" shows a toast and
     * leaves the page at once.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getActivity().getLayoutInflater();
        try {
            if (getArguments() != null && getArguments().getSerializable("prf") != null && getArguments().getSerializable("prf") instanceof Prf) {
                initPrf = (Prf) getArguments().getSerializable("prf");
            }
            if (getArguments() != null && getArguments().getSerializable("object") != null && getArguments().getSerializable("object") instanceof Dvc) {
                dvc = (Dvc) getArguments().getSerializable("object");
            } else {
                SMsg.showToastRes(R.string.msg_get_dvcinfo);
                exitPage();
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * The timer is cancelled here so no tick touches views after they are destroyed; open dialogs
     * are dismissed too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DealUtils.cancelTimer(countDownTimer);
        DealUtils.dismissAlertInput(alertInputDialog);
        DealUtils.dismissActionSheet(actionSheet);
    }

    /**
     * Order matters: BleCenter must initialise before anything else, rpt must exist before
     * setState and the click handlers use it, and setState(1) sets the idle layout. Chart, tabs
     * and sharers come 50 ms later on the UI thread, once the layout exists.
     */
    @Override
    public void initViews() {

        setArrow(true);
        svMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the bottom of the scroll view the panel is collapsed while recording and
                // hidden in other states; anywhere above the bottom it is hidden.
                if (v.getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                    if (state == 2) {
                        slideMain.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        slideMain.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    }
                } else {
                    slideMain.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        });
        slideMain.setAnchorPoint(1.0f);
        slideMain.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        slideMain.setPanelSlideListener(new SimpleSlideListener(pstsExtra1) {
            @Override
            public void onPanelExpanded(View view) {
                super.onPanelExpanded(view);
                setArrow(true);

                EventBus.getDefault().post(new MainEvent(32004));

                // After the panel expands, the same scroll-position rule is applied again after
                // 200 ms, so the panel settles back to collapsed or hidden.
                try {
                    SlidingUpPanelLayout.PanelState slideState = null;
                    if (svMain.getChildAt(0).getMeasuredHeight() <= svMain.getScrollY() + svMain.getHeight()) {
                        if (state == 2) {
                            if (slideMain.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                                slideState = SlidingUpPanelLayout.PanelState.COLLAPSED;
                            }
                        } else {
                            slideState = SlidingUpPanelLayout.PanelState.HIDDEN;
                        }
                    } else {
                        slideState = SlidingUpPanelLayout.PanelState.HIDDEN;
                    }

                    if (slideState != null) {
                        final SlidingUpPanelLayout.PanelState finalState = slideState;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideMain.setPanelState(finalState);
                                    }
                                });
                            }
                        }, 200);
                    }
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onPanelCollapsed(View view) {
                super.onPanelCollapsed(view);
                setArrow(false);
            }
        });
        bleCenter = BleCenter.getInstance();
        // If Bluetooth cannot be initialised the page is left, and none of the setup below runs.
        if (!bleCenter.init()) {
            SMsg.showToast("蓝牙初始化失败");
            exitPage();
        } else {
            bleCenter.start();
            tbNormal.setBackgroundResource(R.color.blue);
            rpt = new Rpt();
            // A bound device is refreshed and its id goes into rpt; an unbound one is registered
            // with its serial, type, formatted name and address.
            if (dvc.getId() != 0) { //保证已经绑定的情况下
                DvcCenter.refreshDevice(dvc);
                rpt.setDeviceid(dvc.getId());
            } else {
                DvcCenter.addDevice(dvc.getSn(), dvc.getType(), BleDvc.formatName(dvc.getName()), dvc.getBtaddress());
            }


            setupTitle();

            bindClicks();

            showMax(-1);
            showOuttime(-1);
            showTemp(-1);
            showRecordingControls();
            setState(1);

            // The delayed task does nothing if the fragment has lost its activity.
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isRemoving()) {
                                    LogUtils.e("removing");
                                } else {
                                    LogUtils.e("normal");
                                }
                                refreshSharers();
                                mChart.setVisibility(View.VISIBLE);
                                initChart();
                                setupTabs();
                            } catch (Throwable e) {
                                LogUtils.e(e);
                            }

                        }
                    });
                }
            }, 50);
        }
    }

    /**
     * Index 0 shows the up arrow and 1 the down arrow, as chosen by ViewUtils.setImageResourceAt.
     */
    private void setArrow(boolean expand) {
        if (expand) {
            ViewUtils.setImageResourceAt(ivExtra, 0, R.mipmap.tab_arrow_up, R.mipmap.tab_arrow_down);
        } else {
            ViewUtils.setImageResourceAt(ivExtra, 1, R.mipmap.tab_arrow_up, R.mipmap.tab_arrow_down);
        }
    }

    /**
     * Negative values show "-"; the value is stored in maxDisplayed for outgoing messages before
     * the text is set on the UI thread.
     */
    private void showMax(float value) {
        maxDisplayed = value;
        final String temp;
        if (value < 0) {
            temp = "-";
        } else {
            temp = DataConsts.formatValueByType(value, DataConsts.typeTemperature);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMax.setText("最高" + DataConsts.typeLabel(DataConsts.typeTemperature) + " " + temp + DataConsts.unitByType(DataConsts.typeTemperature));
            }
        });
    }

    /**
     * Negative durations show "-"; the value is kept in alertDuration for outgoing messages.
     */
    private void showOuttime(final long outtime) {
        alertDuration = outtime;
        final String formattedDuration;
        if (outtime < 0) {
            formattedDuration = "-";
        } else {
            formattedDuration = FormatUtils.formatDurationShort(outtime);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvOuttime.setText("超过报警" + DataConsts.typeLabel(DataConsts.typeTemperature) + "时长 " + formattedDuration);
            }
        });
    }

    private void showTime(final long time) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(FormatUtils.formatClockTime(time));
            }
        });
    }

    /**
     * Zero and negative readings, including padded gaps, show "-". The unit part is drawn at half
     * size by a RelativeSizeSpan starting at the unit's index.
     */
    private void showTemp(final float temp) {
        String value;
        if (temp < 0 || temp == 0) {
            value = "-";
        } else {
            value = DataConsts.formatValueByType(temp, DataConsts.typeTemperature);
        }
        final String text = value;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String unit = DataConsts.unitByType(DataConsts.typeTemperature);
                String s = text + unit;
                SpannableString spanText = new SpannableString(s);
                spanText.setSpan(new RelativeSizeSpan(.5f), s.indexOf(unit), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTemp.setText(spanText);
            }
        });
    }

    /**
     * 根据体温更新报警区段：0正常，1超过上限，2低于下限
     */
    private void handleTemp(int index, float temp) {
        int currentState = DataStore.exceedsMax(temp, rpt.getWebConfig().getMin(), rpt.getWebConfig().getMax());
        switch (currentState) {
            case 0:
                switch (alertState) {
                    case 1:
                        List<Object> values = new ArrayList<>();
                        values.add(alertStartIndex);
                        values.add(index - 1); //最后一个点
                        values.add(limitValue); //极限值并不会改变
                        values.add(extremeValue);
                        addEntry(values);
                        break;
                    case 2:
                        List<Object> values1 = new ArrayList<>();
                        values1.add(alertStartIndex);
                        values1.add(index - 1); //最后一个点
                        values1.add(limitValue); //极限值并不会改变
                        values1.add(extremeValue);
                        addEntry(values1);
                        break;
                    default:
                        break;
                }
                alertState = 0;
                break;
            case 1:
                switch (alertState) {
                    case 0:
                        extremeValue = temp;
                        limitValue = rpt.getWebConfig().getMax();
                        alertStartIndex = index;
                        break;
                    case 1:
                        if (temp > extremeValue) {
                            extremeValue = temp;
                        }
                        break;
                    case 2:
                        List<Object> values1 = new ArrayList<>();
                        values1.add(alertStartIndex);
                        values1.add(index - 1); //最后一个点
                        values1.add(limitValue); //极限值并不会改变
                        values1.add(extremeValue);
                        addEntry(values1);

                        extremeValue = temp;
                        limitValue = rpt.getWebConfig().getMax();
                        alertStartIndex = index;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (alertState) {
                    case 0:
                        extremeValue = temp;
                        limitValue = rpt.getWebConfig().getMin();
                        alertStartIndex = index;
                        break;
                    case 1:
                        List<Object> values1 = new ArrayList<>();
                        values1.add(alertStartIndex);
                        values1.add(index - 1); //最后一个点
                        values1.add(limitValue); //极限值并不会改变
                        values1.add(extremeValue);
                        addEntry(values1);

                        extremeValue = temp;
                        limitValue = rpt.getWebConfig().getMin();
                        alertStartIndex = index;
                        break;
                    case 2:
                        if (temp < extremeValue) {
                            extremeValue = temp;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The first out-of-range reading shows 1000 ms and the n-th shows (n - 1) * 2000; for
        // example, the third shows 4000. The count keeps growing across all segments.
        if (currentState != 0) {
            reportTick++;
            showOuttime(reportTick == 1 ? 1000L : (reportTick - 1) * 2000L);
        }
        alertState = currentState;
    }

    /**
     * The alert is posted on the UI thread through the application object only when shouldAlert
     * allows it.
     */
    private void postAlert3(final String extern, final String pos, final String neg, final long rep, final Dvc dvc, final long duration) {
        if (shouldAlert(duration)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VCare.get().postAlert(extern, pos, neg, rep, dvc);
                }
            });
        }
    }

    /**
     * Turns Bluetooth callbacks into EventBus events tagged with the device address: 41001
     * connected, 41002 disconnected, 41003 services found, 41005 characteristic read, 10001
     * notification bytes. onMainEvent handles the ones it cares about.
     */
    private final BluetoothGattCallback bleBtCallback = new SimpleBleListener() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A connection starts service discovery; a successful discovery then posts 41003,
            // which starts recording or resumes notifications.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                try {
                    LogUtils.e(gatt.discoverServices());
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
                EventBus.getDefault().post(new MainEvent(41001, dvc.getBtaddress()));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A reconnect that ends here has failed: the next gap may start another.
                reconnecting = false;
                EventBus.getDefault().post(new MainEvent(41002, dvc.getBtaddress()));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor writes are handed to the base listener only while recording.
            if (state == 2) {
                super.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            try {
                LogUtils.e(gatt.getServices());
                LogUtils.e(gatt.getDevice().getAddress() + "_" + (status == BluetoothGatt.GATT_SUCCESS));
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                EventBus.getDefault().post(new MainEvent(41003, dvc.getBtaddress()));
            } else {
                SMsg.showToast("获取蓝牙服务失败");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                LogUtils.e(characteristic.getUuid().toString() + "- " + new String(characteristic.getValue()) + "\n" + new String(characteristic.getValue(), "utf-8") + "\n" + BleUtils.toHexString(characteristic.getValue()));
                entryList.setDevVersion(new String(characteristic.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(e);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            if (gatt != null && gatt.getDevice() != null) {
                EventBus.getDefault().post(new MainEvent(dvc.getBtaddress(), 41005));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            try {
                String serviceUuid = characteristic.getService().getUuid().toString();
                String charUuid = characteristic.getUuid().toString();
                if (!Caches.serviceCharacteristics.containsKey(serviceUuid)) {
                    Caches.serviceCharacteristics.put(serviceUuid, new ArrayList<String>());
                }
                List<String> charUuids = Caches.serviceCharacteristics.get(serviceUuid);
                boolean exists = false;
                for (String uuid : charUuids) {
                    if (uuid.equalsIgnoreCase(charUuid)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    charUuids.add(charUuid);
                }
            } catch (Throwable e) {

            }
            if (!Settings.isOffline) {
                byte[] value = characteristic.getValue();
                MainEvent event = new MainEvent(10001, value);
                event.setMessage(dvc.getBtaddress());
                EventBus.getDefault().post(event);
            }
        }
    };

    @Override
    public void onEventMainThread(MainEvent event) {
        handleEvent(event);
    }

    /**
     * Each entry is a segment as [startIndex, endIndex, limitValue, extremeValue].
     */
    public void addEntry(List<Object> values) {
        entryList.add(values); //添加绑定值
    }

    /**
     * 更新极限值布局
     *
     * @param minIndex
     * @param maxIndex
     */
    private void updateLimitLayout(int minIndex, int maxIndex) {
        if (state == 2) {
            float min = Float.parseFloat(rbPage.getPinValue(minIndex));
            float max = Float.parseFloat(rbPage.getPinValue(maxIndex));
            float scaleY = mChart.getViewPortHandler().offsetTop();
            float scaleX = mChart.getViewPortHandler().offsetLeft();
            float scaleRight = mChart.getViewPortHandler().offsetRight();
            float yHeight = mChart.getViewPortHandler().contentHeight();

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) flLimit.getLayoutParams();
            marginLayoutParams.rightMargin = (int) scaleRight + ResUtils.getDimensionOffset(R.dimen.pad_left);
            flLimit.setLayoutParams(marginLayoutParams);

            //纵轴范围为30~42
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) llLimit.getLayoutParams();
            lp2.height = (int) ((min - 42.0f) * yHeight / -12.0f - (max - 42.0f) * yHeight / -12.0f) + 1;
            lp2.topMargin = (int) ((int) ((max - 42.0f) * yHeight / -12.0f) + scaleY) - 1;
            lp2.leftMargin = (int) scaleX;
            llLimit.setLayoutParams(lp2);

            tvLimitMax.setTranslationY(-1.0f + scaleY + (max - 42.0f) * yHeight / -12.0f);
            tvLimitMax.setText(DataConsts.formatByType(max, DataConsts.typeTemperature) + DataConsts.unitByType(DataConsts.typeTemperature));

            tvLimitMin.setTranslationY((min - 42.0f) * yHeight / -12.0f + scaleY);
            tvLimitMin.setText(DataConsts.formatByType(min, DataConsts.typeTemperature) + DataConsts.unitByType(DataConsts.typeTemperature));
            llLimit.setVisibility(View.VISIBLE);

            rpt.getWebConfig().setMax(max);
            rpt.getWebConfig().setMin(min);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) llGrid.getLayoutParams();
            layoutParams2.topMargin = (int) scaleY;
            layoutParams2.height = (int) yHeight;
            layoutParams2.leftMargin = (int) scaleX;
            llGrid.setLayoutParams(layoutParams2);

            if (state == 2) {
                updateHighlights();
            }
        }
    }

    /**
     * Runs on the single pool for each notification from this device. The first packet of a
     * recording records the elapsed time. A closing message (msgType 1) disconnects and ends the
     * recording; other packets append their readings under the lock and update the battery level.
     */
    private void onBleData(String results) {
        lastDataTime = System.currentTimeMillis();
        if (state == 2) {
            if (countDownTimer != null && firstTick == 0) {
                deltaTime = remaining;
                LogUtils.e("delta" + deltaTime);
                firstTick++;
            }
            BleData bleData = new BleData(results, 1);
            if (bleData.msgType == 1) {
                SMsg.showToast("婴儿贴已关闭");
                try {
                    connecting = false;
                    BleCenter.getInstance().disconnect(dvc);
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecord();
                    }
                });
            } else {
                LogUtils.e(bleData.order);
                List<Float> floats = bleData.datas;
                // If data arrives before startRecord has created the list, a list is made here
                // with a two-second interval and a start time 6000 ms in the past.
                if (entryList == null) {
                    entryList = new EntryList();
                    entryList.setInterval(2000);
                    entryList.setStartTime(System.currentTimeMillis() - 2000 * 3);
                }

                synchronized (TempFragV1.this) {
                    entryList.getFloats().addAll(floats);
                }
                battery = bleData.getBattery();
            }
        }
    }


    /**
     * Runs the back button's action, so the hide-or-exit rule of onBackClick applies.
     */
    @Override
    public void onDealDone() {
        try {
            ivLeft.performClick();
        } catch (Throwable e) {

        }
    }

    @Override
    public Prf getPrf() {
        return prf;
    }

    @Override
    public BleDataDvc getBleData() {
        return bleDataDvc;
    }

    /**
     * Returns the page state: 1 idle, 2 recording, 3 finished.
     */
    @Override
    public int getRecordType() {
        return state;
    }

    @Override
    public Dvc getDvc() {
        return dvc;
    }

    @Override
    public Rpt getRpt() {
        return rpt;
    }

    /**
     * 往图表容器添加点
     *
     * @param tick
     */
    public void updateChartPoint(int tick) { //处理绘图
        if (getActivity() == null || getActivity().isFinishing() || mChart == null) {
            return;
        }

        if (state != 2) {
            return;
        }


        // The reading is read again from entryList on the UI thread, so the value comes from the
        // list and not from the tick's local variable.
        float temp = entryList.getFloats().get(tick);

        BarData data = mChart.getData();

        if (data != null) {
            BarDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = ChartUtils.createBarDataSet(1);
                data.addDataSet(set);
            }

            //每8秒一根柱
            int tick1 = (int) (tick * 2000 / 8000);

            set.getEntryForXIndex(tick1).setVal(temp);

            if (tick1 == 0) {
                temps.clear();
            }
            int size = temps.size();
            if (size == tick1) {
                try {
                    LogUtils.e("normal");
                    temps.add(temp);
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            } else if (size < tick1) {
                try {
                    LogUtils.e("less");
                    int offset = tick1 - size;
                    for (int i = 0; i < offset; i++) {
                        temps.add(0.0f);
                    }
                    temps.add(temp);
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            } else if (size > tick1) {
                try {
                    LogUtils.e("more");
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }

            if (temp >= rpt.getWebConfig().getMax()) {
                Highlight highlight = new Highlight(tick1, 0);
                Highlight[] highlighted;
                if (mChart.valuesToHighlight()) {
                    highlighted = Arrays.copyOf(mChart.getHighlighted(), mChart.getHighlighted().length + 1);
                    highlighted[highlighted.length - 1] = highlight;
                } else {
                    highlighted = new Highlight[1];
                    highlighted[0] = highlight;
                }
                mChart.highlightValues(highlighted);
            } else {
                mChart.invalidate();
            }
        }
    }

    /**
     * Rebuilds every highlight from temps against the current maximum; updateLimitLayout calls it
     * after the range bar moves.
     */
    private void updateHighlights() {
        if (getActivity() == null || getActivity().isFinishing() || mChart == null) {
            return;
        }

        int size = temps == null ? 0 : temps.size();
        List<Highlight> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            float temp = temps.get(i);
            if (temp >= rpt.getWebConfig().getMax()) {
                Highlight highlight = new Highlight(i, 0);
                list.add(highlight);
            }
        }
        try {
            Highlight[] highlights = new Highlight[list.size()];
            for (int i = 0, len = highlights.length; i < len; i++) {
                highlights[i] = list.get(i);
            }
            mChart.highlightValues(highlights);
            mChart.notifyDataSetChanged();
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Runs both on page setup and in startRecord, so each recording starts with fresh zero bars
     * and a reconfigured range bar.
     */
    private void initChart() {
        ChartHelper.setupBarChart(mChart);
        ChartHelper.setXAxisFormatterByEntries(entryList, mChart);
        InitUtils.setupRangeBar(rbPage, "℃", new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex, String leftValue, String rightValue) {
                updateLimitLayout(leftIndex, rightIndex);
            }
        });

        initChartData();

        ChartHelper.alignViewsToChart(mChart, tvMax, tvOuttime);
    }

    private void initChartData() {
        // The bar count is DataConsts.getMaxByType(DataConsts.typeTemperature) cut to an int.
        int size = (int) DataConsts.getMaxByType(DataConsts.typeTemperature);

        // Every bar starts at value 0 and is later filled in by updateChartPoint.
        BarData data = DataGen.createBarDataFromValues(size, 0);
        mChart.setData(data);
        mChart.notifyDataSetChanged();
    }

    /**
     * Handles events by code. Most device-specific codes first compare the event key with this
     * device's id or address and ignore other devices; any exception is logged.
     */
    @Override
    public void onMainEvent(MainEvent event) {
        try {
            switch (event.getCode()) {
                // Upload result for this device: progress is hidden, and on success the record is
                // saved locally. The report is then edited when rpt has a positive id or added
                // when its id is negative, with event 40003 as the reply; id 0 shows an error.
                case 7002:
                    try {
                        if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {

                    }
                    showProgress(false);
                    if (event.isSuccess()) {
                        DataRpt dataRpt = new DataRpt();
                        dataRpt.setDeviceid(dvc.getId());
                        dataRpt.dvcName = dvc.getDisplayName();
                        dataRpt.setType(dvc.getType());
                        dataRpt.setWebConfig(rpt.getWebConfig());
                        dataRpt.setFilepath(rpt.getFilepath());
                        dataRpt.setStoreStartTime(startTime);
                        dataRpt.setStoreEndTime(endTime);
                        dataRpt.setReportid(rpt.getId());
                        try {
                            dataRpt.setEntrylistStr(entryList.toString());
                            DataRptDao dataRptDao = new DataRptDao();
                            dataRptDao.safeSave(dataRpt);
                        } catch (Throwable e) {
                            LogUtils.e(e);
                        }

                        if (NetUtils.isNetworkUnavailable()) {
                            SMsg.showToast("数据已保存在手机\n下次连接网络时上传");
                        } else {
                            if (rpt.getId() > 0) {
                                RptCenter.editReportWithEvent(dataRpt, 40003);
                            } else if (rpt.getId() < 0) {
                                RptCenter.addReportWithEvent(dataRpt, 40003);
                            } else {
                                SMsg.showToast("获取报告信息失败");
                            }
                        }
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                // Only bytes from this device's address are handled. They become a binary string
                // through ParseUtils.bytesToBinary and are decoded by onBleData on the single
                // pool.
                case 10001:
                    if (event.getData() != null && event.getData() instanceof byte[]
                            && event.getMessage() != null && event.getMessage().equalsIgnoreCase(dvc.getBtaddress())) { //当前设备才处理数据
                        final String results = ParseUtils.bytesToBinary((byte[]) event.getData());
                        if (!TextUtils.isEmpty(results)) {
                            ThreadUtils.runOnSinglePool(new Runnable() {
                                @Override
                                public void run() {
                                    onBleData(results);
                                }
                            });
                        }
                    }
                    break;
                // Settings chosen in the dialog: items 0 and 1 must be an RptConfig and a Prf. The
                // config replaces rpt's only if it is for this device. An already connected device
                // starts recording at once; otherwise the connection is made, and recording waits
                // for a 41003 event that matches btAddress.
                case 10010:
                    if (dvc != null && BusUtils.matchesEventId(event, dvc.getId())) {
                        if (event.getItems() != null && event.getItems().get(0) != null && event.getItems().get(0) instanceof RptConfig
                                && event.getItems().get(1) != null && event.getItems().get(1) instanceof Prf) {
                            if (event.getItems().get(0) != null && event.getItems().get(0) instanceof RptConfig
                                    && ((RptConfig) event.getItems().get(0)).getDvcid() == dvc.getId()) {
                                RptConfig rptConfig = (RptConfig) event.getItems().get(0);
                                if (rpt == null) {
                                    rpt = new Rpt();
                                }
                                rpt.setWebConfig(rptConfig);
                            }
                            prf = (Prf) event.getItems().get(1);

                            if (dvc == null) {
                                SMsg.showToastRes(R.string.msg_get_dvcinfo);
                                break;
                            }
                            if (dvc == null || dvc.getId() == 0) {
                                if (!NetUtils.isNetworkUnavailable()) {
                                    SMsg.showToastRes(R.string.msg_get_dvcinfo);
                                    break;
                                }
                                SMsg.showToast("当前网络状况不佳\n请选择设备列表中的设备记录");
                            }

                            boolean connected = bleCenter.isConnected(dvc);
                            FakeBle.getRecordFrag(dvc);
                            if (connected) {
                                LogUtils.e("already connecte -> start");
                                startRecord();
                                break;
                            }
                            connecting = false;
                            // At most 10 connections are allowed.
                            if (bleCenter.connections.size() >= 10) {
                                SMsg.showToast("最多连接数为10，请先断开无用的连接");
                                break;
                            }
                            LogUtils.e("not connected -> connect");

                            // A progress view with a 10-second timeout is shown; on timeout
                            // btAddress is cleared, so a late 41003 event is ignored.
                            if (getActivity() instanceof ITBaseActivity) {
                                ((ITBaseActivity) getActivity()).showPro(true, 10000, new Runnable() {
                                    @Override
                                    public void run() {
                                        SMsg.showToast("连接超时");
                                        btAddress = "";
                                    }
                                });
                            }
                            btAddress = dvc.getBtaddress();
                            bleCenter.connect(dvc, bleBtCallback);
                            break;
                        }
                        SMsg.showToast("获取设置失败");
                    }
                    break;
                case 20001:
                    if (event.getData() != null && event.getData() instanceof String) {
                        XmppMsg msg = GsonUtils.buildDefaultGson().fromJson((String) event.getData(), XmppMsg.class);
                        if (msg != null && dvc.getId() != msg.getDeviceId()) {
                        }
                    }
                    break;
                // Connection changes for this address update the values shouldAlert uses. On a
                // disconnect, 11101 is posted, and a current page other than MainActvtV1 is
                // replaced by MainActvtV1.
                case 32001:
                    if (event.getKey() != null && event.getKey().equalsIgnoreCase(dvc.getBtaddress())
                            && event.getData() != null && event.getData() instanceof Boolean) { //判重
                        dvcConnected = (Boolean) event.getData();
                        connectTime = System.currentTimeMillis();

                        if (!dvcConnected) {
                            EventBus.getDefault().post(new MainEvent(11101, dvc));
                            if (VCare.get().currentPage != null && VCare.get().currentPage.get() != null && !(VCare.get().currentPage.get() instanceof MainActvtV1)) {
                                Activity activity = VCare.get().currentPage.get();
                                Intent intent = new Intent(activity, MainActvtV1.class);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                    }
                    break;
                // Ends the recording only while one is running.
                case 33001:
                    if (state == 2) {
                        connecting = false;
                        stopRecord();
                    }
                    break;
                // Replies with 33008, keyed by the device id and carrying the current state.
                case 33007:
                    if (BusUtils.matchesEventId(event, dvc.getId())) {
                        EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(dvc.getId()), 33008, state));
                    }
                    break;
                // A push from a sharer to this user about this device removes that sharer from the
                // display list. It also sets Caches.shareChanged, so hidePage later posts 3003.
                case 34002:
                    if (event.getData() != null && event.getData() instanceof PushMsg) {
                        PushMsg pushMsg = (PushMsg) event.getData();
                        if (pushMsg.getDeviceidNum() == dvc.getId() && pushMsg.getReceiveridNum() == VCare.get().getUid()) {
                            Sharer found = null;
                            List<Sharer> sharers = dvc.getDisplayList();
                            for (Sharer sharer : sharers) {
                                if (sharer.getUid() == pushMsg.getSenderidNum()) {
                                    found = sharer;
                                }
                            }
                            if (found != null) {
                                sharers.remove(found);
                                refreshSharers();
                                Caches.shareChanged = true;
                            }
                        }
                    }
                    break;
                // Stores the id of the returned report in rpt; uploads use it to decide between
                // editing and adding.
                case 40002:
                    try {
                        if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {
                        LogUtils.e(e);
                    }
                    if (event.isSuccess()) {
                        if (event.getData() != null && event.getData() instanceof Rpt) {
                            rpt.setId(((Rpt) event.getData()).getId());
                        }
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                // On success, the third radio button (index 2) is clicked to show the report tab.
                case 40003:
                    try {
                        if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {

                    }
                    if (event.isSuccess()) {
                        ((TextView) pstsExtraRd.getChildAt(2)).performClick();
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                // Progress is hidden for every 41003, but only a success for the address in
                // btAddress goes on. The first one starts recording; later ones restart
                // notifications on the pool and end the reconnect. Clearing btAddress makes a
                // duplicate event do nothing.
                case 41003:
                    ((BaseActivityV1) getActivity()).showPro(false);
                    if (event.isSuccess() && event.getData() instanceof String && !TextUtils.isEmpty(btAddress) && btAddress.equalsIgnoreCase((String) event.getData())) {
                        if (!connecting) {
                            connecting = true;
                            btAddress = "";
                            startRecord();
                        } else {
                            btAddress = "";
                            ThreadUtils.runOnImagePool(new Runnable() {
                                @Override
                                public void run() {
                                    BleUtils.startNotify(dvc);
                                }
                            });

                            reconnecting = false;
                        }
                    } else {
                        LogUtils.e(event);
                    }
                    break;
                // Answer to checkCanShare: a failure shows its message, permission opens the share
                // dialog, otherwise the user is asked to complete their profile.
                case 50004:
                    if (event.isFail()) {
                        SMsg.showToast(event.getMessage());
                    } else if (VCare.get().canShare) {
                        showShareDialog();
                    } else {
                        SMsg.showToast(getString(R.string.msg_complete_prf));
                    }
                    break;
                // Refreshed device for this address: dvc is replaced, the title and sharers are
                // redrawn, and 3003 is posted after 2000 ms.
                case 80001:
                    try {
                        if (!BusUtils.concatToString(dvc.getBtaddress()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {

                    }
                    if (event.isSuccess()) {
                        if (event.getData() != null && event.getData() instanceof Dvc) {
                            dvc = (Dvc) event.getData();
                            onDvcUpdated(dvc);
                            syncDvc();
                        }
                        ThreadUtils.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new MainEvent(3003));
                            }
                        }, 2000);
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                // Leaves the page when the event matches this device.
                case 80003:
                    try {
                        if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {

                    }
                    exitPage();
                    break;
                case 80004:
                    try {
                        if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {

                    }
                    if (event.isNotFail()) {
                        onShareSuccess();
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                // Like 80001, but only replaces and redraws the device, without syncing or posting
                // 3003.
                case 80005:
                    try {
                        if (!BusUtils.concatToString(dvc.getBtaddress()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {

                    }
                    if (event.isSuccess()) {
                        if (event.getData() != null && event.getData() instanceof Dvc) {
                            dvc = (Dvc) event.getData();
                            onDvcUpdated(dvc);
                        }
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                case 80006:
                    try {
                        if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(event.getKey())) {
                            break;
                        }
                    } catch (Throwable e) {

                    }
                    if (event.isSuccess()) {
                        onCancelShare();
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Notifications stop before setState(3) reads the final entry list.
     */
    private void finishRecord() {
        BleUtils.stopNotify(dvc);
        setState(3);
    }

    /**
     * setState(2) must come first because its resetState nulls entryList; the new list, with a
     * 2000 ms interval, is created afterwards. Notifications start on the image pool, and the time
     * taken is logged.
     */
    private void startRecord() {
        setState(2);
        entryList = new EntryList();
        entryList.setStartTime(System.currentTimeMillis());
        entryList.setInterval(2000);

        initChart();
        ThreadUtils.runOnImagePool(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                BleUtils.startNotify(dvc);
                LogUtils.e("test-ntf" + (System.currentTimeMillis() - start));
            }
        });
    }

}
