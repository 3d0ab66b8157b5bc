/*
 * Shows the tips for the device owned by the enclosing fragment in a vertical list, with a
 * placeholder label when there are none. onCreate takes the Dvc from a parent that implements
 * Dvc.DvcMng. initViews sets up the list, starts loading tips for a device with a nonzero id, and
 * fills the adapter from RptCenter.queryTipsByType. Event code 70003 for the same device repeats
 * that query and replaces the adapter. initViews and onMainEvent share the same fill logic, so
 * changes to one should be mirrored in the other.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.net.RptCenter;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.ui.adapter.TipAdapter;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;

import java.util.List;

public class TipFrag extends BaseFragV1 {

    /**
     * Device whose tips are shown. It stays null until onCreate finds a Dvc.DvcMng parent, and
     * initViews replaces it with an empty Dvc if it is still null.
     */
    private Dvc dvc;

    public static TipFrag newInstance() {
        TipFrag fragment = new TipFrag();
        // The arguments bundle is left empty because the device comes from the parent fragment,
        // not from arguments.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Any Throwable raised while handling is swallowed, so a failing refresh leaves the list
        // as it was instead of breaking event delivery.
        if (isEventValid(event))
            try {
                onMainEvent(event);
            } catch (Throwable e) {
            }
    }

    @Override
    public void onMainEvent(MainEvent event) {
        switch (event.getCode()) {
            case 70003:
                // If the address check itself throws, the catch skips the break and the refresh
                // below still runs.
                try {
                    // only refresh for events belonging to this device
                    if (!BusUtils.concatToString(dvc.getBtaddress()).equalsIgnoreCase(event.getKey())) break;
                } catch (Throwable e) {
                }
                // Tips are queried by device type, not by address, so devices of the same type get
                // the same list. A null result shows the placeholder and is still passed to
                // TipAdapter.
                List tips_new = RptCenter.queryTipsByType(dvc.getType());
                if (!(tips_new == null || tips_new.isEmpty())) {//有新消息
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                rvMain.setAdapter(new TipAdapter(tips_new));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a parent implementing Dvc.DvcMng supplies the device; hosting the fragment anywhere
        // else leaves dvc null at this point.
        if (getParentFragment() instanceof Dvc.DvcMng) {
            dvc = ((Dvc.DvcMng) getParentFragment()).getDvc();
        }

        if (dvc == null) {
        }
    }

    @Override
    public void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvMain.setLayoutManager(linearLayoutManager);

        // Falls back to a new Dvc so the calls below have a device to read; its type is whatever
        // Dvc starts with.
        if (dvc == null)
            dvc = new Dvc();

        // Remote loading starts only for a device with a nonzero id. The list below is filled from
        // whatever queryTipsByType returns at this moment.
        if (dvc.getId() != 0)
            RptCenter.loadTips(dvc.getType(), 1, dvc);//加载新的tip数据

        rvMain.addItemDecoration(RvDHelper.createColoredVerticalDecoration(getActivity(), true, true));

        List tips_new = RptCenter.queryTipsByType(
                (dvc.getType()));
        if (!(tips_new == null || tips_new.isEmpty())) {//有新消息
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        rvMain.setAdapter(new TipAdapter(tips_new));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_tip;
    }

    @InjectView(R.id.rv_main)
    RecyclerView rvMain;
    @InjectView(R.id.tv_empty)
    TextView tvEmpty;

}
