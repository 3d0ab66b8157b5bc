/*
 * Drives the captcha step of registering. initStage reads the RegisterInfo, fills the captcha
 * field from incoming SMS, starts the resend countdown, and wires the resend and finish buttons.
 * Each step (check captcha, register, log in) goes on to the next at once when its SignCenter call
 * returns true. Otherwise the matching event in onEventMainThread continues it, so both paths lead
 * through register, login and enterApp. The info object carries the mobile, the captcha, the code
 * and the countdown length between these steps.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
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
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.NumUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ValiUtils;
import com.quarizo.vcare.widget.wrap.MLFButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Second step of registering: the captcha sent to the mobile of Register0Actvt's RegisterInfo
 * ("register_info") is checked, the account is made with its password, and the new user is
 * signed in (login type 3, event 31008).
 */
public class Register1Actvt extends BaseActivityV1 implements InputHelper.BindInput, SignActvt {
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
    @InjectView(R.id.tv_tip)
    TextView tvTip;
    @InjectView(R.id.tv_cap)
    TextView tvCap;

    /**
     * State carried across every step: mobile, captcha, the code from event 31003, and capTime for
     * the countdown.
     */
    private RegisterInfo info;
    private SmsContent smsContent;
    /**
     * The one countdown timer, swapped by startCountDown and cancelled on destroy.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown. It is read and decremented only inside the UI-thread
     * runnable.
     */
    private int capCount;

    @Override
    protected void initTb() {
        setToolbar(0);
    }

    @Override
    protected void initStage() {
        tvOption0.setVisibility(View.GONE);
        tvOption1.setVisibility(View.GONE);
        // The starting intent must carry a RegisterInfo under "register_info", because the lines
        // below use it without a null check.
        info = (RegisterInfo) getIntent().getSerializableExtra("register_info");
        smsContent = new SmsContent(this, new Handler(), etLogin1);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);

        etLogin0.setVisibility(View.INVISIBLE);
        etLogin1.setHint("输入验证码");
        btnMain.setText("完成注册");
        tvTip.setVisibility(View.VISIBLE);
        String pd = "验证码发送至 " + info.getMobile();
        SpannableString ss = new SpannableString(pd);
        // The colour starts one past "至". That character is at index 5 of the prefix, so the span
        // covers the space and the mobile after it.
        ss.setSpan(new ForegroundColorSpan(ResUtils.getColorValue(R.color.blue)), pd
            .indexOf("至") + 1, pd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(ss);
        tvCap.setVisibility(View.VISIBLE);
        startCountDown(info.getCapTime());
        bindBtn();

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown restarts here only on a true return. Otherwise it restarts when
                // event 31009 arrives with the seconds to wait.
                if (SignCenter.sendRegisterCaptchaWithType(info.getMobile(), 3)) {
                    startCountDown(info.getCapTime());
                }
            }
        }, tvCap);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cap = FormUtils.getTrimmedText(etLogin1);
                // An empty captcha shows the error on the field and sends nothing.
                if (ValiUtils.isEmptyText(cap)) {
                    etLogin1.setError(getString(R.string.fpwd_cap_null));
                    etLogin1.requestFocus();
                    return;
                }
                info.setCap(cap);
                // The progress shown here is hidden again by a failure event or by event 31008.
                showPro(true);
                if (SignCenter.validateRegisterCaptcha(info.getMobile(), cap)) {
                    register();
                }
            }
        }, btnMain);
    }

    /** A time of -1 (or 0) shows "..." with resend disabled; else a countdown to 重新获取. */
    private void startCountDown(int seconds) {
        // Resend stays disabled while counting and while "..." is shown. Only the last tick
        // enables it again.
        tvCap.setEnabled(false);
        // Zero or less cancels any running countdown, so an older timer cannot overwrite the
        // "...".
        if (seconds <= 0) {
            DealUtils.cancelTimer(timer);
            tvCap.setText("...");
            return;
        }
        capCount = seconds;
        timer = DealUtils.resetTimer(timer);
        // Ticks start after 1 ms and repeat every 1000 ms. With seconds = 3 the tick shows "3s",
        // then "2s", and on the third tick capCount reaches 0, so "重新获取" replaces "1s" at once and
        // the timer stops.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer's own thread, and stops the timer once the activity is
                    // finishing or its views have been reset.
                    if (isFinishing() || tvCap == null) {
                        DealUtils.cancelTimer(timer);
                        return;
                    }
                    // The UI changes, and capCount with them, are posted to the main thread
                    // because TimerTask runs off it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvCap.setText(capCount + "s");
                            capCount--;
                            if (capCount == 0) {
                                tvCap.setText("重新获取");
                                tvCap.setEnabled(true);
                                DealUtils.cancelTimer(timer);
                            }
                        }
                    });
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        }, 1, 1000);
    }

    /**
     * A true return logs in at once. Otherwise event 31004 calls login.
     */
    private void register() {
        if (SignCenter.register(info)) {
            login();
        }
    }

    private void login() {
        // Login type 3. A true return enters the app, and otherwise event 31008 does it.
        if (SignCenter.login(info, 3)) {
            enterApp();
        }
    }

    private void enterApp() {
        // The main screen is started before this activity finishes.
        startActivity(new Intent(this, MainActvtV1.class));
        VCare.get().closeSignExpect(this);
        finish();
    }

    @Override
    public int getLayoutId() {
        // Shares the login layout. initStage hides or retitles the parts not used here.
        return R.layout.actvt_login;
    }

    @Override
    public void dealEvent(MainEvent event) {
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Events for a closing activity are dropped, so no step starts after finish.
        if (event == null || isFinishing()) {
            return;
        }
        switch (event.getCode()) {
            case 31003:
                if (event.isSuccess()) {
                    // On success the event's message is kept as the code before registering.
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
                // Progress ends here whichever way login went.
                showPro(false);
                if (event.isSuccess()) {
                    enterApp();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            case 31009:
                // A "too frequent" reply still restarts the countdown, with the seconds sent in
                // the message. If that number comes out as 0 or less, startCountDown shows "..."
                // instead.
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
        // The finish button's state follows only the captcha field, because etLogin0 is hidden on
        // this screen.
        InputHelper.bindButtonState(btnMain, etLogin1);
    }

    @Override
    public void adjustBtn() {
        InputHelper.updateButtonState(btnMain, etLogin1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer and removes the SMS observer so neither outlives the activity.
        DealUtils.cancelTimer(timer);
        getContentResolver().unregisterContentObserver(smsContent);
    }
}
