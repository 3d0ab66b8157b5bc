/*
 * Dispatches Runnables onto executor pools owned by the VCare application object, or onto a pool
 * the caller passes in.
 */
package com.quarizo.vcare.util;

import android.os.Handler;
import android.os.Looper;

import com.quarizo.vcare.VCare;

import java.util.concurrent.ExecutorService;

public class ThreadUtils {
    public final static long DELAY_MS = 50;

    public static void runOnImagePool(Runnable runnable) {
        VCare.get().getImagePool().execute(runnable);
    }

    /**
     * The main-thread Handler only waits. After ms the task is handed to the image pool, so the
     * task itself does not run on the main thread. The pool is fetched when runDelayed is called,
     * not when the delay ends.
     */
    public final static void runDelayed(final Runnable task, long ms) {
        final ExecutorService e = VCare.get().getImagePool();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                e.execute(task);
            }
        }, ms);
    }

    public final static void runOn(Runnable r, ExecutorService pool) {
        // A null pool drops the task without running it.
        if (pool != null) {
            pool.execute(r);
        }
    }

    public final static void runOnMsgPool(Runnable runnable) {
        VCare.get().getMsgPool().execute(runnable);
    }

    public final static void runOnSinglePool(Runnable runnable) {
        VCare.get().getSinglePool().execute(runnable);
    }

    public final static void runOnSharePool(Runnable runnable) {
        VCare.get().getSharePool().execute(runnable);
    }

    public final static void runOnCountDownPool(Runnable runnable) {
        VCare.get().getCountDownPool().execute(runnable);
    }
}
