/*
 * Fills and clears the three view fields of a SearchDvcHolder. Each id is looked up in the item
 * view and cast to the field's type, and any id absent from the layout stops binding with an error
 * naming the field. reset nulls the same three fields.
 */
package com.quarizo.vcare.ui.adapter;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class SearchDvcHolder$$ViewInjector<T extends com.quarizo.vcare.ui.adapter.SearchDvcHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.ivCata = finder.castView(finder.findRequiredView(source, R.id.iv_cata, "field 'ivCata'"), R.id.iv_cata, "field 'ivCata'");
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvConnect = finder.castView(finder.findRequiredView(source, R.id.tv_connect, "field 'tvConnect'"), R.id.tv_connect, "field 'tvConnect'");
  }

  @Override public void reset(T target) {
    target.ivCata = null;
    target.tvName = null;
    target.tvConnect = null;
  }
}
