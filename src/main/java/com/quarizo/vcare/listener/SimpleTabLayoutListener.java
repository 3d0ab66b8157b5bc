/*
 * A tab-selection listener whose callbacks do nothing, so subclasses override only the ones they
 * need.
 */
package com.quarizo.vcare.listener;

import android.support.design.widget.TabLayout;

public class SimpleTabLayoutListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
