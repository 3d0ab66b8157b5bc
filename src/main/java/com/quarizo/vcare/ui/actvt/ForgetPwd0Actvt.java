/*
 * Screen for resetting a forgotten password. The user enters a phone number and a new password,
 * and the main button validates both and requests a captcha through SignCenter. The collected
 * RegisterInfo is then passed on to ForgetPwd1Actvt. initStage adapts the shared login layout by
 * hiding unused views and relabelling the rest, and it routes the keyboard Done action of both
 * fields to the main button. Captcha results may also arrive as MainEvent code 31005 in
 * onEventMainThread, which can open the next screen too.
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

public class ForgetPwd0Actvt extends BaseActivityV1 implements
		InputHelper.BindInput, SignActvt {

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
	 * Shared state: the click handler fills in mobile and password, both paths set the captcha
	 * time, and it is sent as the register_info extra.
	 */
	RegisterInfo info = new RegisterInfo();

	@Override
	public int getLayoutId() {
		// Reuses the login layout, so initStage must hide or relabel the views this screen does
		// not need.
		return R.layout.actvt_login;
	}

	@Override
	protected void initTb() {
		setToolbar(0);
	}

	@Override
	protected void initStage() {
		bindBtn();

		// The tip and captcha views of the login layout have no role on this screen.
		tvTip.setVisibility(View.GONE);
		tvCap.setVisibility(View.GONE);
		etLogin0.setHint("手机号码");
		etLogin1.setHint("设置密码");

		btnMain.setText("重置密码");
		btnMain.setEnabled(false);

		tvOption0.setText("返回登录");
		tvOption0.setVisibility(View.VISIBLE);
		// The second option is emptied and hidden, leaving only the link back to login.
		tvOption1.setText("");
		tvOption1.setVisibility(View.GONE);

		etLogin0.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etLogin1.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etLogin0.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE);
		etLogin1.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE);

		// Returning true consumes every editor action, not only Done, so the keyboard's default
		// handling never runs for this field.
		etLogin0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnMain.performClick();
				}
				return true;
			}
		});
		etLogin1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnMain.performClick();
				}
				return true;
			}
		});
		// Checks run in order: mobile empty, mobile format, password empty, password format. The
		// first failure marks that field, focuses it and re-enables the button, so one error shows
		// per click.
		BindHelper.bindClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled to block repeated taps while handling. Every branch re-enables it
				// before returning.
				v.setEnabled(false);
				String mobile = FormUtils.getTrimmedText((TextView) etLogin0);
				String pwd = FormUtils.getTrimmedText((TextView) etLogin1);
				if (TextUtils.isEmpty(mobile)) {
					etLogin0.setError(getString(R.string.fpwd_mobile_null));
					etLogin0.requestFocus();
					v.setEnabled(true);
				} else if (ValiUtils.isNotPhone(mobile)) {
					etLogin0.setError(getString(R.string.fpwd_mobile_unformat));
					etLogin0.requestFocus();
					v.setEnabled(true);
				} else if (TextUtils.isEmpty(pwd)) {
					etLogin1.setError(getString(R.string.fpwd_pwd_null));
					etLogin1.requestFocus();
					v.setEnabled(true);
				} else if (ValiUtils.isNotPassword(pwd)) {
					etLogin1.setError(getString(R.string.fpwd_pwd_unformat));
					etLogin1.requestFocus();
					v.setEnabled(true);
				} else {
					info.setMobile(mobile);
					info.setPwd(pwd);
					showPro(true);
					// When the call returns true, the progress is hidden and the screen moves on
					// at once with a captcha time of 12. Otherwise the progress stays up until
					// onEventMainThread handles a 31005 event.
					if (SignCenter.sendForgetPwCaptchaWithType(mobile, 4)) {
						showPro(false);
						info.setCapTime(12);
						// dealGetCapSuccess never reads its argument, so the time must already be
						// stored in info.
						dealGetCapSuccess(-1);
					}
					v.setEnabled(true);
				}
			}
		}, btnMain);

		BindHelper.bindClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				finish();
			}
		}, tvOption0);
		BindHelper.bindClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoftUtils.hideSoftInput(ForgetPwd0Actvt.this);
			}
		}, rlPage);
	}

	/**
	 * Opens the next step with info as the register_info extra and hides the keyboard.
	 */
	private void dealGetCapSuccess(int capTime) {
		startActivity(new Intent(this, ForgetPwd1Actvt.class).putExtra(
				"register_info", info));
		SoftUtils.hideSoftInput(this);
	}

	@Override
	public void onEventMainThread(MainEvent e) {
		// Skipping events while finishing stops a late result from opening the next screen after
		// the user has left.
		if (e == null || isFinishing())
			return;
		switch (e.getCode()) {
		case 31005: {
			showPro(false);
			// An interval result is treated like success after a toast, so the user still reaches
			// the next step.
			if (e.isSuccess() || e.isInterval()) {
				if (e.isInterval()) {
					SMsg.showToast("获取验证码过于频繁");
				}
				// The message carries the captcha time, and a parsed 0 is stored as -1. For
				// example, "60" is kept as 60 and "0" becomes -1.
				int capTime = NumUtils.parseIntSafe(e.getMessage());
				if (capTime == 0)
					capTime = -1;
				this.info.setCapTime(capTime);
				dealGetCapSuccess(capTime);
			} else {
				// On failure the message text is shown unchanged and the user stays on this
				// screen.
				SMsg.showToast(e.getMessage());
			}
			break;
		}
		}
	}

	@Override
	public void dealEvent(MainEvent e) {

	}

	@Override
	public void bindBtn() {
		// Registers both fields with InputHelper against btnMain. It is called at the start of
		// initStage.
		InputHelper.bindButtonState(btnMain, etLogin0, etLogin1);
	}

	@Override
	public void adjustBtn() {
		InputHelper.updateButtonState(btnMain, etLogin0,
				etLogin1);
	}
}
