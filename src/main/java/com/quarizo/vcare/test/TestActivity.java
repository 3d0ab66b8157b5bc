/*
 * Test activity that loads the native library "Hello" when the class loads. It calls
 * DataProvider's Java wavelet and beat routines on synthetic arrays and logs the results. The
 * static show helpers split long text for logcat or log a matrix one value at a time.
 */
package com.quarizo.vcare.test;

import android.util.Log;
import android.widget.TextView;

import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivityV1 {
    static {
        // A failed load is only printed, so the activity still runs; native DataProvider methods
        // would then throw when called.
        try {
            System.loadLibrary("Hello");
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @InjectView(R.id.tv_main)
    TextView tvMain;

    /**
     * Output keeps a trailing comma, e.g. {1.0, 2.0} gives "{1.0,2.0,}".
     */
    public static String getString(double[] arr) {
        StringBuilder sb = new StringBuilder("{");
        for (double d : arr) {
            sb.append(d).append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    public static void show(String str) {
        str = str.trim();
        int len = str.length();
        // Logcat cuts long entries, so text goes out in 4000-character pieces, e.g. 9000
        // characters as 4000, 4000 and 1000.
        int max = 4 * 1000;
        int left = 0;
        while (left < len) {
            String toShow;
            if (str.length() <= left + max)
                toShow = str.substring(left);
            else toShow = str.substring(left, left + max);
            left += max;
            Log.e("qidizi_debug", toShow.trim());
        }
    }

    public static void show(double[][] matrix) {
        for (double[] mma : matrix) {
            for (double md : mma) {
                LogUtils.e(md);
            }
        }

    }

    @Override
    public void dealEvent(MainEvent event) {

    }

    protected void initStageA() {
        StringBuilder sb = new StringBuilder();
        // Builds 100 × 10000 appends of a 10-character string, 10,000,000 characters in all,
        // logging each outer step.
        for (int i = 0; i < 100; i++) {
            for (int j = 0; j < 1 * 10000; j++) {
                sb.append("byte101010");
            }
            LogUtils.e(i);
        }
        String tt = sb.toString();
    }

    @Override
    protected void initStage() {
        try {
            String result = DataProvider.getInstance().getStringFromNative();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            double[] original = new double[1024];
            double[] original_a = new double[1024];
            double[] onset_time_array = new double[1024];
            double[][] matlab_mat = new double[100][3];
            double[] matlab_vector = new double[]{0.1f, 0.1f, 0.1f};
            for (int q = 0; q < 1024; q++) {
                onset_time_array[q] = q;
                // Every eighth sample is 1.3 and the rest are 0.3.
                original[q] = (q % 8 == 0 ? 1d : 0) + 0.3;
            }
            String result = DataProvider.getInstance().getStringFromNative();
            // Only the first 11 samples are used: n = 11, half = 5, and 11 values come back.
            double[] processed = DataProvider.getInstance().dwavelettv1(original, 11);
            // Mode 1 looks for values below 0.5 in the ramp 0..1023. Only index 0 qualifies, so
            // the result is {1, 0, 0, 0}. The singleton now holds blockEnd = 1024 for the next
            // call.
            double[] result_arr = DataProvider.getInstance().getbeatv1(onset_time_array, 0.5, 1, 1.0f, 0);
            List oo = new ArrayList();
            oo.add(result);
            oo.add(processed);
            oo.add(result_arr);
            LogUtils.e(oo);
            // original_a and matlab_mat are never filled, so these logs show zeros.
            LogUtils.e(original_a);
            LogUtils.e(matlab_mat);
            LogUtils.e("dealed:\n");
            show(getString(original_a));
            LogUtils.e("result:\n");
            show(matlab_mat);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    protected void initTb() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_tst1;
    }

    @Override
    public void onEventMainThread(MainEvent event) {

    }
}
