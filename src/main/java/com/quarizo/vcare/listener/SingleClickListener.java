/*
 * Wraps a click listener and drops clicks that come too soon after the last one passed on; the
 * default gap is 800 ms of uptime.
 */
package com.quarizo.vcare.listener;

import android.os.SystemClock;
import android.view.View;

/** Passes a click on only when the previous one is at least interval ms old. */
public class SingleClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final long interval;
    private long lastClick = 0;

    public SingleClickListener(View.OnClickListener listener) {
        this(listener, 800);
    }

    public SingleClickListener(View.OnClickListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Measured from the last click that passed. With 800 ms, clicks at 1000, 1500 and 1900
        // pass, drop and pass. A zero lastClick lets the first click through even very soon after
        // boot.
        if (lastClick == 0 || now - lastClick >= interval) {
            lastClick = now;
            listener.onClick(v);
        }
    }
}
