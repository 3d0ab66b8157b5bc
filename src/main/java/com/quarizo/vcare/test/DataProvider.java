package com.quarizo.vcare.test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataProvider implements Serializable {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class DataProviderHolder {
        static final DataProvider INSTANCE = new DataProvider();
    }

    private DataProvider() {
    }

    /**
     * 提供获取 DataProvider 类实例的唯一方法
     *
     * @return 返回该类的唯一实例。
     */
    public static DataProvider getInstance() {
        return DataProviderHolder.INSTANCE;
    }

    /**
     * The two remaining native calls throw UnsatisfiedLinkError unless the library is loaded;
     * nothing calls them. dwavelettv1, getbeatv1 and getStringFromNative are Java.
     */
    public native int dwavelett(double[] original, double[] processed);

    /**
     * Wavelet denoising of the first original_len samples: one level of the Haar transform whose
     * detail coefficients are soft-thresholded at the universal threshold (noise estimated from
     * their median), then the inverse transform. The result has original_len values.
     */
    public double[] dwavelettv1(double[] original, int original_len) {
        int n = Math.min(original_len, original.length);
        double[] out = Arrays.copyOf(original, n);
        int half = n / 2;
        if (half < 2) {
            return out;
        }
        double root2 = Math.sqrt(2);
        double[] approx = new double[half];
        double[] detail = new double[half];
        double[] magnitude = new double[half];
        for (int k = 0; k < half; k++) {
            approx[k] = (out[2 * k] + out[2 * k + 1]) / root2;
            detail[k] = (out[2 * k] - out[2 * k + 1]) / root2;
            magnitude[k] = Math.abs(detail[k]);
        }
        Arrays.sort(magnitude);
        double threshold = magnitude[half / 2] / 0.6745 * Math.sqrt(2 * Math.log(n));
        for (int k = 0; k < half; k++) {
            double kept = Math.max(Math.abs(detail[k]) - threshold, 0);
            detail[k] = Math.signum(detail[k]) * kept;
            out[2 * k] = (approx[k] + detail[k]) / root2;
            out[2 * k + 1] = (approx[k] - detail[k]) / root2;
        }
        return out;
    }

    public native int getbeat(double[] onset_time_array, double[] z_value_array, double[][] matlab_mat,
                              double[] matlab_vector, int beat_len);


    /** Where the last block given to getbeatv1 ended, as a time. */
    private double blockEnd = -1;
    /** Time of the last beat's peak, while the blocks run on contiguously. */
    private double lastPeak;
    /** A run that reached the last block's last sample: peak time, peak value, onset time. */
    private double[] openRun;

    /**
     * Beat finder on a filtered block. A beat is a run of samples beyond the threshold (above it
     * for mode 0, below it for mode 1); its peak is the run's extreme and its onset the run's first
     * sample, and no beat starts within 100 samples (200 ms) of the last peak. Times are sample
     * indices plus offset. When offset is where the last block ended, the blocks are one signal: a
     * run that reached the last block's last sample goes on into this block and is counted once,
     * when it ends, and the 100 samples after the last peak run on into this block too. A run that
     * reaches this block's last sample waits for the next block. The result is the beat count
     * followed by peak time, peak value and onset time for each beat.
     */
    public double[] getbeatv1(double[] signal, double threshold, int mode,
                              double unused, double offset) {
        int refractory = 100;
        double sign = mode == 0 ? 1 : -1;
        List<double[]> beats = new ArrayList<>();
        double[] run = null;
        if (offset == blockEnd) {
            run = openRun;
        } else {
            lastPeak = -refractory;
        }
        blockEnd = offset + signal.length;
        openRun = null;
        int i = (int) Math.max(0, lastPeak + refractory - offset);
        while (i < signal.length) {
            if (run == null) {
                if (sign * signal[i] <= sign * threshold) {
                    i++;
                    continue;
                }
                run = new double[]{offset + i, signal[i], offset + i};
            }
            while (i < signal.length && sign * signal[i] > sign * threshold) {
                if (sign * signal[i] > sign * run[1]) {
                    run[0] = offset + i;
                    run[1] = signal[i];
                }
                i++;
            }
            if (i == signal.length) {
                openRun = run;
                break;
            }
            beats.add(run);
            lastPeak = run[0];
            run = null;
            i = (int) Math.max(i, lastPeak + refractory - offset);
        }
        double[] out = new double[1 + beats.size() * 3];
        out[0] = beats.size();
        for (int b = 0; b < beats.size(); b++) {
            System.arraycopy(beats.get(b), 0, out, 1 + b * 3, 3);
        }
        return out;
    }

    public String getStringFromNative() {
        return "DataProvider: Haar wavelet denoising and threshold beat finder";
    }

    /*
         在类的单例自行序列化过程中提供单例保持功能。
          */
    private Object readResolve() {
        return getInstance();
    }
}
