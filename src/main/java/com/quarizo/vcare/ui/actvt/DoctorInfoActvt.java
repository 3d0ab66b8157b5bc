/*
 * Shows a read-only profile of one doctor passed as the serializable extra "object". initStage
 * fills four rows (name, hospital, office, job) by finding the shared tv_line_title and
 * tv_line_input ids inside each injected row container. It sets fixed labels and copies the
 * doctor's fields into the values. If the extra is missing or not a Dct, the labels still show but
 * the title and values are left unset and an error is logged. No events are handled here.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;

public class DoctorInfoActvt extends BaseActivityV1 {
    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.line_name)
    LinearLayout lineName;
    @InjectView(R.id.line_hospital)
    LinearLayout lineHospital;
    @InjectView(R.id.line_office)
    LinearLayout lineOffice;
    @InjectView(R.id.line_job)
    LinearLayout lineJob;

    @Override
    public void dealEvent(MainEvent me) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_doctor_info;
    }

    @OnClick(R.id.iv_left)
    public void goBack(View v) {
        // Disabling the icon ignores further taps while finishing; unlike the consult screen, no
        // custom exit animation is set.
        v.setEnabled(false);
        DoctorInfoActvt.this.finish();
    }

    @Override
    protected void initStage() {
        ivLeft.setImageResource(R.mipmap.ic_left);
        // Every row reuses the same child ids, so each lookup is scoped to its row container; a
        // lookup over the whole window would return only the first matching row.
        TextView tvNameTitle = ButterKnife.findById(lineName, R.id.tv_line_title);
        TextView tvNameInput = ButterKnife.findById(lineName, R.id.tv_line_input);
        TextView tvHospitalTitle = ButterKnife.findById(lineHospital, R.id.tv_line_title);
        TextView tvHospitalInput = ButterKnife.findById(lineHospital, R.id.tv_line_input);
        TextView tvOfficeTitle = ButterKnife.findById(lineOffice, R.id.tv_line_title);
        TextView tvOfficeInput = ButterKnife.findById(lineOffice, R.id.tv_line_input);
        TextView tvJobTitle = ButterKnife.findById(lineJob, R.id.tv_line_title);
        TextView tvJobInput = ButterKnife.findById(lineJob, R.id.tv_line_input);
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        // The labels are padded with full-width spaces so the two-character labels line up with
        // the four-character hospital label.
        tvNameTitle.setText("姓名　　");
        tvHospitalTitle.setText("所属医院");
        tvOfficeTitle.setText("科室　　");
        tvJobTitle.setText("职称　　");
        if (getIntent().getSerializableExtra("object") != null && getIntent().getSerializableExtra("object") instanceof Dct) {
            // This reads through getExtras().getSerializable, the same entry the condition checked
            // with getSerializableExtra.
            Dct dct = (Dct) getIntent().getExtras().getSerializable("object");
            tvMid.setText("医生");
            tvNameInput.setText(dct.getRealname());
            tvHospitalInput.setText(dct.getHospital());
            tvOfficeInput.setText(dct.getSection());
            tvJobInput.setText(dct.getTitle());
        } else {
            LogUtils.e("33");
        }
    }

    @Override
    protected void initTb() {
        super.setToolbar(R.layout.tb_ic);
    }

    @Override
    public void onEventMainThread(MainEvent me) {
    }
}
