/*
 * Fixed notice shown when no device is found. The title, a single button label and a two-item list
 * are all hard-coded, so newInstance passes an empty argument bundle. initViews draws each '·' in
 * the list as an image, the same way as NormalDialog, and bus events go to the base handler.
 */
package com.quarizo.vcare.ui.dfrag;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1;
import com.quarizo.vcare.widget.VerticalImageSpan;
import com.quarizo.vcare.widget.wheel.RUtils;

public class SearchNullDialog extends BaseDialogV1 {
    @InjectView(R.id.tv_main)
    TextView tvMain;

    public static SearchNullDialog newInstance() {
        Bundle args = new Bundle();
        SearchNullDialog fragment = new SearchNullDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // 设置内容
        setButtonTexts("未搜索到设备", "", "知道了");
        String content = "· 请检查设备开关、手机蓝牙是否打开\n· 手机和设备距离是否过远";
        SpannableString spannableString = new SpannableString(content);
        // 设置图片
        Drawable d = getResources().getDrawable(R.drawable.pot);
        int dimenPixel = RUtils.getDimensionPixel(R.dimen.dialog_pot, getActivity());
        d.setBounds(0, 0, dimenPixel, dimenPixel);
        int start = 0;
        // The text holds two dots, one at index 0 and one right after the newline. The loop
        // therefore runs twice, leaving one image span at the start of each line. After that,
        // start sits just past the second dot and the next indexOf returns -1.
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
        return R.layout.dialog_search_null;
    }

}
