/*
 * Binds the eight view fields of a GoodsHolder to views found under a source, and clears them
 * again. inject looks up each id through the Finder: findRequiredView stops with the quoted field
 * description when the id is absent, and castView checks the found view against the field's
 * declared type, so the call either sets a field or stops at that field. reset sets the same eight
 * fields back to null so the holder no longer keeps those views.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.round.RoundedImageView;

public class GoodsHolder$$ViewInjector<T extends com.quarizo.vcare.ui.adapter.GoodsHolder> implements ButterKnife.Injector<T>
{

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    // temp4 is declared as a plain View, so it needs only the lookup and no castView check.
    target.temp4 = (View)finder.findRequiredView(source, R.id.temp4, "field 'temp4'");
    target.tvName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvBuyed = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_buyed, "field 'tvBuyed'"), R.id.tv_buyed, "field 'tvBuyed'");
    target.temp6 = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.temp6, "field 'temp6'"), R.id.temp6, "field 'temp6'");
    target.rivGoods = (RoundedImageView)finder.castView((View)finder.findRequiredView(source, R.id.riv_goods, "field 'rivGoods'"), R.id.riv_goods, "field 'rivGoods'");
    target.tvCoverbrief = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_coverbrief, "field 'tvCoverbrief'"), R.id.tv_coverbrief, "field 'tvCoverbrief'");
    target.temp7 = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.temp7, "field 'temp7'"), R.id.temp7, "field 'temp7'");
    target.llCart = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_cart, "field 'llCart'"), R.id.ll_cart, "field 'llCart'");
  }

  @Override public void reset(T target)
  {
    target.temp4 = null;
    target.tvName = null;
    target.tvBuyed = null;
    target.temp6 = null;
    target.rivGoods = null;
    target.tvCoverbrief = null;
    target.temp7 = null;
    target.llCart = null;
  }
}
