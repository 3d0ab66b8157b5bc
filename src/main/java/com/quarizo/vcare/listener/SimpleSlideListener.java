package com.quarizo.vcare.listener;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.quarizo.vcare.widget.slide.SlidingUpPanelLayout;

/** Panel listener of a page whose sliding panel holds the tabs. */
public class SimpleSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    protected final TabLayout tabLayout;

    public SimpleSlideListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPanelCollapsed(View panel) {
    }

    @Override
    public void onPanelExpanded(View panel) {
    }
}
