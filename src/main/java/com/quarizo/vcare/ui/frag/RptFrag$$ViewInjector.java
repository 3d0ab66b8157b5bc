/*
 * Binds the report list box and the multi-state view to the fragment's fields by resource ID.
 * reset nulls both fields so the fragment stops referencing the views.
 */
package com.quarizo.vcare.ui.frag;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class RptFrag$$ViewInjector<T extends RptFrag>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.rvMainBox = finder.castView(finder.findRequiredView(source, R.id.rv_main_box,
						"field 'rvMainBox'"), R.id.rv_main_box,
				"field 'rvMainBox'");
		target.msvMain = finder.castView(finder.findRequiredView(source, R.id.msv_main,
						"field 'msvMain'"), R.id.msv_main,
				"field 'msvMain'");
	}

	@Override
	public void reset(T target) {
		target.rvMainBox = null;
		target.msvMain = null;
	}
}
