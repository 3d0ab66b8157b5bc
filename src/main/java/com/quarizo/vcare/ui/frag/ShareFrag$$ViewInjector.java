/*
 * Binds the share dialog's platform grid and main button to the fragment's fields. inject finds
 * each required view and then casts it, and reset clears both references.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class ShareFrag$$ViewInjector<T extends ShareFrag>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.grid_share,
				"field 'gridShare'");
		target.gridShare = finder.castView(view, R.id.grid_share,
				"field 'gridShare'");
		view = finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'");
		target.btnMain = finder.castView(view, R.id.btn_main, "field 'btnMain'");
	}

	@Override
	public void reset(T target) {
		target.gridShare = null;
		target.btnMain = null;
	}
}
