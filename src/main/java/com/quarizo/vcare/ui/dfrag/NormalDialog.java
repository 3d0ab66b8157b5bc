/*
 * Shows a confirm-style dialog whose message can carry bullet images. newInstance stores the
 * title, message, extra line and two button labels in the fragment arguments. initViews reads them
 * back and hands the title and labels to the base. It then hides or fills the extra line and draws
 * every '·' in the message as an image span. Bus events go straight to the base handler.
 */
package com.quarizo.vcare.ui.dfrag;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1;
import com.quarizo.vcare.widget.VerticalImageSpan;
import com.quarizo.vcare.widget.wheel.RUtils;

public class NormalDialog extends BaseDialogV1 {
    @InjectView(R.id.tv_main)
    TextView tvMain;
    @InjectView(R.id.tv_extra)
    TextView tvExtra;

    /**
     * The values live in the arguments rather than in fields, so they are still there when the
     * system recreates the fragment.
     */
    public static NormalDialog newInstance(String title, String content, String extra, String negativeTx,
                                           String positiveTx) {
        Bundle args = new Bundle();
        NormalDialog fragment = new NormalDialog();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("extra", extra);
        args.putString("negative", negativeTx);
        args.putString("positive", positiveTx);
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
        String extra = getArguments().getString("extra");
        setButtonTexts(title, negative, positive);
        // An empty or null extra hides the view with GONE so it takes no space; otherwise the text
        // is shown.
        if (TextUtils.isEmpty(extra)) {
            tvExtra.setVisibility(View.GONE);
        } else {
            tvExtra.setText(extra);
        }
        SpannableString spannableString = new SpannableString(content);
        // 设置图片
        Drawable d = getResources().getDrawable(R.drawable.pot);
        int dimenPixel = RUtils.getDimensionPixel(R.dimen.dialog_pot, getActivity());
        // One drawable, sized to a square of the dialog_pot dimension, is shared by every span
        // created below.
        d.setBounds(0, 0, dimenPixel, dimenPixel);
        int start = 0;
        // Each pass finds the next dot from start, spans exactly that one char, and moves start
        // just past it. For "·a·b" the spans cover [0,1) and [2,3), and start goes 0, 1, 3. At
        // that point indexOf returns -1 and the loop ends.
        while (content.indexOf("·", start) >= 0) {
            // 用imageSpan替换·
            LogUtils.e(content.indexOf("·", start));
            spannableString.setSpan(new VerticalImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM),
                    content.indexOf("·", start),
                    content.indexOf("·", start) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = content.indexOf("·", start) + 1;
        }
        tvMain.setText(spannableString);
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
        return R.layout.dialog_normal;
    }
}
