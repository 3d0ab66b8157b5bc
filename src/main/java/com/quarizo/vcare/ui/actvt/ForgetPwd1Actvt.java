/*
 * Runs a captcha step: the user types an SMS captcha sent to the mobile number carried in a
 * RegisterInfo extra. On confirm the screen validates the captcha, changes the password, logs in
 * and opens the main screen. initStage registers an SMS content observer, starts a countdown on
 * the resend label and binds the click and editor handlers; onDestroy removes the observer. Each
 * step calls a SignCenter method and moves on directly when it returns true, while
 * onEventMainThread drives the same chain from event codes and shows failures as toasts. info,
 * timer and capCount are shared by the click handlers, the timer thread and the event handler.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quarizo.vcare.util.SoftUtils;
import com.quarizo.vcare.util.ValiUtils;
import com.quarizo.vcare.widget.wrap.MLFButton;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwd1Actvt extends BaseActivityV1 implements InputHelper.BindInput, SignActvt {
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
     * Observer registered on the SMS content URI in initStage and unregistered in onDestroy; it is
     * handed the captcha field etLogin1.
     */
    private SmsContent smsContent;
    /**
     * Holds the mobile number, resend wait and code for the flow, read from the register_info
     * extra; it stays null when that extra is missing or is not a RegisterInfo.
     */
    private RegisterInfo info;
    /**
     * Countdown timer for the resend label; it is cancelled when the count reaches zero or the
     * activity is finishing.
     */
    private Timer timer;
    /**
     * Seconds left before a resend is allowed; it is overwritten from info.getCapTime before each
     * countdown and decremented once per tick on the UI thread.
     */
    private int capCount = 10000;

    @Override
    protected void initTb() {
        setToolbar(0);
    }

    @Override
    protected void initStage() {
        // 短信监听
        smsContent = new SmsContent(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        }, etLogin1);
        getContentResolver().registerContentObserver(Uri
            .parse("content://sms/"), true, smsContent);
        // 绑定主按钮
        bindBtn();

        // Without a RegisterInfo extra, only the observer and the button-state binding above are
        // set up, and the views keep their layout defaults.
        if (getIntent().getSerializableExtra("register_info") == null) {
        } else {
            if (getIntent().getSerializableExtra("register_info") instanceof RegisterInfo) {
                info = (RegisterInfo) getIntent().getSerializableExtra("register_info");
                tvTip.setVisibility(View.VISIBLE);
                String pd = "验证码发送至 " + info.getMobile();
                SpannableString ss = new SpannableString(pd);
                // The span starts one past the 至 character and runs to the end: with 至 at index 5,
                // indexes 6 onward (the space and the mobile number) turn blue.
                ss.setSpan(new ForegroundColorSpan(ResUtils.getColorValue(R.color.blue)), pd
                    .indexOf("至") + 1, pd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTip.setText(ss);

                tvCap.setVisibility(View.VISIBLE);
                // A capTime of -1 means no countdown: the label shows an ellipsis and stays
                // disabled, since only a finished countdown enables it.
                if (info.getCapTime() == -1) {
                    tvCap.setText("...");
                    tvCap.setEnabled(false);
                } else {
                    capCount = info.getCapTime();
                    tvCap.setEnabled(false);
                    timer = new Timer();
                    // Ticks start after 1 ms and repeat every 1000 ms on the timer thread, while
                    // the label is changed only inside runOnUiThread. With capTime 3 the label
                    // reads 3s, 2s, 1s; on the third tick capCount reaches 0, so the label
                    // switches to the resend text, is enabled, and the timer is cancelled.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // Stops the timer from its own thread once the activity is
                                // finishing or the views have been reset, so no further UI updates
                                // are posted.
                                if (isFinishing() || tvCap == null) {
                                    DealUtils.cancelTimer(timer);
                                    return;
                                }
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

                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests a new captcha with type 5 for the same mobile. A true result
                        // restarts the countdown here, and a 31010 event can also restart it.
                        boolean res = SignCenter.sendForgetPwCaptchaWithType(info.getMobile(), 5);
                        if (res) {
                            dealReGetCapSuccess();
                        }
                    }
                }, tvCap);

                etLogin0.setHint("手机号码");
                // INVISIBLE rather than GONE keeps the mobile field's space in the layout; only
                // etLogin1 carries input on this screen.
                etLogin0.setVisibility(View.INVISIBLE);
                etLogin1.setHint("输入验证码");

                btnMain.setText("完成重置");
                // Starts disabled; bindBtn has already tied its enabled state to the captcha
                // field's text through InputHelper.
                btnMain.setEnabled(false);

                tvOption0.setText("");
                tvOption0.setVisibility(View.GONE);
                tvOption1.setText("");
                tvOption1.setVisibility(View.GONE);

                etLogin0.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etLogin1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etLogin0.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE);
                etLogin1.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE);
                // The keyboard's done key on either field acts as a tap on the main button;
                // returning true consumes every editor action, not only done.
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
                        // Disables the button during the attempt so repeated taps do not send a
                        // second validation; both ways out of this handler re-enable it.
                        v.setEnabled(false);
                        String cap = FormUtils.getTrimmedText(etLogin1);
                        if (ValiUtils.isEmptyText(cap)) {
                            etLogin1.setError(getString(R.string.fpwd_cap_null));
                            etLogin1.requestFocus();
                            v.setEnabled(true);
                            return;
                        }
                        // The progress indicator is hidden here only when validation returns true;
                        // otherwise onEventMainThread hides it on a failure event.
                        showPro(true);
                        // On true, the flow continues synchronously through dealValiFPwdSuccess to
                        // the password change and then the login.
                        boolean res = SignCenter.validateForgetPwCaptcha(info.getMobile(), cap);
                        if (res) {
                            showPro(false);
                            dealValiFPwdSuccess();
                        }
                        v.setEnabled(true);
                    }
                }, btnMain);

                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setEnabled(false);
                        finish();
                    }
                }, tvOption0);

                // Tapping the page background hides the soft keyboard.
                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoftUtils.hideSoftInput(ForgetPwd1Actvt.this);
                    }
                }, rlPage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes the observer registered in initStage; any exception is logged instead of
            // escaping onDestroy.
            getContentResolver().unregisterContentObserver(smsContent);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public int getLayoutId() {
        // Reuses the login layout; initStage rewrites the hints, texts and visibility of its views
        // for the captcha step.
        return R.layout.actvt_login;
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Events that arrive after the activity starts finishing are ignored.
        if (event == null || isFinishing()) {
            return;
        }
        switch (event.getCode()) {
            // On success, the event message is stored as info's code before the password change
            // runs; on failure, progress is hidden and the message is shown.
            case 31006: {
                if (event.isSuccess()) {
                    String json = event.getMessage();
                    info.setCode(json);
                    dealValiFPwdSuccess();
                } else {
                    showPro(false);
                    SMsg.showToast(event.getMessage());
                }
                break;
            }
            // Success continues to login; failure hides progress and shows the message.
            case 31007: {
                if (event.isSuccess()) {
                    dealFPwdChangeSuccess();
                } else {
                    showPro(false);
                    SMsg.showToast(event.getMessage());
                }
                break;
            }
            case 31011: {
                // Progress is hidden whether or not login succeeded, because this is the last step
                // of the chain.
                showPro(false);
                if (event.isSuccess()) {
                    dealLoginSuccess();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            }
            case 31010: {
                // Accepted both on success and on the interval flag, and the interval case also
                // warns that requests come too often. The message is parsed with parseIntSafe as
                // the new wait in seconds and restarts the countdown.
                if (event.isSuccess() || event.isInterval()) {
                    if (event.isInterval()) {
                        SMsg.showToast("获取验证码过于频繁");
                    }
                    int time = NumUtils.parseIntSafe(event.getMessage());
                    info.setCapTime(time);
                    dealReGetCapSuccess();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void bindBtn() {
        // Links the main button's enabled state to etLogin1's text; adjustBtn refreshes the same
        // pair.
        InputHelper.bindButtonState(btnMain, etLogin1);
    }

    /**
     * Each deal step calls the next SignCenter operation with info and advances only on true:
     * password change, then login with type 5, then the main screen.
     */
    private void dealValiFPwdSuccess() {
        boolean res = SignCenter.changeForgetPassword(info);
        if (res) {
            dealFPwdChangeSuccess();
        }
    }

    private void dealFPwdChangeSuccess() {
        boolean res = SignCenter.login(info, 5);
        if (res) {
            dealLoginSuccess();
        }
    }

    /**
     * Opens MainActvtV1, passes this activity to VCare.closeSignExpect, then finishes it.
     */
    private void dealLoginSuccess() {
        startActivity(new Intent(this, MainActvtV1.class));
        VCare.get().closeSignExpect(this);
        finish();
    }

    /**
     * Restarts the countdown the same way initStage does, but obtains the timer from
     * DealUtils.resetTimer instead of constructing a new one.
     */
    private void dealReGetCapSuccess() {
        if (info.getCapTime() == -1) {
            tvCap.setText("...");
            tvCap.setEnabled(false);
        } else {
            capCount = info.getCapTime();
            tvCap.setEnabled(false);
            timer = DealUtils.resetTimer(timer);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (isFinishing() || tvCap == null) {
                            DealUtils.cancelTimer(timer);
                            return;
                        }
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
    }

    @Override
    public void dealEvent(MainEvent event) {
    }

    @Override
    public void adjustBtn() {
        // Re-evaluates the main button's enabled state from etLogin1, using the same pair that
        // bindBtn set up.
        InputHelper.updateButtonState(btnMain, etLogin1);
    }
}
