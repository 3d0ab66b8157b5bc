/*
 * Binds the profile edit screen's views onto the fields of PrfEditActvt with ButterKnife's Finder,
 * and connects the back arrow to goBack. inject finds each view by resource id within source and
 * casts it to its field's type. reset sets the same fields back to null.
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

public class PrfEditActvt$$ViewInjector<T extends PrfEditActvt>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object 
    source) {
    View view;
    // iv_left is fetched as required because a click method is bound to it, so a layout without it
    // fails with the "method 'goBack'" description in the error.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    // The same view found for the click binding is also stored in ivLeft.
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a fast double tap calls goBack only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.goBack(v);
        }
      });
    // tv_mid and tv_right are looked up as optional, so a layout lacking them leaves these fields
    // null instead of failing.
    target.tvMid = finder.castView(finder.findOptionalView(source, R.id.tv_mid, null), R
      .id.tv_mid, "field 'tvMid'");
    target.tvRight = finder.castView(finder.findOptionalView(source, R.id.tv_right, null),
      R.id.tv_right, "field 'tvRight'");
    // The remaining views are required. The activity later searches each line_* container for its
    // own title and input children.
    target.btnMain = finder.castView(finder.findRequiredView(source, R.id.btn_main, 
      "field 'btnMain'"), R.id.btn_main, "field 'btnMain'");
    target.lineFilename = finder.castView(finder.findRequiredView(source, R.id.line_filename
      , "field 'lineFilename'"), R.id.line_filename, "field 'lineFilename'");
    target.lineName = finder.castView(finder.findRequiredView(source, R.id.line_name, 
      "field 'lineName'"), R.id.line_name, "field 'lineName'");
    target.lineGender = finder.castView(finder.findRequiredView(source, R.id.line_gender,
      "field 'lineGender'"), R.id.line_gender, "field 'lineGender'");
    target.lineBirth = finder.castView(finder.findRequiredView(source, R.id.line_birth, 
      "field 'lineBirth'"), R.id.line_birth, "field 'lineBirth'");
    target.lineHeight = finder.castView(finder.findRequiredView(source, R.id.line_height, 
      "field 'lineHeight'"), R.id.line_height, "field 'lineHeight'");
    target.lineWeight = finder.castView(finder.findRequiredView(source, R.id.line_weight, 
      "field 'lineWeight'"), R.id.line_weight, "field 'lineWeight'");
    target.lineAllergy = finder.castView(finder.findRequiredView(source, R.id.line_allergy
      , "field 'lineAllergy'"), R.id.line_allergy, "field 'lineAllergy'");
    target.lineMhistory = finder.castView(finder.findRequiredView(source, R.id.line_mhistory
      , "field 'lineMhistory'"), R.id.line_mhistory, "field 'lineMhistory'");
    target.lineRemark = finder.castView(finder.findRequiredView(source, R.id.line_remark, 
      "field 'lineRemark'"), R.id.line_remark, "field 'lineRemark'");
  }

  /**
   * Only the injected fields are cleared. The click listener set on iv_left is left in place.
   */
  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.tvRight = null;
    target.btnMain = null;
    target.lineFilename = null;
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
