/*
 * Shows one device's report list. initViews takes the device from a Dvc.DvcMng parent fragment,
 * requests report page 1 from DvcCenter for a positive id, fills a ReportAdapter from DvcCenter's
 * cached list and makes pull-to-refresh request page 1 again. Bus events reach onMainEvent through
 * onEventMainThread: 40003 and 80005 events whose key matches this device request page 1, and
 * 80008 reports a finished load, after which the list is refilled from the cache and the refresh
 * indicator stops.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.listener.SimplePtrHandler;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.ui.adapter.ReportAdapter;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.list.BoxRv;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DvcRptFrag extends BaseFragV1 {

    public int reportType = 0;

    /**
     * Set once initViews has requested the first page; the 80005 branch logs its state.
     */
    public boolean dataRequested = false;

    /**
     * Factory; no values are put in the arguments bundle.
     */
    public static DvcRptFrag getPrf() {
        DvcRptFrag prf = new DvcRptFrag();
        Bundle args = new Bundle();
        prf.setArguments(args);
        return prf;
    }

    @InjectView(R.id.rv_main_box)
    BoxRv rvMainBox;

    PtrFrameLayout ptrLayout;
    /**
     * Set from the parent in initViews and replaced by the Dvc carried in a matching 80005 event.
     */
    private Dvc dvc;

    @Override
    public void onMainEvent(MainEvent evt) {
        // Ignores events once the host activity is gone or finishing.
        if (evt != null && getActivity() != null && !getActivity().isFinishing()) {
            try {
                switch (evt.getCode()) {
                    // The key is compared, ignoring case, with the id as a string; break leaves
                    // the switch, so other devices' events do nothing.
                    case 40003: {
                        try {
                            if (!BusUtils.concatToString(dvc.getId()).equalsIgnoreCase(evt.getKey())) {
                                break;
                            }
                        } catch (Throwable t) {
                        }

                        LogUtils.e("<pot>");
                        if (evt.isSuccess()) {
                            DvcCenter.loadReportPage(1, dvc.getId(), true);
                        }
                        break;
                    }
                    // Matched on the Bluetooth address; on success the event's Dvc replaces the
                    // field.
                    case 80005: {
                        if(dataRequested) {
                            LogUtils.e("test-dvcrpt->noneed");
                        } else {
                            LogUtils.e("test-dvcrpt->need");
                        }
                        try {
                            if (!BusUtils.concatToString(dvc.getBtaddress()).equalsIgnoreCase(evt.getKey())) {
                                break;
                            }
                        } catch (Throwable t) {
                        }
                        if (evt.isSuccess() && evt.getData() != null && evt.getData() instanceof Dvc) {
                            dvc = (Dvc) evt.getData();
                            DvcCenter.loadReportPage(1, dvc.getId(), true);
                        }
                        break;
                    }
                    case 80008: {
                        if (evt.isSuccess()) {
                            // Pages for another device or a missing list are ignored without finishing the refresh
                            if (rvMainBox == null || rvMainBox.mRecyclerView == null || rvMainBox.mRecyclerView.getAdapter() == null
                                    || !(evt.getData() instanceof Bundle)
                                    || dvc.getId() != ((Bundle) evt.getData()).getLong("deviceid")) {
                                break;
                            }
                            // Replaces the whole list with the device's cached list instead of
                            // appending the page.
                            ReportAdapter adp = ((ReportAdapter) rvMainBox.mRecyclerView.getAdapter());
                            adp.setItems(DvcCenter.getReportList(dvc.getId()));
                            adp.refresh();
                        } else {
                            SMsg.showToast(evt.getMessage());
                        }
                        // Runs after a refill or a failure toast, so the indicator stops either
                        // way; the break above skips it.
                        rvMainBox.mPtrFrameLayout.refreshComplete();
                        break;
                    }
                }
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_dvc_rpt;
    }

    @Override
    public void initViews() {
        LogUtils.e("test-start-ecg initstage");
        if (rvMainBox != null) {
            if (getParentFragment() instanceof Dvc.DvcMng) {
                dvc = ((Dvc.DvcMng) getParentFragment()).getDvc();
            }
            if (dvc != null) {
                // Together the tests mean a positive id: 12 requests page 1, while 0 or -3 do not;
                // the cache read below accepts any nonzero id.
                if (dvc.getId() != 0L && dvc.getId() > 0L) {
                    DvcCenter.loadReportPage(1, dvc.getId(), true);
                    dataRequested = true;
                    LogUtils.e("test-dvcrpt -> dealed");
                }
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                rvMainBox.mRecyclerView.setLayoutManager(layoutManager);

                List items = new ArrayList<>();
                if (dvc.getId() != 0L) {
                    items = DvcCenter.getReportList(dvc.getId());
                }

                // Must be a ReportAdapter, since the 80008 branch casts the list's adapter to that
                // type.
                final ReportAdapter adapter = new ReportAdapter(items, getActivity());
                rvMainBox.setAdapter(adapter);
                rvMainBox.mRecyclerView.setHasFixedSize(false);
                rvMainBox.mRecyclerView.addItemDecoration(RvDHelper.createColoredVerticalDecoration(getActivity(), true, true));
                rvMainBox.mPtrFrameLayout.setPtrHandler(new SimplePtrHandler(rvMainBox.mPtrFrameLayout) {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        super.onRefreshBegin(frame);
                        // Reads dvc at pull time, so a device swapped in by an 80005 event is the
                        // one reloaded.
                        DvcCenter.loadReportPage(1, dvc.getId(), true);
                    }
                });
            }
        }
    }

    @Override
    public void onEventMainThread(MainEvent evt) {
        if (isEventValid(evt)) {
            onMainEvent(evt);
        }
    }
}
