/*
 * Input dialog with a message line above an edit field whose hint and input type come from the
 * fragment arguments. The two factories fill the same keys and differ only in the input type,
 * which is fixed to numeric or chosen by the caller. initViews reads the arguments back and sets
 * the title and button labels through the base. It then configures the field and asks the window
 * to show the soft keyboard. Bus events go to the base handler.
 */
package com.quarizo.vcare.ui.dfrag;

import android.os.Bundle;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1;

public class NormalInputDialog extends BaseDialogV1 {
    @InjectView(R.id.tv_main)
    TextView tvMain;
    @InjectView(R.id.et_mobile)
    EditText etMobile;

    /**
     * This factory always stores TYPE_CLASS_NUMBER, so this variant gets a number-only keyboard.
     */
    public static NormalInputDialog newInstance(String title, String content, String hint, String negativeTx,
                                                String positiveTx) {
        Bundle args = new Bundle();
        NormalInputDialog fragment = new NormalInputDialog();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("extra", "");
        args.putString("hint", hint);
        args.putString("negative", negativeTx);
        args.putString("positive", positiveTx);
        args.putInt("inputtype", InputType.TYPE_CLASS_NUMBER);
        fragment.setArguments(args);
        return fragment;
    }


    public static NormalInputDialog newInstanceWithInputType(String title, String content, String hint,
                                                             String negativeTx,
                                                             String positiveTx, int inputType) {
        Bundle args = new Bundle();
        NormalInputDialog fragment = new NormalInputDialog();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("extra", "");
        args.putString("hint", hint);
        args.putString("negative", negativeTx);
        args.putString("positive", positiveTx);
        args.putInt("inputtype", inputType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initViews() {
        // 设置内容
        String title = getArguments().getString("title");
        String negative = getArguments().getString("negative");
        String positive = getArguments().getString("positive");
        String content = getArguments().getString("content");
        // Every caller sends from onCancel (the cancel view) and only dismisses from onConfirm,
        // so the cancel view carries the action's text and the ok view the dismiss text.
        setButtonTexts(title, positive, negative);

        // When the title contains the marker text, all four compound drawables of the field are
        // removed, leaving it without icons; any other title keeps those from the layout.
        if (getArguments().getString("title").contains("添加档案名")) {
            etMobile.setCompoundDrawables(null, null, null, null);
        }
        tvMain.setText(content);
        etMobile.setHint(getArguments().getString("hint"));
        // Focus plus SOFT_INPUT_STATE_VISIBLE makes the keyboard appear with the dialog, so typing
        // can start at once.
        etMobile.requestFocus();
        // The TYPE_CLASS_TEXT default applies only if the key is absent, and both factories always
        // put a value.
        etMobile.setInputType(getArguments().getInt("inputtype", InputType.TYPE_CLASS_TEXT));
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        handleEvent(event);
    }

    @Override
    public void onMainEvent(MainEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_normal_input;
    }

}
