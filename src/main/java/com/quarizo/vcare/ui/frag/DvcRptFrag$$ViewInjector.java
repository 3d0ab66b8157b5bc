/*
 * Fills the report fragment's rv_main_box field with its BoxRv from the layout, and nulls that
 * field again in reset.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.list.BoxRv;

public class DvcRptFrag$$ViewInjector<T extends DvcRptFrag>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Throws if rv_main_box is absent or is not a BoxRv.
        target.rvMainBox = ((BoxRv) finder.castView((View) finder.findRequiredView(
                source, R.id.rv_main_box, "field 'rvMainBox'"), R.id.rv_main_box, "field 'rvMainBox'"));
    }

    @Override
    public void reset(T target) {
        target.rvMainBox = null;
    }
}
