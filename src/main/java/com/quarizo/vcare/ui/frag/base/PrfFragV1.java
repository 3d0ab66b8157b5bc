/*
 * Shows a two-page pager, a grid of profiles and a list of doctors, each with pull-to-refresh.
 * Because the layout has a MultiStateView, nothing is built until the first visible hint triggers
 * lazyLoad, which sets the content state and installs PrfAdapter; only then does the base class
 * accept events. Bus events pass through handleEvent into onMainEvent, which switches pages,
 * starts profile reloads and refreshes the lists that PrfAdapter keeps in its views array.
 */
package com.quarizo.vcare.ui.frag.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.kennyc.view.MultiStateView;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.entity.BleDataDvc;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.listener.SimplePtrHandler;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DctCenter;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.adapter.DctAdapter;
import com.quarizo.vcare.ui.adapter.DocAdapter;
import com.quarizo.vcare.ui.decoration.ItemOffsetDecoration;
import com.quarizo.vcare.util.DensityUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.list.BoxRv;
import com.quarizo.vcare.widget.vp.CacheVpAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PrfFragV1 extends BaseFragV1 {

    @InjectView(R.id.msv_main)
    MultiStateView msvMain;
    @InjectView(R.id.vp_main)
    ViewPager      mVpMain;

    /**
     * Factory that attaches an empty argument bundle.
     */
    public static PrfFragV1 getPrf() {
        PrfFragV1 data_f = new PrfFragV1();
        data_f.setArguments(new Bundle());
        return data_f;
    }

    @Override
    public void onMainEvent(MainEvent event) {
        // Branches that read the pager adapter rely on events being accepted only after lazyLoad
        // installed it.
        switch (event.getCode()) {
            case 2002:
                // The data is cast to Integer: the rd_doctor id selects the doctor page at index
                // 1, and any other value selects the profile page at index 0.
                if ((Integer) event.getData() == R.id.rd_doctor) {
                    mVpMain.setCurrentItem(1);
                } else {
                    mVpMain.setCurrentItem(0);
                }
                break;
            case 3001:
                PrfCenter.loadProfiles(1, true);
                break;
            case 11002: {
                // views[1] is the doctor list stored by instantiateItem and stays null until that
                // page exists. The refresh indicator stops in both outcomes; on success the list
                // gets a fresh DctAdapter over a copy of all doctors, on failure the event message
                // is toasted.
                BoxRv rv = (BoxRv) ((PrfAdapter) mVpMain.getAdapter()).views[1];
                if (rv != null) {
                    rv.mPtrFrameLayout.refreshComplete();
                    if (event.isSuccess()) {
                        DctAdapter da = (DctAdapter) rv.getAdapter();
                        List items = new ArrayList<>();
                        items.addAll(DctCenter.getAllDoctors());

                        da.setItems(items);
                        rv.setAdapter(new DctAdapter(items,getActivity()));
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                }
            }
            break;
            case 34001:
            case 34004:
                // Only a PushMsg payload triggers a profile reload; other data is ignored.
                if (event.getData() != null && event.getData() instanceof PushMsg) {
                    PrfCenter.loadProfiles(1);
                }
                break;
            case 38004: {
                // Marks profile items against the device list: for each device with a non-null dvc
                // and profile, the first adapter item with the same id gets lastreport -1 when
                // neither shareby nor shareto is set, else 0, and unmatched items keep their
                // value. An empty list resets every item to 0. Example: a device for profile 5
                // with no sharing sets item 5 to -1 and leaves item 7 untouched.
                if (event.getItems() == null) break;
                List<BleDataDvc> devices = event.getItems();
                PrfAdapter prfAdapter = (PrfAdapter)mVpMain.getAdapter();
                if (prfAdapter  == null) return;
                BoxRv prf = (BoxRv) prfAdapter.views[0];
                if (prf == null) return;
                DocAdapter docAdapter = (DocAdapter) prf.getAdapter();
                if (RvHelper.size(devices) > 0) {
                    for (BleDataDvc device : devices) {
                        if (device.getDvc() == null) continue;
                        if (device.getPrf() != null) {
                            Prf p1 = device.getPrf();
                            for (Prf p2 : (List<Prf>) docAdapter.getItems()) {
                                if (p1.getId() == p2.getId()) {
                                    if (TextUtils.isEmpty(p2.getShareby()) &&
                                        TextUtils.isEmpty(p2.getShareto())) {
                                        p2.setLastreport(-1L);
                                    } else {
                                        p2.setLastreport(0L);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    for (Prf p2 : (List<Prf>) docAdapter.getItems()) {
                        p2.setLastreport(0L);
                    }
                }
                docAdapter.notifyDataSetChanged();
            }
            break;
            case 60001: {
                // views[0] is the profile grid; on success its adapter gets a fresh list copied
                // from PrfCenter's profiles, so later additions or removals in the source list do
                // not touch the shown list.
                BoxRv rv = (BoxRv) ((PrfAdapter) mVpMain.getAdapter()).views[0];
                if (rv != null) {
                    rv.mPtrFrameLayout.refreshComplete();
                    if (event.isSuccess()) {
                        DocAdapter da = (DocAdapter) rv.getAdapter();
                        List<Prf> prfs = PrfCenter.getProfiles();
                        List<Prf> prfs2 = new ArrayList<>();
                        prfs2.addAll(prfs);
                        da.setItems(prfs2);
                        da.notifyDataSetChanged();
                    } else {
                        SMsg.showToast(event.getMessage());
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_prfv1;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void lazyLoad() {
        // Reached once through the base class's loadOnce; the content state is shown before the
        // pager is built.
        msvMain.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        initPager();
    }

    public void initPager() {
        // Two titles give two pages; each page change posts event 2003 with the new index.
        mVpMain.setAdapter(new PrfAdapter(new String[]{"档案", "医生"}));
        mVpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new MainEvent(2003, Integer.valueOf(position)));
            }
        });
    }

    /**
     * Builds each page's list on demand and records it in views[position], so onMainEvent can
     * reach the lists by index.
     */
    private class PrfAdapter extends CacheVpAdapter {
        public PrfAdapter(String[] titles) {
            super(titles);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BoxRv rv = null;
            if (position == 0) {
                // Inflating with the container as root attaches the page layout to the pager and
                // returns the container, so the lookup below searches the pager's whole tree.
                View view = getActivity().getLayoutInflater().inflate(R.layout.frag_prf_prf, container);
                rv = (BoxRv) view.findViewById(R.id.rv_prf);
                // Three-column grid over a copy of the current profiles, with an item offset of
                // dp2px(4), since 8 / 2f is 4.0.
                rv.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                List<Prf> prfs = PrfCenter.getProfiles();
                List<Prf> prfs2 = new ArrayList<>();
                prfs2.addAll(prfs);
                rv.setAdapter(new DocAdapter(prfs2,getActivity()));
                rv.mRecyclerView.setHasFixedSize(true);
                rv.mRecyclerView.addItemDecoration(new ItemOffsetDecoration(DensityUtils.dp2px(8 / 2f)));
                final BoxRv boxRv = rv;
                rv.mPtrFrameLayout.setPtrHandler(new SimplePtrHandler(rv.mPtrFrameLayout) {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        super.onRefreshBegin(frame);
                        PrfCenter.loadProfiles(1,true);
                        // In test mode the refresh ends at once and event 60001 is posted, so the
                        // grid reloads from PrfCenter's profiles.
                        if (Settings.isTestMode) {
                            boxRv.mPtrFrameLayout.refreshComplete();
                            EventBus.getDefault().post(new MainEvent(60001));
                        }
                    }
                });
            } else {
                // Any position other than 0 builds the doctor list, with a linear layout and a
                // refresh that calls DctCenter.loadDoctors(1).
                View view = getActivity().getLayoutInflater().inflate(R.layout.frag_prf_dct, container);
                rv = (BoxRv) view.findViewById(R.id.rv_dct);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                List doctors = new ArrayList<>();
                doctors.addAll(DctCenter.getAllDoctors());
                rv.setAdapter(new DctAdapter(doctors,getActivity()));
                rv.addItemDecoration(RvDHelper.createDefaultDecoration(getActivity()));
                rv.mPtrFrameLayout.setPtrHandler(new SimplePtrHandler(rv.mPtrFrameLayout) {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        super.onRefreshBegin(frame);
                        DctCenter.loadDoctors(1);
                    }
                });
            }
            views[position] = rv;
            return rv;
        }
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Main-thread bus delivery goes through handleEvent, so the validity and ready checks
        // apply before onMainEvent.
        handleEvent(event);
    }
}
