/*
 * Fills the five public view fields of a PrfHolder from a source and nulls them on reset. Each
 * field goes through findRequiredView, which stops with the quoted field name if the id is
 * missing, then through castView, which checks the view against the declared widget type. reset
 * clears the same five fields in the same order.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class PrfHolder$$ViewInjector<T extends com.quarizo.vcare.ui.adapter.PrfHolder> implements ButterKnife.Injector<T>
{

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    target.tvFilename = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_filename, "field 'tvFilename'"), R.id.tv_filename, "field 'tvFilename'");
    target.tvStatus = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'"), R.id.tv_status, "field 'tvStatus'");
    target.tvName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.llDoc = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_doc, "field 'llDoc'"), R.id.ll_doc, "field 'llDoc'");
    target.tvAdd = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'"), R.id.tv_add, "field 'tvAdd'");
  }

  @Override public void reset(T target)
  {
    target.tvFilename = null;
    target.tvStatus = null;
    target.tvName = null;
    target.llDoc = null;
    target.tvAdd = null;
  }
}
