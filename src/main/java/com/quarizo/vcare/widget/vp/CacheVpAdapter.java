/*
 * Pager adapter whose page count and titles come from a title array. A matching views array is
 * allocated, and removed pages are collected in recycledViews.
 */
package com.quarizo.vcare.widget.vp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CacheVpAdapter extends PagerAdapter {

    protected String[] titles;
    protected List<View> recycledViews = new ArrayList<View>();
    public View[] views;

    public CacheVpAdapter(String[] titles) {
        this.titles = titles;
        if (titles != null && titles.length > 0) {
            // views stays null when titles is null or empty, so it must be checked before
            // indexing.
            views = new View[titles.length];
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView((View) object);
        // Destroyed pages are kept in recycledViews rather than dropped. Nothing here ever removes
        // them from the list.
        recycledViews.add(itemView);
    }


    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position in range, e.g. position 5 with 3 titles gives titles[2]. A
        // null array yields "-".
        return titles != null ? titles[position % titles.length] : "-";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
