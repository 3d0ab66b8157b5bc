/*
 * Binds the dialog's main button and doctor list from the inflated layout into DoctorDFrag's
 * fields on inject, and clears both fields on reset so the fragment stops referencing those views.
 */
package com.quarizo.vcare.ui.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.wrap.MFButton;

public class DoctorDFrag$$ViewInjector<T extends DoctorDFrag> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from the layout, findRequiredView fails with the quoted field name
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'");
    target.btnMain = finder.castView(view, R.id.btn_main, "field 'btnMain'");
    view = finder.findRequiredView(source, R.id.rv_doctor, "field 'rvDoctor'");
    target.rvDoctor = finder.castView(view, R.id.rv_doctor, "field 'rvDoctor'");
  }

  @Override public void reset(T target) {
    target.btnMain = null;
    target.rvDoctor = null;
  }
}
