/*
 * Shows a pull-to-refresh, load-more list of reports for one report type, fed from RptCenter's
 * lists. lazyLoad builds the list through initView, which also sends the first request. Results
 * and other app events reach onMainEvent, which copies RptCenter.getReportList(type) into the
 * adapter and shows or hides the empty prompt. The type field decides what is shown and requested,
 * and only event 2001 changes it. initView must run before any event is handled, because the
 * handlers use its adapter and tvEmpty.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.example.carr.recylerviewtest.LoadMoreRecyclerView;
import com.kennyc.view.MultiStateView;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.listener.SimplePtrHandlerV1;
import com.quarizo.vcare.net.RptCenter;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.adapter.ReportAdapterA;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.list.BoxRvEx;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class RptFrag extends BaseFragV1 implements LoadMoreRecyclerView.MyRecyclerListener {
    @InjectView(R.id.rv_main_box)
    BoxRvEx rvMainBox;
    @InjectView(R.id.msv_main)
    MultiStateView msvMain;
    TextView tvEmpty;
    /**
     * Report type, kept within 0..3 by the 2001 handler. Every request and list lookup uses it.
     */
    public int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.frag_rpt;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void lazyLoad() {
        // The content state is set before the list is built, so the list box is what the
        // multi-state view shows.
        msvMain.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        initView();
    }

    public static RptFrag newInstance() {
        RptFrag frag = new RptFrag();
        frag.setArguments(new Bundle());
        return frag;
    }

    public void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvMainBox.mRecyclerView.setLayoutManager(linearLayoutManager);
        rvMainBox.mRecyclerView.setLayoutManager(linearLayoutManager);
        // tvEmpty is part of the list box layout, so it is found inside rvMainBox.
        tvEmpty = (TextView) ButterKnife.findById(rvMainBox, R.id.tv_empty);
        // The adapter starts with whatever RptCenter already holds for the current type, before
        // the request at the end of this method returns.
        List userReportInfos = RptCenter.getReportList(type);
        ReportAdapterA tempaa = new ReportAdapterA(userReportInfos, getActivity());
        tvEmpty.setText("还没有报告，快去测一个吧");
        rvMainBox.mRecyclerView.setAdapter(tempaa);
        rvMainBox.mRecyclerView.setHasFixedSize(false);
        rvMainBox.mRecyclerView.addItemDecoration(RvDHelper.createColoredVerticalDecoration(getActivity(), false, false));
        rvMainBox.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Pull-to-refresh always requests page 1 of the current type, and onMainEvent handles the
        // reply.
        rvMainBox.mPtrFrameLayout.setPtrHandler(new SimplePtrHandlerV1(rvMainBox.mPtrFrameLayout) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                RptCenter.loadReports(1, type, true);
            }
        });
        rvMainBox.mRecyclerView.setPullLoadEnable(true);
        // This fragment is the load-more listener, so onLoadMore receives those calls.
        rvMainBox.mRecyclerView.setMyRecyclerListener(this);
        rvMainBox.mPtrFrameLayout.disableWhenHorizontalMove(true);
        RptCenter.loadReports(1, type, true);
    }

    @Override
    public void onEventMainThread(MainEvent me) {
        handleEvent(me);
    }

    @Override
    public void onMainEvent(MainEvent me) {
        switch (me.getCode()) {
            // selected report type, expected in 0..3
            case 2001:
                if (me.getData() != null) {
                    // The data's string form must parse as an int, or parseInt throws. Values
                    // outside 0..3 fall back to 0, so "5" becomes type 0.
                    int position = Integer.parseInt(me.getData().toString());
                    LogUtils.e(me.getData());
                    LogUtils.e(position);
                    if (position < 0 || position > 3) position = 0;
                    LogUtils.e(position);
                    // Choosing the type already shown only reloads page 1 and leaves the adapter's
                    // items in place.
                    if (position == type) {
                        RptCenter.loadReports(1, type, true);
                        break;
                    }
                    type = position;
                    RptCenter.loadReports(1, type, true);
                    // After a type switch, the stored list for the new type is shown at once while
                    // the request runs, and the refresh and load-more indicators are stopped.
                    ReportAdapterA rcva = (ReportAdapterA) rvMainBox.mRecyclerView.getAdapter();
                    List userReportInfos = RptCenter.getReportList(type);
                    rcva.setItems(userReportInfos);
                    rcva.notifyDataSetChanged();
                    if (RvHelper.size(userReportInfos) == 0) {
                        tvEmpty.setText("还没有报告，快去测一个吧");
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                    rvMainBox.mPtrFrameLayout.refreshComplete();
                    rvMainBox.mRecyclerView.stopLoadMore();
                }
                break;
            // report list loaded
            case 40001:
                // On success both indicators stop and the adapter gets RptCenter's list for the
                // current type; an empty list shows the prompt.
                if (me.isSuccess()) {
                    rvMainBox.mPtrFrameLayout.refreshComplete();
                    rvMainBox.mRecyclerView.stopLoadMore();
                    ReportAdapterA rcva = (ReportAdapterA) rvMainBox.mRecyclerView.getAdapter();
                    List userReportInfos = RptCenter.getReportList(type);
                    rcva.setItems(userReportInfos);
                    rcva.notifyDataSetChanged();
                    if (RvHelper.size(userReportInfos) == 0) {
                        tvEmpty.setText("还没有报告，快去测一个吧");
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                } else {
                    // On failure only the event's message is shown as a toast.
                    SMsg.showToast(me.getMessage());
                }
                break;
            case 40002:
            case 40003:
                // When either event succeeds, page 1 is loaded again so the list reflects the
                // change.
                if (me.isSuccess()) {
                    RptCenter.loadReports(1, type, true);
                } else {
                    SMsg.showToast(me.getMessage());
                }
                break;
            case 3004:
                RptCenter.loadReports(1, type, true);
                break;
            // push message events
            case 34005:
            case 34006:
            case 34007:
                // Push events reload only when they carry a PushMsg; any other payload is dropped.
                if (me.getData() == null || !(me.getData() instanceof PushMsg)) break;
                RptCenter.loadReports(1, type, true);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Any Throwable here, such as from a missing adapter, is swallowed, so a failed load-more
        // request does nothing.
        try {
            LogUtils.e("test-load more frag onlaodmore");
            ReportAdapterA rcva = (ReportAdapterA) rvMainBox.mRecyclerView.getAdapter();
            List userReportInfos = rcva.getItems();
            // The next page comes from the items already shown: RvHelper.pageCount with a page
            // size of 20, plus one.
            RptCenter.loadReports(RvHelper.pageCount(userReportInfos, 20) + 1, type, true);
        } catch (Throwable e) {

        }
    }

    @Override
    public void stopLoading() {
        // Only logs; onMainEvent stops the loading indicators.
        LogUtils.e("test-load more frag stopLoading");
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItem;

        public MyViewHolder(View view) {
            super(view);
            tvItem = (TextView) view.findViewById(R.id.tv_item);
        }
    }
}
