/*
 * Wraps the system Vibrator for cancelling, timed vibration and patterned vibration. Each method
 * fetches the service through VCare.get(), so the context parameter is never read.
 */
package com.quarizo.vcare.alert;

import android.content.Context;
import android.os.Vibrator;

import com.quarizo.vcare.VCare;

public class VibratorUtil {

    public static void cancelVibration(final Context context) {
        Vibrator vibrator = (Vibrator) VCare.get().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * 震动milliseconds毫秒
     *
     * @param context
     * @param milliseconds
     */
    public static void vibrate2(final Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) VCare.get().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * 自定义震动模式 。
     * 数组中数字的含义依次是
     * [静止时长，震动时长，静止时长，震动时长。。。。]时长的单位是毫秒
     *
     * @param context
     * @param pattern
     * @param isRepeat true则从下标1开始重复，false不重复
     */
    public static void vibratePattern(final Context context, long[] pattern, boolean
            isRepeat) {
        Vibrator vibrator = (Vibrator) VCare.get().getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 loops from the first vibrate entry and skips the leading pause; -1 plays
        // the pattern once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
