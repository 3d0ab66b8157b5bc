/*
 * Binds TipFrag's list and empty-state label from source by id, failing with the field name if
 * either is missing or of the wrong type. reset nulls both fields again. TipFrag reads both in
 * initViews and in its event handler.
 */
package com.quarizo.vcare.ui.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class TipFrag$$ViewInjector<T extends TipFrag> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.rvMain = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_main, "field 'rvMain'"), R.id.rv_main, "field 'rvMain'");
    target.tvEmpty = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'"), R.id.tv_empty, "field 'tvEmpty'");
  }

  @Override
  public void reset(T target) {
    target.rvMain = null;
    target.tvEmpty = null;
  }
}
