/*
 * Assigns ten views of the registration form to the fields of a Register0Actvt target, and clears
 * them again. inject finds each required view by id in source and casts it to the field's type;
 * reset nulls the same ten fields.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;

import com.quarizo.vcare.R;

public class Register0Actvt$$ViewInjector<T extends com.quarizo.vcare.ui.actvt.Register0Actvt>
	implements butterknife.ButterKnife.Injector<T> {
	/**
	 * A missing id or a view of the wrong class stops injection at that field, and the quoted
	 * field name identifies it in the error.
	 */
	@Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.logo_title, "field 'logoTitle'");
		target.logoTitle = finder.castView(view, R.id.logo_title, "field 'logoTitle'");

		view = finder.findRequiredView(source, R.id.et_login0, "field 'etLogin0'");
		target.etLogin0 = finder.castView(view, R.id.et_login0, "field 'etLogin0'");

		view = finder.findRequiredView(source, R.id.et_login1, "field 'etLogin1'");
		target.etLogin1 = finder.castView(view, R.id.et_login1, "field 'etLogin1'");

		view = finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'");
		target.btnMain = finder.castView(view, R.id.btn_main, "field 'btnMain'");

		view = finder.findRequiredView(source, R.id.tv_option0, "field 'tvOption0'");
		target.tvOption0 = finder.castView(view, R.id.tv_option0, "field 'tvOption0'");

		view = finder.findRequiredView(source, R.id.tv_option1, "field 'tvOption1'");
		target.tvOption1 = finder.castView(view, R.id.tv_option1, "field 'tvOption1'");

		view = finder.findRequiredView(source, R.id.ll_form, "field 'llForm'");
		target.llForm = finder.castView(view, R.id.ll_form, "field 'llForm'");

		view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
		target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");

		view = finder.findRequiredView(source, R.id.tv_cap, "field 'tvCap'");
		target.tvCap = finder.castView(view, R.id.tv_cap, "field 'tvCap'");

		view = finder.findRequiredView(source, R.id.rl_page, "field 'rlPage'");
		target.rlPage = finder.castView(view, R.id.rl_page, "field 'rlPage'");
	}

	/**
	 * After reset the target's view fields stay null until inject runs again, so no code may touch
	 * them in between.
	 */
	@Override public void reset(T target) {
		target.logoTitle = null;
		target.etLogin0 = null;
		target.etLogin1 = null;
		target.btnMain = null;
		target.tvOption0 = null;
		target.tvOption1 = null;
		target.llForm = null;
		target.tvTip = null;
		target.tvCap = null;
		target.rlPage = null;
	}
}
