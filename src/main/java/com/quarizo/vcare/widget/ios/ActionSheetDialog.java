package com.quarizo.vcare.widget.ios;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An iOS-style sheet at the bottom of the screen: an optional title, a row per item and a cancel
 * row. Built as a chain: new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show().
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        Red("#FFFD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView title;
    private final List<TextView> items = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(context.getResources().getColor(R.color.white));
        title = row("", R.color.font_light);
        title.setVisibility(View.GONE);
        content.addView(title);
        TextView cancel = row("取消", R.color.blue);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Items are numbered from 1 in the order they are added; a click closes the sheet first. */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        TextView item = row(text, R.color.blue);
        item.setTextColor(Color.parseColor(color.getColor()));
        final int which = items.size() + 1;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        items.add(item);
        content.addView(item, content.getChildCount() - 1);
        return this;
    }

    public ActionSheetDialog show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView row(String text, int colorRes) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(context.getResources().getColor(colorRes));
        tv.setMinHeight(DensityUtils.dp2px(48));
        tv.setBackgroundResource(R.drawable.btn_white_press);
        return tv;
    }
}
