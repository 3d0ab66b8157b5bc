/*
 * Runs the phone-and-password login screen: initStage sets up the texts, listeners and prefilled
 * values, and a click on the main button validates the fields and sends the login through
 * SignCenter. The outcome comes back later as a MainEvent in onEventMainThread, which either opens
 * the main screen through dealLoginSuccess or shows the server's message. A download-complete
 * receiver is registered in initStage and unregistered in onDestroy. In test mode a fixed account
 * is filled in, and the main screen opens as soon as the request is sent.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.sp.SpAssist;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.helper.InputHelper;
import com.quarizo.vcare.interf.SignActvt;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.SignCenter;
import com.quarizo.vcare.sign.RegisterInfo;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.umeng.UmengUtils;
import com.quarizo.vcare.util.DownLoadUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.SoftUtils;
import com.quarizo.vcare.util.ValiUtils;
import com.quarizo.vcare.widget.wrap.MLFButton;

public class LoginActvt extends BaseActivityV1 implements InputHelper.BindInput, SignActvt {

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
     * Holds the mobile and password of the most recent login attempt; it is replaced on every
     * attempt that passes validation.
     */
    private RegisterInfo registerInfo;
    /**
     * Passes each download-complete broadcast to DownLoadUtils; registered by watchDownload.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownLoadUtils.onDownloadComplete(intent);
        }
    };

    /**
     * Shared by the success event and the test-mode shortcut: it starts the main screen, hides the
     * keyboard and finishes this screen so back navigation does not return to the login.
     */
    private void dealLoginSuccess() {
        startActivity(new Intent(this, MainActvtV1.class));
        SoftUtils.hideSoftInput(this);
        finish();
    }

    private void watchDownload() {
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void initStage() {
        // Defaults to false when the extra is absent; only a true value makes closeAllExpect run
        // with this activity as its argument.
        boolean killAll = getIntent().getBooleanExtra("killall", false);
        watchDownload();
        if (killAll) {
            VCare.get().closeAllExpect(this);
        }
        VCare.get().need = true;
        UmengUtils.checkForUpdate(this);
        // Ties btnMain's enabled state to the two input fields through InputHelper; the button
        // starts disabled below, before any text is entered.
        bindBtn();
        tvTip.setVisibility(View.GONE);
        tvCap.setVisibility(View.GONE);
        etLogin0.setHint("手机号码");
        etLogin1.setHint("密码");
        btnMain.setText("登录");
        btnMain.setEnabled(false);
        tvOption0.setText("立即注册");
        tvOption0.setVisibility(View.VISIBLE);
        tvOption1.setText("忘记密码");
        tvOption1.setVisibility(View.VISIBLE);

        etLogin0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etLogin1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etLogin0.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE);
        etLogin1.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE);
        // Both fields treat the keyboard's done key as a tap on the login button, so the same
        // validation runs.
        etLogin0.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnMain.performClick();
                }
                // Returns true for every action, so the event counts as handled even when it is
                // not the done action.
                return true;
            }
        });
        etLogin1.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnMain.performClick();
                }
                return true;
            }
        });
        // Fills the mobile field with the stored number; test mode then overwrites both fields.
        etLogin0.setText(SpAssist.getAssistInfo().getMobile());
        SoftUtils.showSoftInput(etLogin0, etLogin0.getContext());
        // Test mode: prefill a test account
        if (Settings.isTestMode) {
            etLogin0.setText("13000000000");
            etLogin1.setText("000000");
            etLogin1.requestFocus();
            SoftUtils.showSoftInput(etLogin1, etLogin1.getContext());
        }

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeat taps while the input is checked; every
                // validation failure branch below turns it back on.
                v.setEnabled(false);
                String mobile = FormUtils.getTrimmedText(etLogin0);
                String pwd = FormUtils.getTrimmedText(etLogin1);

                // Checks run in a fixed order (mobile empty, mobile format, password empty,
                // password format), and only the first failure is shown, with focus moved to that
                // field.
                if (TextUtils.isEmpty(mobile)) {
                    etLogin0.setError(getString(R.string.login_mobile_null));
                    etLogin0.requestFocus();
                    v.setEnabled(true);
                } else if (ValiUtils.isNotPhone(mobile)) {
                    etLogin0.setError(getString(R.string.login_mobile_unformat));
                    etLogin0.requestFocus();
                    v.setEnabled(true);
                } else if (TextUtils.isEmpty(pwd)) {
                    etLogin1.setError(getString(R.string.login_pwd_null));
                    etLogin1.requestFocus();
                    v.setEnabled(true);
                } else if (ValiUtils.isNotPassword(pwd)) {
                    etLogin1.setError(getString(R.string.login_pwd_unformat));
                    etLogin1.requestFocus();
                    v.setEnabled(true);
                } else {
                    // The progress indicator stays up until a result event arrives in
                    // onEventMainThread, unless test mode hides it at once.
                    showPro(true);
                    registerInfo = new RegisterInfo();
                    registerInfo.setMobile(mobile);
                    registerInfo.setPwd(pwd);
                    // The call returns before the login result; the result arrives later as a
                    // MainEvent.
                    SignCenter.login(registerInfo, 1);
                    // Test mode enters the main page without waiting for the server
                    if (Settings.isTestMode) {
                        showPro(false);
                        dealLoginSuccess();
                    }
                    // The button is enabled again as soon as the request is sent, not when the
                    // result arrives.
                    v.setEnabled(true);
                }
            }
        }, btnMain);

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActvt.this, Register0Actvt.class));
            }
        }, tvOption0);

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActvt.this, ForgetPwd0Actvt.class));
            }
        }, tvOption1);

        // Tapping the page background hides the keyboard.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftUtils.hideSoftInput(LoginActvt.this);
            }
        }, rlPage);
    }

    @Override
    protected void initTb() {
        setToolbar(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in watchDownload; without it the receiver would
        // outlive the activity.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void adjustBtn() {
        // Recomputes btnMain's state from the current contents of both fields.
        InputHelper.updateButtonState(btnMain, etLogin0, etLogin1);
    }

    @Override
    public void bindBtn() {
        InputHelper.bindButtonState(btnMain, etLogin0, etLogin1);
    }

    @Override
    public void dealEvent(MainEvent e) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_login;
    }

    @Override
    public void onEventMainThread(MainEvent e) {
        // Events that are null or that arrive while the screen is finishing are ignored, so no
        // main screen is launched from a closing login.
        if (null == e || isFinishing()) {
            return;
        }
        switch (e.getCode()) {
            // login result
            case 31001:
                // The progress indicator is hidden for both success and failure before the outcome
                // is handled.
                showPro(false);
                if (e.isSuccess()) {
                    dealLoginSuccess();
                } else {
                    // On failure the screen stays open and shows the event's message, so the user
                    // can retry.
                    SMsg.showToast(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

}
