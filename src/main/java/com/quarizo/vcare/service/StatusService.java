/*
 * IntentService that, for each intent, replaces its timer with the one DealUtils.resetTimer
 * returns and schedules an empty task every second after a one-second delay. onDestroy cancels the
 * timer, so it runs only while the service is alive.
 */
package com.quarizo.vcare.service;

import android.app.IntentService;
import android.content.Intent;

import com.quarizo.vcare.util.DealUtils;

import java.util.Timer;
import java.util.TimerTask;

public class StatusService extends IntentService {
    private Timer mTimer;

    public StatusService() {
        super("StatusService");
    }

    public StatusService(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DealUtils.cancelTimer(mTimer);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mTimer = DealUtils.resetTimer(mTimer);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000, 1000);
    }
}
