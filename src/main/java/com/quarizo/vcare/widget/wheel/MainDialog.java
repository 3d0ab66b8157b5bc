/*
 * A title-less, bottom-docked dialog that hosts a wheel picker in a container, with cancel,
 * confirm and obtain buttons. setContentView must be given the picker view. It wires wheel
 * callbacks that store the selected text in data, notify the data-changed listener, and disable
 * confirm and obtain while the scroll state is non-zero. Cancel reports to the action listener and
 * dismisses. Confirm reports and posts the parsed date on the EventBus only for a WheelDatePicker,
 * then dismisses in every case. Dismissing empties the container, so the picker has to be set
 * again before the next show.
 */
package com.quarizo.vcare.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainDialog extends Dialog implements View.OnClickListener {
    /**
     * A fixed locale keeps the yyyy-MM-dd parsing independent of the device locale.
     */
    public static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private IWheelPicker picker;
    private View root;
    /**
     * Holds the last text from onWheelSelected. It is null until the wheel first selects
     * something, and confirm and obtain pass it on as is.
     */
    private String data;
    private ViewGroup container;
    private TextView btnNegative, btnPositive;
    private Button btnObtain;
    // 事件标签
    private String tag = "";
    // 对话框事件监听器
    private actionListener mActionListener;
    // 滚轮数据变更监听器
    private dataChangedListener mDataChangedListener;

    public MainDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background leaves the inflated layout to draw the visible frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the container lets a later setContentView add the same picker again.
                // Adding a view that still has a parent throws IllegalStateException.
                container.removeAllViews();
            }
        });

        // The layout is inflated here but installed only by setContentView, so the dialog shows
        // nothing until that is called.
        root = getLayoutInflater().inflate(R.layout.wheel_main_dialog, null);
        container = (ViewGroup) root.findViewById(R.id.main_dialog_container);
        btnObtain = (Button) root.findViewById(R.id.btn_obtain);
        btnObtain.setOnClickListener(this);
        btnNegative = (TextView) ButterKnife.findById(root, R.id.tv_dialog_negative);
        btnPositive = (TextView) ButterKnife.findById(root, R.id.tv_dialog_positive);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static Date parseDate(String dateString) {
        Date date;
        try {
            // Unparseable or null input falls back to the current time instead of failing. Any
            // Throwable is caught, not only ParseException.
            date = sDateFormat.parse(dateString);// 日期
        } catch (Throwable e) {
            LogUtils.e(e);
            date = new Date();// 没有日期则采用今天时间
        }
        return date;
    }

    public actionListener getActionListener() {
        return mActionListener;
    }

    public dataChangedListener getDataChangedListener() {
        return mDataChangedListener;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_obtain:
                android.widget.Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_dialog_negative:
                if (mActionListener != null) {
                    mActionListener.onAction(R.id.tv_dialog_negative, "", this);
                }
                dismiss();
                break;

            case R.id.tv_dialog_positive:
                // 确定按钮的逻辑处理
                if (picker instanceof WheelDatePicker) {// 日期上报
                    if (mActionListener != null) {
                        mActionListener.onAction(R.id.tv_dialog_positive, data, this);
                    }
                    // 发送选中的日期，数据格式为yyyy-MM-dd
                    try {
                        if (data != null) {
                            // Parsed with a new formatter in the default locale. The result is
                            // posted with the tag and a fixed code, so subscribers can tell which
                            // dialog sent it.
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(data);
                            EventBus.getDefault().post(new MainEvent(tag, 39001, date));
                        }
                    } catch (ParseException e) {
                        LogUtils.e(e);
                    }
                }

                dismiss();
                break;

        }
    }

    /**
     * 对话框点击事件设置
     *
     * @param actionListener 监听器方法参数需要 int 用于判断点击的按钮ID String data 获取到的数据值，如果是日期则是YYYY-MM-DD MainDialog dialog
     *                       对当前对话框的引用，使用该引用设置非UI相关功能
     */
    public void setActionListener(actionListener actionListener) {
        this.mActionListener = actionListener;
    }

    @Override
    public void setContentView(View view) {
        // Only IWheelPicker views get the wheel listener. Any other view is still placed in the
        // container but never updates data or the buttons.
        if (view instanceof IWheelPicker) {
            picker = (IWheelPicker) view;
            picker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                @Override
                public void onWheelScrolling(float dy, float velocityY) {
                    super.onWheelScrolling(dy, velocityY);
                }

                @Override
                public void onWheelScrollStateChanged(int state) {
                    // A non-zero state means the wheel is moving. Disabling confirm then keeps a
                    // value from being sent before the wheel settles on its final selection.
                    if (state != 0) {
                        btnObtain.setEnabled(false);
                        btnPositive.setEnabled(false);
                    } else {
                        btnObtain.setEnabled(true);
                        btnPositive.setEnabled(true);
                    }
                }

                @Override
                public void onWheelSelected(int position, String data) {
                    MainDialog.this.data = data;
                    if (mDataChangedListener != null) {
                        mDataChangedListener.onDataChanged(position, data);
                    }
                }
            });
        }

        FrameLayout.LayoutParams params = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Each call adds one more child. Only the dismiss listener clears the container.
        container.addView(view, params);

        // The inflated root, not the passed view, becomes the dialog's content, so the buttons
        // always surround the picker.
        super.setContentView(root);

        // The window's attributes object is set to full width, content height and bottom-centre
        // gravity.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public void setDataChangedListener(dataChangedListener dataChangedListener) {
        this.mDataChangedListener = dataChangedListener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Receives the clicked button's id, the wheel text (empty for cancel) and the dialog itself.
     */
    public interface actionListener {
        /**
         * int id 当前点击的按钮ID
         * String data 当前滚轮的数据
         */
        public void onAction(int id, String data, MainDialog dialog);
    }

    /**
     * Called on every wheel selection with the index and its text, after data has been updated.
     */
    public interface dataChangedListener {
        void onDataChanged(int position, String data);
    }
}
