/*
 * Binds PrfAddActvt's view fields from a layout source through ButterKnife's Finder, and clears
 * them again in reset. inject looks up each id, casts the view to the field's type and assigns it.
 * iv_left also gets a debounced click listener that calls the activity's goBack. Lookups for
 * tv_mid and tv_right are optional, so those fields may end up null; every other lookup is
 * required.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.wrap.MFButton;

public class PrfAddActvt$$ViewInjector<T extends PrfAddActvt> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookup: a missing iv_left fails injection. The description names goBack because the
    // same view also receives the click binding below.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs, so goBack is not
    // entered twice from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.goBack(clickedView);
      }
    });
    // Optional lookups pass a null description and may return null. castView then assigns null,
    // and the activity must cope with absent toolbar text views.
    view = finder.findOptionalView(source, R.id.tv_mid, null);
    target.tvMid = finder.castView(view, R.id.tv_mid, "field 'tvMid'");
    view = finder.findOptionalView(source, R.id.tv_right, null);
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    // Remaining views are required; each is found and cast against the same id, with the field
    // name used in any failure message.
    view = finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'");
    target.btnMain = finder.castView(view, R.id.btn_main, "field 'btnMain'");
    view = finder.findRequiredView(source, R.id.line_name, "field 'lineName'");
    target.lineName = finder.castView(view, R.id.line_name, "field 'lineName'");
    view = finder.findRequiredView(source, R.id.line_gender, "field 'lineGender'");
    target.lineGender = finder.castView(view, R.id.line_gender, "field 'lineGender'");
    view = finder.findRequiredView(source, R.id.line_birth, "field 'lineBirth'");
    target.lineBirth = finder.castView(view, R.id.line_birth, "field 'lineBirth'");
    view = finder.findRequiredView(source, R.id.line_height, "field 'lineHeight'");
    target.lineHeight = finder.castView(view, R.id.line_height, "field 'lineHeight'");
    view = finder.findRequiredView(source, R.id.line_weight, "field 'lineWeight'");
    target.lineWeight = finder.castView(view, R.id.line_weight, "field 'lineWeight'");
    view = finder.findRequiredView(source, R.id.line_allergy, "field 'lineAllergy'");
    target.lineAllergy = finder.castView(view, R.id.line_allergy, "field 'lineAllergy'");
    view = finder.findRequiredView(source, R.id.line_mhistory, "field 'lineMhistory'");
    target.lineMhistory = finder.castView(view, R.id.line_mhistory, "field 'lineMhistory'");
    view = finder.findRequiredView(source, R.id.line_remark, "field 'lineRemark'");
    target.lineRemark = finder.castView(view, R.id.line_remark, "field 'lineRemark'");
  }

  /**
   * Sets every injected field back to null, including the optional ones, so the target keeps no
   * references to the old views.
   */
  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.tvRight = null;
    target.btnMain = null;
    target.lineName = null;
    target.lineGender = null;
    target.lineBirth = null;
    target.lineHeight = null;
    target.lineWeight = null;
    target.lineAllergy = null;
    target.lineMhistory = null;
    target.lineRemark = null;
  }
}
