/*
 * First registration step. It reuses the login layout and relabels it for a phone number and a new
 * password, then validates both on submit and asks for a captcha for that phone. It then opens
 * Register1Actvt with a RegisterInfo that carries the phone, the password and a captcha time. The
 * submit handler and onEventMainThread share the info field: the handler creates it and the 31002
 * event updates its captcha time, so that event must come only after a submit. Both paths end in
 * dealEventSuccess.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.helper.InputHelper;
import com.quarizo.vcare.interf.SignActvt;
import com.quarizo.vcare.net.SignCenter;
import com.quarizo.vcare.sign.RegisterInfo;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.NumUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.SoftUtils;
import com.quarizo.vcare.util.ValiUtils;
import com.quarizo.vcare.widget.wrap.MLFButton;

public class Register0Actvt extends BaseActivityV1 implements InputHelper.BindInput, SignActvt {

    @InjectView(R.id.logo_title)
    ImageView logoTitle;
    @InjectView(R.id.et_login0)
    EditText etLogin0;
    @InjectView(R.id.et_login1)
    EditText etLogin1;
    @InjectView(R.id.btn_main)
    MLFButton btnMain;
    @InjectView(R.id.tv_option0)
    TextView tvOption0;
    @InjectView(R.id.tv_option1)
    TextView tvOption1;
    @InjectView(R.id.ll_form)
    LinearLayout llForm;
    @InjectView(R.id.tv_tip)
    TextView tvTip;
    @InjectView(R.id.tv_cap)
    TextView tvCap;
    @InjectView(R.id.rl_page)
    RelativeLayout rlPage;

    /**
     * Built fresh on each valid submit, which replaces any earlier instance.
     */
    RegisterInfo info;

    @Override
    public int getLayoutId() {
        return R.layout.actvt_login;
    }

    @Override
    protected void initTb() {
        setToolbar(0);
    }

    @Override
    protected void initStage() {
        bindBtn();

        tvTip.setVisibility(View.GONE);
        tvCap.setVisibility(View.GONE);

        etLogin0.setHint("手机号码");
        etLogin1.setHint("设置密码");
        btnMain.setText("注册");
        // Starts disabled; bindBtn above already gave InputHelper the button and both fields for
        // later state updates.
        btnMain.setEnabled(false);
        tvOption0.setText("返回登录");
        tvOption0.setVisibility(View.VISIBLE);
        tvOption1.setText("");
        tvOption1.setVisibility(View.GONE);

        // Both fields show a confirm key that submits through btnMain. The listeners return true
        // for every action, so the keyboard's default handling never runs.
        etLogin0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etLogin1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etLogin0.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE);
        etLogin1.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE);
        etLogin0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnMain.performClick();
                }
                return true;
            }
        });
        etLogin1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnMain.performClick();
                }
                return true;
            }
        });

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on entry to block repeated taps; every return path below enables it
                // again.
                v.setEnabled(false);
                String phone = FormUtils.getTrimmedText((TextView) etLogin0);
                String pwd = FormUtils.getTrimmedText((TextView) etLogin1);
                // Checks run in order: empty phone, phone format, empty password, password format.
                // The first failure marks its field, focuses it and stops, so only one error shows
                // at a time.
                if (TextUtils.isEmpty(phone)) {
                    etLogin0.setError(getString(R.string.reg_mobile_null));
                    etLogin0.requestFocus();
                    v.setEnabled(true);
                    return;
                }
                if (ValiUtils.isNotPhone(phone)) {
                    etLogin0.setError(getString(R.string.reg_mobile_unformat));
                    etLogin0.requestFocus();
                    v.setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    etLogin1.setError(getString(R.string.reg_pwd_null));
                    etLogin1.requestFocus();
                    v.setEnabled(true);
                    return;
                }
                if (ValiUtils.isNotPassword(pwd)) {
                    etLogin1.setError(getString(R.string.reg_pwd_unformat));
                    etLogin1.requestFocus();
                    v.setEnabled(true);
                    return;
                }
                info = new RegisterInfo();
                info.setMobile(phone);
                info.setPwd(pwd);
                // The progress indicator stays up when sendRegisterCaptcha returns false; in that
                // case only the 31002 event branch hides it.
                showPro(true);
                if (SignCenter.sendRegisterCaptcha(phone)) {
                    showPro(false);
                    // On a true return the captcha time is set here and the next screen opens at
                    // once, without waiting for any event.
                    int capTime = 12;
                    info.setCapTime(capTime);
                    dealEventSuccess(-1);
                }
                v.setEnabled(true);
            }
        }, btnMain);

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before finishing, so a second tap cannot act while the activity closes.
                v.setEnabled(false);
                Register0Actvt.this.finish();
            }
        }, tvOption0);

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the page background hides the soft keyboard.
                SoftUtils.hideSoftInput(Register0Actvt.this);
            }
        }, rlPage);
    }

    @Override
    public void dealEvent(MainEvent event) {

    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Events are dropped once the activity is finishing, so no new screen starts from a
        // closing activity.
        if (event == null || isFinishing()) {
            return;
        }
        switch (event.getCode()) {
            case 31002:
                showPro(false);
                // Both success and the too-frequent case continue to the next screen; in the
                // too-frequent case a toast is shown first.
                if (event.isSuccess() || event.isInterval()) {
                    if (event.isInterval()) {
                        SMsg.showToast("获取验证码过于频繁");
                    }
                    // The message carries the captcha time as a number, so "60" gives 60, while a
                    // parsed 0 is stored as -1.
                    int capTime = NumUtils.parseIntSafe(event.getMessage());
                    if (capTime == 0) {
                        capTime = -1;
                    }
                    info.setCapTime(capTime);
                    dealEventSuccess(capTime);
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bindBtn() {
        InputHelper.bindButtonState(btnMain, etLogin0, etLogin1);
    }

    @Override
    public void adjustBtn() {
        InputHelper.updateButtonState(btnMain, etLogin0, etLogin1);
    }

    /**
     * Opens Register1Actvt with info under "register_info", then hides the keyboard. The captcha
     * time reaches that screen through info, which each caller sets before this call.
     */
    private void dealEventSuccess(int capTime) {
        startActivity(new Intent(this, Register1Actvt.class).putExtra("register_info", info));
        SoftUtils.hideSoftInput(this);
    }
}
