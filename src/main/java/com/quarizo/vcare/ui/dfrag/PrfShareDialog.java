/*
 * Share dialog with a fixed title and button labels, a message line and an edit field. The only
 * argument, stored by newInstance under "title", is shown as the message rather than as the dialog
 * title. initViews focuses the field and requests the soft keyboard, and bus events go to the base
 * handler.
 */
package com.quarizo.vcare.ui.dfrag;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1;

public class PrfShareDialog extends BaseDialogV1 {
    @InjectView(R.id.tv_main)
    TextView tvMain;
    @InjectView(R.id.et_mobile)
    EditText etMobile;

    public static PrfShareDialog newInstance(String title) {
        Bundle args = new Bundle();
        PrfShareDialog fragment = new PrfShareDialog();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // 设置内容
        setButtonTexts("共享档案", "取消", "发送");
        tvMain.setText(getArguments().getString("title"));
        // Focus comes first so the visible-keyboard mode targets the edit field when the window
        // appears.
        etMobile.requestFocus();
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
        return R.layout.dialog_prf_share;
    }
}
