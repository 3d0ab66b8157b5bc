/*
 * Binds WeightDFrag's NumberPicker from source by id, failing with the field name if it is missing
 * or not a NumberPicker, and reset clears the field.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.NumberPicker;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class WeightDFrag$$ViewInjector<T extends WeightDFrag> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.npMain = (NumberPicker) finder.castView((View) finder.findRequiredView(source, R.id.np_main, "field 'npMain'"), R.id.np_main, "field 'npMain'");
  }

  @Override
  public void reset(T target) {
    target.npMain = null;
  }
}
