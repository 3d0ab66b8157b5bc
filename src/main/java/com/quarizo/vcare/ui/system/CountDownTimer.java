package com.quarizo.vcare.ui.system;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown driven by a Handler. Callbacks run on the thread whose Looper was current when the
 * timer was created.
 */
public abstract class CountDownTimer {

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;
    /**
     * elapsedRealtime millis when the timer will stop
     */
    private long stopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean cancelled = false;
    /**
     * Total duration in ms, fixed at construction. Each start() counts it down again from the
     * current time.
     */
    public final long mms;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.mms = millisInFuture;
        this.countDownInterval = countDownInterval;

    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        // The flag stops a message that is already being handled from rescheduling. removeMessages
        // only drops messages still in the queue.
        cancelled = true;
        mHandler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once, on the calling thread, with no tick.
        if (mms <= 0) {
            onFinish();
        } else {
            // elapsedRealtime keeps running through deep sleep and ignores wall-clock changes.
            stopTimeInFuture = SystemClock.elapsedRealtime() + mms;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        }
        return this;
    }


    private static final int MSG_TICK = 1;

    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                // Example: 10000 ms with a 3000 ms interval ticks at 10000, 7000 and 4000 left. It
                // then waits the last 1000 ms without a tick and finishes.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // Example: interval 1000 and onTick takes 2500. The delay goes -1500, -500,
                    // then 500, so the next tick lands back on the interval grid.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
