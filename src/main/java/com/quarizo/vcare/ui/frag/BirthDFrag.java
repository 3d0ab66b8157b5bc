/*
 * Bottom-anchored dialog that lets the user pick a date and broadcasts it on the default EventBus
 * as a MainEvent with code 4001. onCreate sets the dialog style and reads the starting date from
 * the arguments built by newInstance. initViews fills the injected DatePicker with that date and
 * posts it once, and every later change in the picker replaces the date field and posts again.
 * onActivityCreated then places the dialog window at the bottom at full width, and a touch outside
 * it cancels the dialog.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.frag.base.BaseDFragV1;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class BirthDFrag extends BaseDFragV1 {
    @InjectView(R.id.dp_main) DatePicker dpMain;

    /**
     * Starts as the current moment; onCreate replaces it with the "date" argument, and each picker
     * change replaces it again.
     */
    private Date date = new Date();
    private boolean needShow = true;

    public static BirthDFrag newInstance(Date date) {
        BirthDFrag frag = new BirthDFrag();
        Bundle args = new Bundle();
        // Stored under "date", the key onCreate reads back; a null date leaves the field at the
        // current time.
        args.putSerializable("date", date);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void initViews() {
        Calendar dc = Calendar.getInstance();
        dc.setTime(date);
        dpMain.init(dc.get(Calendar.YEAR),
                dc.get(Calendar.MONTH),
                dc.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        LogUtils.e(year + "-" + monthOfYear + "-" + dayOfMonth);
                        // Starting from now and overwriting only year, month and day keeps the
                        // current time of day. monthOfYear is zero-based like Calendar.MONTH, so
                        // picking 5 March 2021 logs "2021-2-5" and sets month 2.
                        Calendar dc = Calendar.getInstance();
                        dc.setTime(new Date());
                        dc.set(year, monthOfYear, dayOfMonth);
                        BirthDFrag.this.date = dc.getTime();
                        EventBus.getDefault().post(new MainEvent(4001, BirthDFrag.this.date));
                    }
                });
        // Posts the starting date once, so listeners have a value even if the user never changes
        // the picker.
        EventBus.getDefault().post(new MainEvent(4001, date));
        dpMain.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onEventMainThread(MainEvent event) {

    }

    @Override
    public void onMainEvent(MainEvent me) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dfrag_birth;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.e(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        if (needShow) {
            needShow = false;
        }
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.BaseDialogFrag_White);
        layoutInflater = getActivity().getLayoutInflater();
        LogUtils.e(savedInstanceState);
        Bundle bd = getArguments();
        if (bd.getSerializable("date") != null && bd.getSerializable("date") instanceof Date) {
            date = (Date) bd.getSerializable("date");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("needshow", needShow);
        super.onSaveInstanceState(outState);
        LogUtils.e(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.e(savedInstanceState);
    }
}
