/*
 * Shows a test screen for picking the server host: a list of known hosts from InitUtils.hostList
 * with the current one highlighted, plus one trailing row where a new host can be typed. initStage
 * wires the RecyclerView to DomainAdapter and fills labels with the current host, the API url and
 * some build and user info. Tapping a listed host sets Settings.currentHost, deletes all database
 * tables and closes the screen. Adding a typed host first sends a request to it and only switches
 * when event 50001 arrives in onEventMainThread, with tmpDomain carrying the typed host from the
 * click to that event.
 */
package com.quarizo.vcare.test;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.DbUtils;
import com.quarizo.vcare.datastore.sp.SpAssist;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.UtilCenter;
import com.quarizo.vcare.net.util.ApiUtils;
import com.quarizo.vcare.recycler.RvNormalAdapter;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.system.CountDownTimer;
import com.quarizo.vcare.util.InitUtils;
import com.quarizo.vcare.util.SMsg;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class TestSetActivity extends BaseActivityV1 {

    @InjectView(R.id.ll_top)
    LinearLayout llTop;
    @InjectView(R.id.rv_domain)
    RecyclerView rvDomain;
    @InjectView(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;
    @InjectView(R.id.ll_all)
    LinearLayout llAll;
    @InjectView(R.id.tv_nowdomain)
    TextView tvNowdomain;
    @InjectView(R.id.tv_nowserver)
    TextView tvNowserver;
    @InjectView(R.id.tv_info)
    TextView tvInfo;

    // 临时地址
    private String tmpDomain;

    /**
     * Starts a 3-second countdown ticking about once a second; it only prints the time and the
     * remaining milliseconds to standard output and feeds nothing else on the screen.
     */
    private void test() {
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                System.out.print(System.currentTimeMillis() + "-" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                System.out.print(System.currentTimeMillis());
            }
        }.start();


    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_test_set;
    }

    @Override
    protected void initStage() {
        test();
        // A vertical LinearLayoutManager makes each host one full-width row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvDomain.setLayoutManager(linearLayoutManager);
        // getItemCount adds one row beyond this list for entering a new host.
        DomainAdapter domainAdapter = new DomainAdapter(InitUtils.hostList);
        rvDomain.setAdapter(domainAdapter);
        tvNowdomain.setText(Settings.currentHost);
        tvNowserver.setText(ApiUtils.getOpenApiUrl());
        // The info block is built inside try so that a failure from any of these getters only logs
        // the error and leaves tvInfo with its layout text.
        try{
            StringBuilder str = new StringBuilder();
            str.append("mobile:" + SpAssist.getAssistInfo().getMobile()).append("\n");
            str.append("version:" + VCare.get().localVersionName + "("+VCare.get().localVersion+")").append("\n");
            str.append("dbname:" + Settings.DB_NAME).append("\n");
            // The dbtest and dbversion lines are fixed text, not values read from the database.
            str.append("dbtest:true").append("\n");
            str.append("dbversion:43").append("\n");
            tvInfo.setText(str);
        }catch (Throwable e){
            LogUtils.e(e);
        }
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_normal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEventMainThread(MainEvent mainEvent) {
        // Events that arrive once the activity is finishing are dropped, so a late reply cannot
        // switch the host on a closing screen.
        if (mainEvent == null || isFinishing()) return;
        try {
            switch (mainEvent.getCode()) {
                // the domain entered in the list answered the test request
                case 50001:
                    // tmpDomain holds the host last submitted from the input row; it becomes the
                    // current host and is added to InitUtils.hostList.
                    Settings.currentHost = tmpDomain;
                    InitUtils.hostList.add(Settings.currentHost);
                    SMsg.showToast("切换到" + Settings.currentHost);
                    // Both switch paths, this one and a tap on a listed host, clear all tables and
                    // then finish.
                    DbUtils.deleteAllTables();
                    finish();
                    break;
                // connection error
                case 11:
                    SMsg.showToast("连接错误");
                    break;

                default:
                    break;
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void dealEvent(MainEvent mainEvent) {

    }

    /**
     * Shows one row per host in items plus a final input row. All rows share the item_domain
     * layout and view type 0, and onBindViewHolder decides per position which child views are
     * shown.
     */
    private class DomainAdapter extends RvNormalAdapter {

        public DomainAdapter() {

        }

        public DomainAdapter(List items) {
            super(items);
        }

        // one extra row at the end for entering a new domain
        @Override
        public int getItemCount() {
            // With null items the list is just the input row; with three hosts it has four rows,
            // positions 0 to 2 for hosts and 3 for input.
            return items == null ? 1 : items.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets a freshly inflated item_domain, and ReportHolder binds its child
            // views in its constructor.
            return new ReportHolder(inflateView(R.layout.item_domain, parent));
        }

        @Override
        public int getItemViewType(int position) {
            // With a single view type a recycled holder can move between a host row and the input
            // row, which is why each branch below sets the visibility of all three swappable
            // views.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                final ReportHolder reportHolder = (ReportHolder) holder;
                // The last position is always the input row; with three hosts that is position 3.
                if (position == getItemCount() - 1) {
                    reportHolder.etDomain.setVisibility(View.VISIBLE);
                    reportHolder.tvDomain.setVisibility(View.GONE);
                    reportHolder.tvAdd.setVisibility(View.VISIBLE);
                    // The background is set back to white because a recycled holder may still
                    // carry bg_main from a highlighted host row.
                    reportHolder.llDomain.setBackgroundResource(R.color.white);
                    // A new listener is attached on every bind and replaces the previous one, so
                    // it always refers to this holder's EditText.
                    reportHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Blank or whitespace-only input only shows a toast asking the user to
                            // fill it in and sends nothing.
                            if (reportHolder.etDomain .getText() == null
                                    || TextUtils.isEmpty(reportHolder.etDomain.getText().toString().trim())) {
                                SMsg.showToast("请填写");
                            } else {
                                tmpDomain = reportHolder.etDomain.getText().toString().trim();
                                // The check is sent to the typed host, and the current host is
                                // put back at once. The result comes back as a MainEvent handled
                                // in onEventMainThread.
                                String host = Settings.currentHost;
                                Settings.currentHost = tmpDomain;
                                UtilCenter.checkMobileRegistered("13000000000");
                                Settings.currentHost = host;
                            }
                        }
                    });
                } else {
                    reportHolder.etDomain.setVisibility(View.GONE);
                    reportHolder.tvDomain.setVisibility(View.VISIBLE);
                    reportHolder.tvAdd.setVisibility(View.GONE);
                    // items are read as host strings; if an entry is of another type the cast
                    // throws and the catch below logs it.
                    String domain = (String) items.get(position);
                    // The active host is matched case-insensitively and marked with bg_main. A
                    // null currentHost throws here, and the catch leaves the row partly bound.
                    if (Settings.currentHost.equalsIgnoreCase(domain)) {
                        reportHolder.llDomain.setBackgroundResource(R.color.bg_main);
                    } else {
                        reportHolder.llDomain.setBackgroundResource(R.color.white);
                    }
                    reportHolder.tvDomain.setText(domain);
                    reportHolder.tvDomain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The host is read back from the row's displayed text and trimmed, not
                            // taken from items.
                            Settings.currentHost = reportHolder.tvDomain.getText().toString().trim();
                            SMsg.showToast("切换到" + Settings.currentHost);
                            DbUtils.deleteAllTables();
                            finish();
                        }
                    });
                }
            } catch (Throwable throwable) {
                // Any failure while binding is logged, and the row keeps whatever state it had
                // reached.
                LogUtils.e(throwable);
            }
        }
    }

    public class ReportHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.rb_domain)
        RadioButton rbDomain;
        @InjectView(R.id.tv_domain)
        TextView tvDomain;
        @InjectView(R.id.et_domain)
        EditText etDomain;
        @InjectView(R.id.ll_domain)
        RelativeLayout llDomain;
        @InjectView(R.id.tv_add)
        TextView tvAdd;

        /**
         * All five child fields are bound in the constructor, so they are set once the holder
         * exists.
         */
        public ReportHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
