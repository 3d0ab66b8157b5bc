package com.quarizo.vcare.ui.util;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quarizo.vcare.widget.slide.SlidingUpPanelLayout;

public class ViewUtils {
    /** Keeps the tabs and the pager's page in step, whichever of the two is changed. */
    public static void bindTabLayoutWithViewPager(ViewPager viewPager, TabLayout tabLayout) {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /** Selects the tab and opens the panel that holds the tab's page. */
    public static void selectTabAndExpandPanel(TabLayout.Tab tab, TabLayout tabLayout, SlidingUpPanelLayout panel) {
        if (tabLayout.getSelectedTabPosition() != tab.getPosition()) {
            tab.select();
        }
        if (panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
            panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    /** Shows resA for index 0 and resB for any other index. */
    public static void setImageResourceAt(ImageView view, int index, int resA, int resB) {
        view.setImageResource(index == 0 ? resA : resB);
    }
}
