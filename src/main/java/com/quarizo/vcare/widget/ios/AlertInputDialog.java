/*
 * Wraps an Android Dialog that shows one of four bodies, chosen through mode: a phone-number
 * input, a plain text alert, a duration picker made of radio buttons, or a view supplied by the
 * caller. Calls must follow an order. build() inflates the layout and creates the dialog, the set
 * methods then write straight into those views and flags, and show() runs updateViews to turn the
 * flags into visibility, default labels and button backgrounds before displaying. The chosen
 * duration is kept in durationMillis, which a radio group listener updates while the dialog is
 * open.
 */
package com.quarizo.vcare.widget.ios;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.NumUtils;
import com.quarizo.vcare.util.SoftUtils;

/**
 * dialog封装 set方法调用成功必须在show()之前
 */
public class AlertInputDialog {
    /**
     * Null until build() runs, and setCancelable and setCanceledOnTouchOutside use it without a
     * check.
     */
    public Dialog dialog;

    @InjectView(R.id.ll_container)
    LinearLayout llContainer;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.tv_tip)
    TextView tvTip;
    @InjectView(R.id.rg_alert)
    RadioGroup rgAlert;
    @InjectView(R.id.tv_alert)
    TextView tvAlert;


    private Context context;
    private Display display;
    private LinearLayout backgroundLayout;
    private TextView titleView;
    private TextView messageView;
    private ImageView lineView;
    public Button positiveButton, negativeButton;
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;
    private String hint = "";

    private View customView;
    private boolean tipVisible = true;
    private boolean radioMode = false;
    /**
     * Selected duration in milliseconds. The default 5 * 60 * 1000 is 300000, the value a radio
     * button tagged 5 maps to.
     */
    public long durationMillis = 5 * 60 * 1000;
    private String alertText="";
    public static final int MODE_NONE = 0;
    public static final int MODE_DURATION = 1;
    public static final int MODE_TEXT = 2;
    public static final int MODE_CUSTOM_VIEW = 3;
    /**
     * Selects which body updateViews and show prepare. MODE_NONE is the phone input, and show()
     * raises the keyboard only in that mode.
     */
    public int mode = MODE_NONE;

    /**
     * Null-safe check that the instance exists, is in text alert mode and has a dialog that is
     * currently showing.
     */
    public static boolean isTextAlertShowing(AlertInputDialog alertInputDialog) {

        return alertInputDialog != null && alertInputDialog.mode == AlertInputDialog.MODE_TEXT && alertInputDialog.dialog != null && alertInputDialog.dialog.isShowing();
    }

    public AlertInputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display is kept so build() can size the dialog to a fraction of its width.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 更新view
     */
    private void updateViews() {
        // A custom view replaces whatever the container held, and the title, tip and message flags
        // are then skipped.
        if (mode == MODE_CUSTOM_VIEW) {
            llContainer.removeAllViews();
            llContainer.addView(customView);
        } else {
            //没有title和message时添加title
            if (!hasTitle && !hasMessage && mode != MODE_TEXT && mode != MODE_DURATION) {
                // This runs only in MODE_NONE with neither a title nor a message set, so the input
                // dialog still gets a fallback heading.
                titleView.setText("通知");
                titleView.setVisibility(View.VISIBLE);
            }
            // hasTitle is checked in every mode, so calling setTitle after setAlertText or
            // setDuration makes the title visible again at show time.
            if (hasTitle) {
                titleView.setVisibility(View.VISIBLE);
            }


            if (tipVisible) {
                tvTip.setVisibility(View.VISIBLE);
            } else {
                tvTip.setVisibility(View.GONE);
            }
            if (hasMessage) {
                messageView.setVisibility(View.VISIBLE);
            }
        }
        // With no buttons configured, the positive button is shown alone with a default label and
        // a handler that only dismisses.
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("\u0237\ufffd\ufffd");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton
                    .setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // With both buttons, each one gets a side-specific background and the divider between them
        // is shown.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton
                    .setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton
                    .setBackgroundResource(R.drawable.alertdialog_left_selector);
            lineView.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton
                    .setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton
                    .setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        // Re-checks the radio button whose tag, read as minutes, matches durationMillis. With
        // fewer than four children, getChildAt returns null, the tag call throws and the catch
        // ends the loop.
        for (int i = 0; i < 4; i++) {
            try {
                RadioButton button = (RadioButton) rgAlert.getChildAt(i);

                if (durationMillis == NumUtils.parseLongSafe(String.valueOf(button.getTag())) * 60 * 1000L) {
                    button.setChecked(true);
                }
            } catch (Throwable e) {
                LogUtils.e(e);
                break;
            }
        }
    }

    /**
     * Must run before any setter. It inflates dg_alert, injects the annotated fields and hides the
     * title, message, both buttons and the divider, so that updateViews reveals only what was
     * configured.
     */
    public AlertInputDialog build() {
        // 加载布局文件
        View view = (LayoutInflater.from(context).inflate(
                R.layout.dg_alert, null));
        ButterKnife.inject(this, view);
        // 获取自定义Dialog布局中的控件
        backgroundLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);

        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);

        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        lineView = (ImageView) view.findViewById(R.id.img_line);
        lineView.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The background is sized to 85 percent of the display width with a wrapping height. For
        // example, a width of 1080 px gives 918 px.
        dialog.setContentView(view);
        // 调整dialog背景大小
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Switches to duration mode. It hides the title and input, shows the radio group and checks
     * the button whose tag times 60000 equals the requested milliseconds; for example, 600000
     * matches tag 10.
     */
    public AlertInputDialog setDuration(long durationMillis) {
        radioMode = true;
        mode = MODE_DURATION;
        titleView.setVisibility(View.GONE);
        etPhone.setVisibility(View.GONE);
        rgAlert.setVisibility(View.VISIBLE);
        int childrenCount = rgAlert.getChildCount();
        boolean matched = false;
        this.durationMillis = durationMillis;
        for (int i = 0; i < childrenCount; i++) {
            try {
                RadioButton child = (RadioButton) rgAlert.getChildAt(i);
                if (durationMillis == NumUtils.parseLongSafe(String.valueOf(child.getTag())) * 60L * 1000L) {
                    child.setChecked(true);
                    matched = true;
                }
            } catch (Throwable e) {
                LogUtils.e(e);
                break;
            }
        }
        // With no match, the first button is checked and durationMillis is taken from its tag, so
        // the stored value follows a visible choice.
        if (!matched) {
            RadioButton first = (RadioButton) rgAlert.getChildAt(0);
            first.setChecked(true);
            this.durationMillis = NumUtils.parseLongSafe(String.valueOf(first.getTag())) * 60L * 1000L;
        }
        // The listener is attached after the initial checks, so those checks do not trigger it.
        // Later selections overwrite durationMillis with tag * 60000.
        rgAlert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedRadioButton = ButterKnife.findById(group, checkedId);
                if (selectedRadioButton != null) {
                    long tag = NumUtils.parseLongSafe(String.valueOf(selectedRadioButton.getTag()));
                    AlertInputDialog.this.durationMillis = tag * 60 * 1000L;
                }
            }
        });

        return this;
    }

    /**
     * Only stores the view. updateViews places it into the container when show() runs.
     */
    public AlertInputDialog setCustomView(View customView) {
        this.customView = customView;
        this.mode = MODE_CUSTOM_VIEW;
        return this;
    }

    public AlertInputDialog setTitle(String title){
        hasTitle = true;
        // An empty title is replaced by a fixed default text.
        if ("".equals(title)) {
            titleView.setText("\ufffd\ufffd\ufffd\ufffd");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * listener must be non-null because the wrapper calls it without a check. Unlike the negative
     * button, this wrapper does not dismiss the dialog.
     */
    public AlertInputDialog setPositiveButton(String text,
                                              final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Only records the flag. updateViews applies it at show time, and it has no effect in custom
     * view mode.
     */
    public AlertInputDialog setTipVisible(boolean visible) {
        tipVisible = visible;


        return this;

    }

    /**
     * Replaces only the group reference. updateViews and getRgAlert then use the new group, while
     * a listener set by setDuration stays on the earlier one.
     */
    public void setRgAlert(RadioGroup rgAlert) {
        this.rgAlert = rgAlert;
    }

    /**
     * hasMessage makes updateViews reveal the message view. An empty string gets a fixed default
     * text.
     */
    public AlertInputDialog setMessage(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText("\ufffd\ufffd\ufffd\ufffd");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public AlertInputDialog setNegativeButton(String text,
                                              final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("\u0221\ufffd\ufffd");
        } else {
            negativeButton.setText(text);
        }
        // Calls the listener before dismissing, so the listener runs while the dialog is still
        // showing.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertInputDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Hides the keyboard first and logs any failure there, so the dialog is still dismissed.
     */
    public void dismiss() {
        try {
            SoftUtils.hideSoftInput(etPhone, context);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        DealUtils.dismissDialog(dialog);
    }

    /**
     * text is written into the input only when Settings.isTestMode is set. Both listeners are set
     * again on each call and replace any set earlier.
     */
    public AlertInputDialog show(final String text) {
        updateViews();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is raised only for an Activity context in phone input mode. Focus,
                // the cursor move and the keyboard are posted to the UI thread, and any failure is
                // ignored.
                if (context instanceof Activity&&mode==MODE_NONE) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e("try to open");
                            try {
                                if(Settings.isTestMode) {
                                    etPhone.setText(text);
                                }
                                etPhone.requestFocus();
                                SoftUtils.moveCursorToEnd(etPhone);
                                SoftUtils.showSoftInput(etPhone, context);
                            } catch (Throwable e) {

                            }
                        }
                    });
                }
            }
        });
        // Hides the keyboard on every dismissal, including cancels, and not only on dismissal
        // through dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    SoftUtils.hideSoftInput(etPhone, context);
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        });
        dialog.show();

        return this;
    }

    public AlertInputDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        return this;
    }

    public String getHint() {
        return hint;
    }

    public EditText getEtPhone() {
        return etPhone;
    }

    /**
     * Stores the hint and applies it to the input at once, so build() must have run first.
     */
    public AlertInputDialog setHint(String hint) {
        this.hint=hint;
        etPhone.setHint(this.hint);
        return this;
    }

    public TextView getTvTip() {
        return tvTip;
    }

    /**
     * Switches to text alert mode. It clears hasMessage, hides the title and input and shows the
     * alert text, which isTextAlertShowing then detects once the dialog is shown.
     */
    public AlertInputDialog setAlertText(String text){
        this.hasMessage=false;
        titleView.setVisibility(View.GONE);
        etPhone.setVisibility(View.GONE);
        tvAlert.setVisibility(View.VISIBLE);
        this.alertText=text;
        tvAlert.setText(alertText);
        this.mode=MODE_TEXT;
        return this;
    }

    public RadioGroup getRgAlert() {
        return rgAlert;
    }
}
