package com.quarizo.vcare.service;

import com.github.moduth.blockcanary.BlockCanaryContext;

import java.io.File;

/**
 * This context is the running context of BlockCanary
 */
public class AppBlockCanaryContext extends BlockCanaryContext {

    /**
     * These single-letter hooks return fixed values. Nothing here reads app state.
     */
    @Override
    public String c() {
        return null;
    }

    @Override
    public String d() {
        return null;
    }

    @Override
    public String e() {
        return null;
    }

    @Override
    public int f() {
        return 0;
    }

    /**
     * Fixed at 2000 for every call.
     */
    @Override
    public int g() {
        return 2000;
    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public String i() {
        // Constant path, the same for every call.
        return "/blockcanary/performance";
    }

    @Override
    public void a(File stackTraceFile) {
    }

    @Override
    public boolean a(File[] stackFiles, File resultFile) {
        return false;
    }
}
