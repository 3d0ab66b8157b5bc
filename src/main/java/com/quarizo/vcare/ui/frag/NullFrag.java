/*
 * Gives frag_null as its layout and does nothing else: initViews and both bus event handlers have
 * empty bodies.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainBusListener;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;

public class NullFrag extends BaseFragV1 implements MainBusListener {

    /**
     * Factory with an empty arguments bundle.
     */
    public static NullFrag getPrf() {
        NullFrag prf = new NullFrag();
        Bundle args = new Bundle();
        prf.setArguments(args);
        return prf;
    }

    @Override
    public void onMainEvent(MainEvent evt) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the activity's inflater in layoutInflater after super.onCreate has run.
        layoutInflater = getActivity().getLayoutInflater();
    }

    @Override
    public void onEventMainThread(MainEvent evt) {
    }
}
