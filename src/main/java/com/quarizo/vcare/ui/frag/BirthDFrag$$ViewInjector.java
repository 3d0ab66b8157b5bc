/*
 * ButterKnife view injector for BirthDFrag: inject finds the required dp_main view in the source,
 * casts it to a DatePicker and stores it in dpMain, and reset sets that field back to null.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.DatePicker;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class BirthDFrag$$ViewInjector<T extends BirthDFrag> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dp_main, "field 'dpMain'");
        target.dpMain = (DatePicker) finder.castView(view, R.id.dp_main, "field 'dpMain'");
    }

    @Override
    public void reset(T target) {
        target.dpMain = null;
    }
}
