package com.quarizo.vcare.test;

import java.io.Serializable;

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
     * Native calls throw UnsatisfiedLinkError unless the library is loaded. TestActivity loads it
     * in its static block.
     */
    public native int dwavelett(double[] original, double[] processed);

    public native double[] dwavelettv1(double[] original, int original_len);

    public native int getbeat(double[] onset_time_array, double[] z_value_array, double[][] matlab_mat,
                              double[] matlab_vector, int beat_len);


    public native double[] getbeatv1(double[] onset_time_array, double z_value_array, int matlab_mat,
                                     double matlab_vector, double beat_len);

    public native String getStringFromNative();

    /*
         在类的单例自行序列化过程中提供单例保持功能。
          */
    private Object readResolve() {
        return getInstance();
    }
}
