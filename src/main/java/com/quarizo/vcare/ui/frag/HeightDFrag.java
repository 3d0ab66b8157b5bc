/*
 * Shows a bottom-anchored, full-width dialog with a NumberPicker for a height in centimetres, from
 * 5 to 400. The starting height comes from the newInstance argument, or from saved state after
 * recreation, and initViews puts it into the picker. Each picker change stores the value and posts
 * a MainEvent with code 4002 carrying it on the default EventBus, and initViews also posts one
 * such event with the starting value.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseDFragV1;

import de.greenrobot.event.EventBus;

public class HeightDFrag extends BaseDFragV1 {

    /**
     * Written to saved state under needshow, but onCreate does not read it back; onActivityCreated
     * sets it false.
     */
    private boolean needShow = true;

    @InjectView(R.id.np_main)
    NumberPicker npMain;

    /**
     * 165 is replaced in onCreate by the argument and then by any saved value.
     */
    private int height = 165;

    public static HeightDFrag newInstance(int height) {
        HeightDFrag hd = new HeightDFrag();
        Bundle args = new Bundle();
        args.putInt("height", height);
        hd.setArguments(args);
        return hd;
    }

    @Override
    public void onEventMainThread(MainEvent evt) {

    }

    @Override
    public void onMainEvent(MainEvent evt) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dfrag_height;
    }

    @Override
    public void initViews() {
        npMain.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//设置它的值不可编辑

        npMain.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Display only, e.g. 170 shows as 170cm.
                return value + "cm";
            }
        });
        npMain.setMinValue(5);
        npMain.setMaxValue(400);
        npMain.setValue(height);

        npMain.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                height = newVal;
                EventBus.getDefault().post(new MainEvent(4002, newVal));
            }
        });
        // Posts the starting value once, because the listener is attached after setValue and so
        // does not report it.
        EventBus.getDefault().post(new MainEvent(4002, npMain.getValue()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.BaseDialogFrag_White);
        layoutInflater = getActivity().getLayoutInflater();
        LogUtils.e(savedInstanceState);
        // Needs a non-null arguments bundle, so the dialog must be made through newInstance; a
        // missing key gives 0.
        height = getArguments().getInt("height");
        if (savedInstanceState != null) {
            // A saved height overrides the argument, so a picked value survives recreation.
            height = savedInstanceState.getInt("height", height);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.e(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.e(savedInstanceState);
        // 设置宽度为屏宽、靠近屏幕底部。
        final Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);

        if (needShow) {
            needShow = false;
        }

        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the keys go into the same bundle that super saves.
        outState.putBoolean("needshow", needShow);
        outState.putInt("height", height);
        super.onSaveInstanceState(outState);
        LogUtils.e(outState);
    }
}
