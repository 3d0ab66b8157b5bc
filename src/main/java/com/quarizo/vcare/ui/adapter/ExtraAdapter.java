/*
 * Fragment pager adapter whose page titles come from the shared label array, while FragVpAdapter
 * supplies the pages from the given fragment list.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quarizo.vcare.util.ArrayUtils;
import com.quarizo.vcare.widget.vp.FragVpAdapter;

import java.util.List;

public class ExtraAdapter extends FragVpAdapter {

	public ExtraAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}


	@Override
	public CharSequence getPageTitle(int position) {
		// The title at position 1 is ArrayUtils.labels entry 1, and getItemOrDefault handles
		// positions the array does not cover.
		return ArrayUtils.getItemOrDefault(ArrayUtils.labels, position);
	}


}
