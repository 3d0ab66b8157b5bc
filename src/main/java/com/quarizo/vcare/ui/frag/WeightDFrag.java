/*
 * Shows a bottom-anchored dialog with a number picker for choosing a weight in kilograms, and
 * broadcasts the chosen value on the EventBus. The starting value comes from the "weight"
 * argument, or from saved state after recreation, and onSaveInstanceState writes it back under the
 * same key. initViews configures the picker and posts MainEvent code 4003 with the current value
 * once at setup and again on every change. Listeners therefore learn the initial value without the
 * user scrolling.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseDFragV1;

import de.greenrobot.event.EventBus;

public class WeightDFrag extends BaseDFragV1 {

    /**
     * The default 165 is overwritten in onCreate by the argument. Bundle.getInt returns 0 when the
     * key is absent, so an arguments bundle without "weight" yields 0, not 165.
     */
    private int weight = 165;

    public static WeightDFrag newInstance(int weight) {
        WeightDFrag fragment = new WeightDFrag();
        Bundle args = new Bundle();
        args.putInt("weight", weight);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onEventMainThread(MainEvent event) {

    }

    @Override
    public void onMainEvent(MainEvent event) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.BaseDialogFrag_White);
        layoutInflater = getActivity().getLayoutInflater();
        LogUtils.e(savedInstanceState);

        weight = getArguments().getInt("weight");
        // After recreation the saved value replaces the argument, and if the saved bundle lacks
        // the key the argument value is kept.
        if (savedInstanceState != null) {
            weight = savedInstanceState.getInt("weight", weight);
        }
    }

    @InjectView(R.id.np_main)
    NumberPicker npMain;

    @Override
    public void initViews() {
        // Blocking descendant focus keeps the picker's text field from taking focus, so the soft
        // keyboard stays closed and values change only by scrolling.
        npMain.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npMain.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Example: value 70 is displayed as "70kg", while the picker's value stays the
                // plain int 70.
                return value + "kg";
            }
        });
        // The range is 5 to 400 and is set before setValue, so the stored weight is applied
        // against these bounds.
        npMain.setMinValue(5);
        npMain.setMaxValue(400);
        npMain.setValue(weight);
        // Also makes the first child non-focusable, which relies on the picker having a child at
        // index 0.
        npMain.getChildAt(0).setFocusable(false);
        npMain.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each change, for example scrolling from 70 to 71, stores 71 in weight for saving
                // and posts MainEvent(4003, 71) so subscribers track the live value.
                weight = newVal;
                EventBus.getDefault().post(new MainEvent(4003, newVal));
            }
        });

        // The listener is registered after setValue, so the starting value is posted here
        // explicitly.
        EventBus.getDefault().post(new MainEvent(4003, npMain.getValue()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dfrag_weight;
    }


    private boolean needShow = true;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("needshow", needShow);
        // weight is saved under the same key onCreate reads back, so a recreated dialog reopens on
        // the last picked value.
        bundle.putInt("weight", weight);
        super.onSaveInstanceState(bundle);
        LogUtils.e(bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        LogUtils.e(bundle);
        // getDialog() must be non-null here, which holds while the fragment is shown as a dialog.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        if (needShow)
        {
            needShow = false;
        }
        // Full width and wrapped height, together with bottom gravity, make the picker a sheet
        // spanning the bottom edge of the screen.
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.e(savedInstanceState);
    }

}
