/*
 * Shows a BaseDialogV1 dialog whose text is the "content" argument, with its first character and
 * its last "·" each drawn as a small pot image. newInstance stores title, content and negative in
 * the arguments. initViews reads them back, sets the button texts with "知道了" as the third, and
 * fills tvMain.
 */
package com.quarizo.vcare.ui.dfrag;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1;
import com.quarizo.vcare.widget.wheel.RUtils;

public class InterruptAlramDialog extends BaseDialogV1 {
    @InjectView(R.id.tv_main)
    TextView tvMain;
//===================================[override]===================================

    @Override
    public void initViews() {
        Bundle args = getArguments();
        setButtonTexts(args.getString("title"), args.getString("negative"), "知道了");
        // content must be non-empty and contain '·': the first span covers index 0 and the second
        // covers the last '·'. lastIndexOf returns -1 when '·' is absent, and setSpan does not
        // accept -1 as a start.
        SpannableString txt = new SpannableString(args.getString("content"));
        Drawable mDrawable = getResources().getDrawable(R.drawable.pot);
        int dimension = RUtils.getDimensionPixel(R.dimen.dialog_pot, getActivity());
        // The drawable becomes a square of the dialog_pot size; an ImageSpan draws a drawable only
        // within its bounds, which default to zero size.
        mDrawable.setBounds(0, 0, dimension, dimension);
        txt.setSpan(new ImageSpan(mDrawable, args.getString("content"), ImageSpan.ALIGN_BOTTOM), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setSpan(new ImageSpan(mDrawable, args.getString("content"), ImageSpan.ALIGN_BOTTOM), args.getString("content").lastIndexOf
                        ("·"),
                args.getString("content").lastIndexOf("·") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMain.setText(txt);

    }

    @Override
    public void onMainEvent(MainEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_search_null;
    }

    public static InterruptAlramDialog newInstance(String title, String content, String negative) {
        Bundle args = new Bundle();
        InterruptAlramDialog dialogFrag = new InterruptAlramDialog();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("negative", negative);
        dialogFrag.setArguments(args);
        return dialogFrag;
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Bus events are handed to the base class's handleEvent.
        handleEvent(event);
    }
}
