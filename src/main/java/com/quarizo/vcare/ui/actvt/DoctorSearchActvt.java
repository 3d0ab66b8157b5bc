/*
 * Lists the known doctors and either opens a doctor's profile or returns the tapped doctor to the
 * caller. initStage hides the search input, sets up a vertical list fed from a copy of
 * DctCenter.getAllDoctors(), and attaches a pull-to-refresh handler that calls
 * DctCenter.loadDoctors(1). Event code 11002 stops the refresh spinner and, on success, rebuilds
 * the list from the doctors DctCenter now holds. A "req_code" extra of 1001 switches row taps from
 * opening DoctorInfoActvt to returning RESULT_OK with the doctor and finishing.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.listener.SimplePtrHandler;
import com.quarizo.vcare.net.DctCenter;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.adapter.DctHolder;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.list.BoxRv;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DoctorSearchActvt extends BaseActivityV1 {
    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.rv_doctor)
    BoxRv rvDoctor;
    @InjectView(R.id.et_search)
    EditText etSearch;
    @InjectView(R.id.fl_input)
    FrameLayout flInput;
    /**
     * True only when the activity was started with req_code 1001; each row's click handler reads
     * it at tap time.
     */
    private boolean needResult = false;

    @Override
    public void dealEvent(MainEvent me) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_doctor_search;
    }

    @OnClick(R.id.iv_left)
    public void goBack(View v) {
        v.setEnabled(false);
        DoctorSearchActvt.this.finish();
    }

    @Override
    protected void initStage() {
        ivLeft.setImageResource(R.mipmap.ic_left);
        tvMid.setText("寻找医生");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        flInput.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvDoctor.setLayoutManager(linearLayoutManager);
        // Opened for selection: a tapped doctor is returned as the result
        if (getIntent().getIntExtra("req_code", -1) == 1001) {
            needResult = true;
        }
        // The adapter gets its own list, so later changes in DctCenter's list show only after a
        // successful refresh rebuilds it.
        List<Dct> doctors = new ArrayList<>();
        doctors.addAll(DctCenter.getAllDoctors());
        DoctorAdapter doctorAdapter = new DoctorAdapter(doctors);
        rvDoctor.setAdapter(doctorAdapter);
        rvDoctor.addItemDecoration(RvDHelper.createDefaultDecoration(this));
        // Pulling down calls DctCenter.loadDoctors with argument 1; the spinner keeps running
        // until an 11002 event calls refreshComplete.
        rvDoctor.mPtrFrameLayout.setPtrHandler(new SimplePtrHandler(rvDoctor.mPtrFrameLayout) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                DctCenter.loadDoctors(1);
            }
        });
    }

    @Override
    protected void initTb() {
        super.setToolbar(R.layout.tb_ic);
    }

    @Override
    public void onEventMainThread(MainEvent me) {
        if (me != null && !isFinishing()) {
            try {
                switch (me.getCode()) {
                    case 11002:
                        // The spinner stops whether or not the load succeeded, so a failed load
                        // does not leave it running.
                        rvDoctor.mPtrFrameLayout.refreshComplete();
                        if (me.isSuccess()) {
                            // On success a fresh copy of DctCenter's doctors is built and shown
                            // through a new adapter.
                            DoctorAdapter voiceAdapter = (DoctorAdapter) rvDoctor.getAdapter();
                            List<Dct> doctors = new ArrayList<>();
                            doctors.addAll(DctCenter.getAllDoctors());
                            voiceAdapter.setItems(doctors);
                            DoctorAdapter doctorAdapter = new DoctorAdapter(doctors);
                            rvDoctor.setAdapter(doctorAdapter);

                        } else {
                            SMsg.showToast(me.getMessage());
                        }
                        break;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Items are cast to Dct when bound, so only Dct objects may be placed in this adapter's list.
     */
    private class DoctorAdapter extends RvAdapterV1 {
        public DoctorAdapter(List<Dct> items) {
            super(items);
        }

        public DctHolder createHolder(ViewGroup parent, int viewType) {
            return new DctHolder(RvHelper.inflateItemView(R.layout.item_doctor, parent));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
            bindDoctor((DctHolder) vHolder, position);
        }

        /**
         * Each bind hides the "more" label and shows the doctor row; any exception while binding a
         * row is logged and that row is left as it was.
         */
        public void bindDoctor(DctHolder vHolder, int position) {
            try {
                vHolder.tvDoctorMore.setVisibility(View.GONE);
                vHolder.rlDoctor.setVisibility(View.VISIBLE);
                final Dct dct = (Dct) items.get(position);
                Glide.with(VCare.get()).load(dct.getAvatar()).centerCrop().placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar)
                        .dontAnimate().into(vHolder.rivAvatar);
                vHolder.rivTag.setVisibility(View.GONE);
                vHolder.tvDes.setText(dct.getSection() + " " + dct.getTitle());
                vHolder.tvName.setText(dct.getRealname());
                Bundle bundle = new Bundle();
                bundle.putSerializable("object", dct);
                // dct is captured for this position, and needResult is checked at tap time rather
                // than at bind time.
                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (needResult) {
                            // The caller receives the Dct under "object", the same key
                            // DoctorInfoActvt and DoctorConsultActvt read.
                            setResult(RESULT_OK, new Intent().putExtra("object"
                                    , dct));
                            DoctorSearchActvt.this.finish();
                        } else {
                            startActivity(new Intent(DoctorSearchActvt.this, DoctorInfoActvt.class).putExtra("object", dct));
                        }
                    }
                }, vHolder.rlDoctor);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from item_doctor through createHolder, whatever the view type.
            return createHolder(parent, viewType);
        }
    }
}
