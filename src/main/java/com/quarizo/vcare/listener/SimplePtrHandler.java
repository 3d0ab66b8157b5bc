package com.quarizo.vcare.listener;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler: refreshes when the content is scrolled to its top, and ends each
 * refresh of its frame, which keeps the header for its loading minimum time. The caller's load,
 * started after super.onRefreshBegin, shows its result when it comes.
 */
public class SimplePtrHandler implements PtrHandler {
    protected final PtrFrameLayout ptrFrameLayout;

    public SimplePtrHandler(PtrFrameLayout ptrFrameLayout) {
        this.ptrFrameLayout = ptrFrameLayout;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ptrFrameLayout.refreshComplete();
    }
}
