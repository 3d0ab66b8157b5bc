/*
 * Puts the height dialog's NumberPicker from the layout into npMain and nulls that field in reset.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.NumberPicker;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class HeightDFrag$$ViewInjector<T extends HeightDFrag>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Throws if np_main is missing or is not a NumberPicker.
        target.npMain = ((NumberPicker) finder.castView(
                (View) finder.findRequiredView(source, R.id.np_main, "field 'npMain'"),
                R.id.np_main, "field 'npMain'"));
    }

    @Override
    public void reset(T target) {
        target.npMain = null;
    }
}
