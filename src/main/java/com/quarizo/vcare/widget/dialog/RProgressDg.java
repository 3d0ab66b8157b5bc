package com.quarizo.vcare.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.util.DensityUtils;

/** A small progress dialog: a spinner over a label. */
public class RProgressDg extends Dialog {
    public RProgressDg(Context context, String label) {
        super(context, R.style.AlertDialogStyle);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = DensityUtils.dp2px(16);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(context.getResources().getColor(R.color.gray_dark));
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(context.getResources().getColor(R.color.white));
        box.addView(text);
        setContentView(box);
    }
}
