/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter. Each page is
 * looked up by its index in that list.
 */
package com.quarizo.vcare.widget.vp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragVpAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public FragVpAdapter(final FragmentManager fm, final List<Fragment> fragments) {
        super(fm);
        // The caller's list replaces the empty default and is kept as is. With a null list,
        // getCount throws NullPointerException.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }
}
