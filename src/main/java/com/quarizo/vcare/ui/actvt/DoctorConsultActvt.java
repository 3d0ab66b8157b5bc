/*
 * Shows one doctor's card and lets the user type a message and send it as a consultation tied to a
 * report. initStage styles the toolbar and enables the send button only while the text is
 * non-blank. It also reads the doctor (extra "object") and the report (extra "rpt") from the
 * intent, and the send handler does nothing until both are loaded. Sending calls
 * DctCenter.addRequest and shows progress; onEventMainThread then handles code 11001 by hiding
 * progress and either closing with a success toast and a 90001 broadcast or showing the error
 * message. Each finish here uses the slide-out-to-bottom exit animation.
 */
package com.quarizo.vcare.ui.actvt;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.listener.SimpleTextWatcher;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DctCenter;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.round.RoundedImageView;

import de.greenrobot.event.EventBus;

public class DoctorConsultActvt extends BaseActivityV1 {
    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.tv_right)
    @Optional
    TextView tvRight;
    @InjectView(R.id.et_word)
    EditText etWord;

    @InjectView(R.id.riv_avatar)
    RoundedImageView rivAvatar;
    @InjectView(R.id.riv_tag)
    RoundedImageView rivTag;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_des)
    TextView tvDes;
    @InjectView(R.id.rl_doctor)
    RelativeLayout rlDoctor;
    /**
     * The doctor being consulted is assigned only when both intent extras are valid, so it stays
     * null otherwise and sending is blocked.
     */
    private Dct mDct;
    private Rpt mRpt;

    /**
     * Consultation results are handled in onEventMainThread, not here.
     */
    @Override
    public void dealEvent(MainEvent me) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_doctor_consult;
    }

    @OnClick(R.id.iv_left)
    public void goBack(View v) {
        // Disabling the icon first ignores further taps on it while the activity finishes.
        v.setEnabled(false);
        DoctorConsultActvt.this.finish();
        // Enter animation 0 and exit sliding out to the bottom; the same pair is used on every
        // close path, so the screen always leaves downward.
        overridePendingTransition(0, R.anim.actvt_out_from_bottom);
    }

    @Override
    protected void initStage() {
        ivLeft.setImageResource(R.mipmap.ic_close);
        tvMid.setText("咨询医生");
        tvRight.setText("发送");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        // Send starts disabled with a background that has a disabled state; the text watcher below
        // is what turns it on.
        tvRight.setTextColor(ResUtils.getColorStateList2(R.color.btn_white));
        tvRight.setBackgroundResource(R.drawable.btn_trans_white_disable);
        tvRight.setEnabled(false);
        etWord.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The decision uses trimmed text: "   " keeps send disabled, while " hi " enables
                // it.
                if (s != null && s.toString() != null && !TextUtils.isEmpty(s.toString().trim())) {
                    tvRight.setEnabled(true);
                } else {
                    tvRight.setEnabled(false);
                }
            }
        });
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the doctor or report extra was missing, only a toast was shown at startup, so
                // a tap on send returns silently here.
                if (mRpt == null || mDct == null) {
                    return;
                }
                // This repeats the watcher's non-blank rule, shows a prompt toast for blank input,
                // and sends the trimmed text.
                if (etWord.getText() != null && !TextUtils.isEmpty(etWord.getText().toString().trim())) {
                    showPro(true);
                    DctCenter.addRequest(mRpt.getId(), mDct.getId(), etWord.getText().toString().trim());
                    // In test mode the screen does not wait for the 11001 event: it hides
                    // progress, reports success, posts 90001 and closes right away.
                    if (Settings.isTestMode) {
                        showPro(false);
                        SMsg.showToast("咨询医生成功");
                        EventBus.getDefault().post(new MainEvent(90001));
                        DoctorConsultActvt.this.finish();
                        overridePendingTransition(0, R.anim.actvt_out_from_bottom);
                    }
                } else {
                    SMsg.showToast("说点啥吧");
                }
            }
        }, tvRight);
        // The doctor extra is checked first and the report only if it passes; the fields are
        // assigned only when both pass, and each failure shows its own toast.
        if (getIntent().getSerializableExtra("object") != null && getIntent().getSerializableExtra("object") instanceof Dct) {
            if (getIntent().getSerializableExtra("rpt") != null && getIntent().getSerializableExtra("rpt") instanceof Rpt) {
                mDct = (Dct) getIntent().getSerializableExtra("object");
                mRpt = (Rpt) getIntent().getSerializableExtra("rpt");
                // The avatar loads through Glide with the app context, center-cropped, with the
                // default avatar as both placeholder and error image and no fade-in.
                Glide.with(VCare.get()).load(mDct.getAvatar()).centerCrop().placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar)
                        .dontAnimate().into(rivAvatar);
                rivTag.setVisibility(View.GONE);
                // The description is section and title joined by one space, e.g. section "A" and
                // title "B" give "A B".
                tvDes.setText(mDct.getSection() + " " + mDct.getTitle());
                tvName.setText(mDct.getRealname());
            } else {
                SMsg.showToast("获取报告信息失败");
            }
        } else {
            SMsg.showToast("获取医生信息失败");
        }
    }

    @Override
    protected void initTb() {
        super.setToolbar(R.layout.tb_normal);
    }

    @Override
    public void onBackPressed() {
        // The back key closes with the same exit animation as the close icon.
        DoctorConsultActvt.this.finish();
        overridePendingTransition(0, R.anim.actvt_out_from_bottom);
    }

    @Override
    public void onEventMainThread(MainEvent me) {
        // Events arriving after finish are ignored, and any Throwable thrown while handling is
        // swallowed so a bad event cannot crash the screen.
        if (me != null && !isFinishing()) {
            try {
                switch (me.getCode()) {
                    case 11001:
                        showPro(false);
                        // On success the input is cleared, 90001 is posted for other listeners and
                        // the screen closes; on failure the screen stays open with the typed text
                        // and the server message as a toast.
                        if (me.isSuccess()) {
                            SMsg.showToast("咨询医生成功");
                            etWord.setText("");
                            EventBus.getDefault().post(new MainEvent(90001));
                            DoctorConsultActvt.this.finish();
                            overridePendingTransition(0, R.anim.actvt_out_from_bottom);
                        } else {
                            SMsg.showToast(me.getMessage());
                        }
                        break;
                }
            } catch (Throwable e) {
            }
        }
    }
}
