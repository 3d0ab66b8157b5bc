/*
 * Supplies the settings that the BlockCanary library reads while it watches the main thread for
 * stalls. Most hooks return null, zero or false; only the block threshold and the log path carry
 * values.
 */
package com.quarizo.vcare.service;

import com.github.moduth.blockcanary.BlockCanaryContext;

import java.io.File;

/**
 * This context is the running context of BlockCanary
 */
public class AppBlockCanaryContext extends BlockCanaryContext {

    @Override
    public String provideQualifier() {
        return null;
    }

    @Override
    public String provideUid() {
        return null;
    }

    @Override
    public String provideNetworkType() {
        return null;
    }

    @Override
    public int provideMonitorDuration() {
        return 0;
    }

    @Override
    public int provideBlockThreshold() {
        // Threshold in milliseconds: a main-thread message that runs longer than 2000 ms is
        // recorded as a block.
        return 2000;
    }

    @Override
    public boolean displayNotification() {
        return false;
    }

    @Override
    public String providePath() {
        return "/blockcanary/performance";
    }

    @Override
    public void upload(File stackTraceFile) {
    }

    @Override
    public boolean zip(File[] stackFiles, File resultFile) {
        return false;
    }
}
