package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.helper.InputHelper;
import com.quarizo.vcare.interf.SignActvt;
import com.quarizo.vcare.net.SignCenter;
import com.quarizo.vcare.sign.RegisterInfo;
import com.quarizo.vcare.sign.SmsContent;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.NumUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ValiUtils;
import com.quarizo.vcare.widget.wrap.MLFButton;

import butterknife.ButterKnife;

/**
 * Second step of registering: the captcha sent to the mobile of Register0Actvt's RegisterInfo
 * ("register_info") is checked, the account is made with its password, and the new user is
 * signed in (login type 3, event 31008).
 */
public class Register1Actvt extends BaseActivityV1 implements InputHelper.BindInput, SignActvt {
    private EditText etLogin0;
    private EditText etLogin1;
    private MLFButton btnMain;
    private TextView tvTip;
    private TextView tvCap;
    private RegisterInfo info;
    private SmsContent smsContent;
    private CountDownTimer countDown;

    @Override
    protected void initTb() {
        setToolbar(0);
    }

    @Override
    protected void initStage() {
        etLogin0 = ButterKnife.findById(this, R.id.et_login0);
        etLogin1 = ButterKnife.findById(this, R.id.et_login1);
        btnMain = ButterKnife.findById(this, R.id.btn_main);
        tvTip = ButterKnife.findById(this, R.id.tv_tip);
        tvCap = ButterKnife.findById(this, R.id.tv_cap);
        ButterKnife.<View>findById(this, R.id.tv_option0).setVisibility(View.GONE);
        ButterKnife.<View>findById(this, R.id.tv_option1).setVisibility(View.GONE);
        info = (RegisterInfo) getIntent().getSerializableExtra("register_info");
        smsContent = new SmsContent(this, new Handler(), etLogin1);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);

        etLogin0.setVisibility(View.INVISIBLE);
        etLogin1.setHint("输入验证码");
        btnMain.setText("完成注册");
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText("验证码发送至 " + info.getMobile());
        tvCap.setVisibility(View.VISIBLE);
        startCountDown(info.getCapTime());
        bindBtn();

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SignCenter.sendRegisterCaptchaWithType(info.getMobile(), 3)) {
                    startCountDown(info.getCapTime());
                }
            }
        }, tvCap);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cap = FormUtils.getTrimmedText(etLogin1);
                if (ValiUtils.isEmptyText(cap)) {
                    etLogin1.setError(getString(R.string.fpwd_cap_null));
                    etLogin1.requestFocus();
                    return;
                }
                info.setCap(cap);
                showPro(true);
                if (SignCenter.validateRegisterCaptcha(info.getMobile(), cap)) {
                    register();
                }
            }
        }, btnMain);
    }

    /** A time of -1 (or 0) shows "..." with resend disabled. */
    private void startCountDown(int seconds) {
        if (countDown != null) {
            countDown.cancel();
        }
        tvCap.setEnabled(false);
        if (seconds <= 0) {
            tvCap.setText("...");
            return;
        }
        countDown = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                tvCap.setText((left + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvCap.setText("重新获取");
                tvCap.setEnabled(true);
            }
        }.start();
    }

    private void register() {
        if (SignCenter.register(info)) {
            login();
        }
    }

    private void login() {
        if (SignCenter.login(info, 3)) {
            enterApp();
        }
    }

    private void enterApp() {
        startActivity(new Intent(this, MainActvtV1.class));
        VCare.get().closeSignExpect(this);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_login;
    }

    @Override
    public void dealEvent(MainEvent event) {
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        if (event == null || isFinishing()) {
            return;
        }
        switch (event.getCode()) {
            case 31003:
                if (event.isSuccess()) {
                    info.setCode(event.getMessage());
                    register();
                } else {
                    showPro(false);
                    SMsg.showToast(event.getMessage());
                }
                break;
            case 31004:
                if (event.isSuccess()) {
                    login();
                } else {
                    showPro(false);
                    SMsg.showToast(event.getMessage());
                }
                break;
            case 31008:
                showPro(false);
                if (event.isSuccess()) {
                    enterApp();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            case 31009:
                if (event.isSuccess() || event.isInterval()) {
                    if (event.isInterval()) {
                        SMsg.showToast("获取验证码过于频繁");
                    }
                    info.setCapTime(NumUtils.parseIntSafe(event.getMessage()));
                    startCountDown(info.getCapTime());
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
        InputHelper.bindButtonState(btnMain, etLogin1);
    }

    @Override
    public void adjustBtn() {
        InputHelper.updateButtonState(btnMain, etLogin1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null) {
            countDown.cancel();
        }
        getContentResolver().unregisterContentObserver(smsContent);
    }
}
