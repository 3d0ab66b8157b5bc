/*
 * Shows a bottom-anchored dialog that lists all doctors in one sideways-scrolling row and hands
 * the tapped doctor back to the host activity. onCreate requires a report extra in the activity's
 * intent and a host that implements DctConsultBox; otherwise it shows a toast and unregisters from
 * the event bus. initViews fills the list from DctCenter. Tapping a doctor passes it to the host
 * through setDct and posts event 33009. Event 90001 arriving on the main thread dismisses the
 * dialog.
 */
package com.quarizo.vcare.ui.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DctCenter;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.adapter.BaseHolderV1;
import com.quarizo.vcare.ui.frag.base.BaseDFragV1;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ScreenUtils;
import com.quarizo.vcare.widget.round.RoundedImageView;
import com.quarizo.vcare.widget.wrap.MFButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医生
 */
public class DoctorDFrag extends BaseDFragV1 {

    @InjectView(R.id.btn_main)
    MFButton btnMain;
    @InjectView(R.id.rv_doctor)
    RecyclerView rvDoctor;

    /**
     * Cleared in onActivityCreated and saved under the key "needshow".
     */
    private boolean needShow = true;

    /**
     * Report read from the host activity's intent in onCreate; dct keeps the last doctor tapped.
     */
    private Rpt rpt;
    private Dct dct;
    /**
     * Assigned in onCreate only when the host implements the interface; an early return in
     * onCreate leaves it null.
     */
    private DctConsultBox consultBox;

    public DoctorDFrag() {
    }

    /**
     * The arguments bundle is empty; the report comes from the activity intent instead.
     */
    public static DoctorDFrag newInstance() {
        DoctorDFrag doctorFragment = new DoctorDFrag();
        Bundle bundle = new Bundle();
        doctorFragment.setArguments(bundle);
        return doctorFragment;
    }

    /**
     * Contract the host activity must implement; of these methods this class calls only setDct.
     */
    public interface DctConsultBox {// 选择医生的接口

        Rpt getRpt();

        void setRpt(Rpt report);

        Dct getDct();

        void setDct(Dct dct);

        Prf getPrf();

        void setPrf(Prf prf);

    }

    @Override
    public void initViews() {

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        // 0 is the horizontal orientation, so doctors sit in one row that scrolls sideways.
        linearLayoutManager.setOrientation(0);
        rvDoctor.setLayoutManager(linearLayoutManager);
        List<Dct> dcts = new ArrayList<>();
        // Replaces the empty list created just above; DctCenter's list is passed to the adapter as
        // is.
        dcts = DctCenter.getAllDoctors();
        DoctorAdapter doctorAdapter = new DoctorAdapter(dcts);
        rvDoctor.setAdapter(doctorAdapter);

        BindHelper.bindClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The main button only unregisters this fragment from the event bus; it does not
                // dismiss the dialog.
                DealUtils.unregisterEventBus(DoctorDFrag.this);
            }
        }, btnMain);
    }

    @Override
    public void onMainEvent(MainEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dfrag_doctor;
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);
        LogUtils.e(args);

        Window window = getDialog().getWindow();
        // Anchors the dialog window to the screen's bottom edge; the next call lets a tap outside
        // cancel it.
        window.setGravity(Gravity.BOTTOM);

        getDialog().setCanceledOnTouchOutside(true);

        if (needShow == true) {
            needShow = false;
        }

        // 设置宽度为屏宽、靠近屏幕底部。
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame dialog with the gray dialog theme; the activity's inflater is cached in the
        // inherited field.
        setStyle(STYLE_NO_FRAME, R.style.BaseDialogFrag_Gray);
        this.layoutInflater = getActivity().getLayoutInflater();
        LogUtils.e(savedInstanceState);

        // The extra must be present and be an Rpt; a missing or differently typed extra takes the
        // else branch.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getSerializableExtra("rpt") != null &&
                getActivity().getIntent().getSerializableExtra("rpt") instanceof Rpt) {
            rpt = (Rpt) getActivity().getIntent().getSerializableExtra("rpt");
        } else {
            SMsg.showToast("获取报告信息失败");
            // Both failure paths unregister from the bus and return without dismissing, leaving
            // rpt or consultBox null.
            DealUtils.unregisterEventBus(this);
            return;
        }

        if (getActivity() instanceof DctConsultBox) {
            this.consultBox = (DctConsultBox) getActivity();
        } else {
            SMsg.showToast("页面不满足条件");
            DealUtils.unregisterEventBus(this);
            return;
        }
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Drops null events and events arriving while the host activity is gone or finishing, so
        // dismiss is never reached then.
        if (event == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Any Throwable from dismiss is swallowed, so a failed dismiss leaves the dialog open
        // without crashing.
        try {
            switch (event.getCode()) {
                // Falls through to default, which only breaks, so 90001 just dismisses.
                case 90001:
                    dismiss();
                default:
                    break;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag is in the bundle the base class saves.
        outState.putBoolean("needshow", needShow);
        super.onSaveInstanceState(outState);
        LogUtils.e(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.e(savedInstanceState);
    }

    /**
     * Binds each Dct in the list given to RvAdapterV1 (read back as items) to a DoctorHolder.
     */
    private class DoctorAdapter extends RvAdapterV1<Dct, RecyclerView.ViewHolder> {

        public DoctorAdapter(List<Dct> items) {
            super(items);
        }

        /**
         * E.g. a 1080 px wide screen gives 270 px items, so four doctors fit across; the height
         * wraps the content.
         */
        @Override
        public DoctorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 每个条目宽度为屏宽的四分之一
            View view = RvHelper.inflateSizedView(R.layout.item_doctor_grid, parent, ScreenUtils.getScreenWidth((Context) getActivity()) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            return new DoctorHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder as a DoctorHolder, so the cast holds.
            bindDoctor((DoctorHolder) holder, position);
        }

        public void bindDoctor(DoctorHolder holder, final int position) {
            // Any Throwable while binding is swallowed, so a recycled holder keeps whatever it
            // showed before.
            try {
                final Dct doctor = items.get(position);

                // Loads center-cropped with no animation, showing the default avatar while loading
                // and on error; the app-level context from VCare.get ties the request to the
                // application rather than this fragment.
                Glide.with(VCare.get()).load(doctor.getAvatar()).centerCrop().placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).dontAnimate().into(holder.rivAvatar);
                holder.rivTag.setVisibility(View.GONE);
                // Section and title are joined by one space; a null part prints as "null".
                holder.tvDes.setText(doctor.getSection() + " " + doctor.getTitle());
                holder.tvName.setText(doctor.getRealname());

                Bundle bundle = new Bundle();
                bundle.putSerializable("object", doctor);


                // The listener goes on the whole item view held by the base holder.
                BindHelper.bindClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tap leaves the bus, hands the doctor to the host, posts event 33009,
                        // then stores it locally; setDct needs consultBox, which onCreate sets
                        // only when both its checks pass.
                        DealUtils.unregisterEventBus(DoctorDFrag.this);
                        consultBox.setDct(doctor);
                        EventBus.getDefault().post(new MainEvent(33009));
                        DoctorDFrag.this.dct = doctor;
                        if (Settings.isTestMode) {

                        }
                    }
                }, holder.view);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Item view holder whose five view fields are filled in the constructor.
     */
    public class DoctorHolder extends BaseHolderV1 {
        @InjectView(R.id.riv_avatar)
        RoundedImageView rivAvatar;
        @InjectView(R.id.riv_tag)
        RoundedImageView rivTag;
        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.tv_des)
        TextView tvDes;
        @InjectView(R.id.ll_doctor)
        LinearLayout llDoctor;

        public DoctorHolder(View view) {
            super(view);
            // Fills all five fields from the item view, so a layout missing one of the ids fails
            // when the holder is created.
            ButterKnife.inject(this, view);
        }
    }
}
