/*
 * Binds the four views of one TempFragV1.SharerHolder row from source into the holder's fields:
 * its name text, cancel text, divider line and container layout. reset clears the same four
 * fields. Every lookup is required, so a row layout missing any of these ids fails at inject time
 * with the field named in the error.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class TempFragV1$SharerHolder$$ViewInjector<T extends TempFragV1.SharerHolder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'"), R.id.tv_cancel, "field 'tvCancel'");
    // lineShare is a plain View, so it is stored without a cast and any view type under line_share
    // is accepted.
    target.lineShare = (View) finder.findRequiredView(source, R.id.line_share, "field 'lineShare'");
    target.llSharer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_sharer, "field 'llSharer'"), R.id.ll_sharer, "field 'llSharer'");
  }

  @Override
  public void reset(T target) {
    target.tvName = null;
    target.tvCancel = null;
    target.lineShare = null;
    target.llSharer = null;
  }
}
