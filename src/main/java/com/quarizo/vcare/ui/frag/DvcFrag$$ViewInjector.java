/*
 * Wires the view fields of a DvcFrag to views in an inflated layout and clears them again. inject
 * looks each id up through the finder's required lookup, which fails when the view is absent, then
 * casts it to the field's type. reset sets the same thirteen fields back to null so no view
 * references stay on the fragment. The two methods must cover the same fields, and inject has to
 * run before the fragment touches any of them.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.list.BoxRv;
import com.quarizo.vcare.widget.round.RoundedImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class DvcFrag$$ViewInjector<T extends DvcFrag> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each typed field takes two steps: a required lookup by id, then castView, which reports
        // the field description if the found view has a different type.
        view = (View) finder.findRequiredView(source, R.id.fl_search, "field 'flSearch'");
        target.flSearch = (FrameLayout) finder.castView(view, R.id.fl_search, "field 'flSearch'");
        // temp1 and temp4 are declared as plain View, so they are stored straight from the lookup
        // with no castView step.
        target.temp1 = (View) finder.findRequiredView(source, R.id.temp1, "field 'temp1'");
        target.temp4 = (View) finder.findRequiredView(source, R.id.temp4, "field 'temp4'");
        view = (View) finder.findRequiredView(source, R.id.temp5, "field 'temp5'");
        target.temp5 = (TextView) finder.castView(view, R.id.temp5, "field 'temp5'");
        view = (View) finder.findRequiredView(source, R.id.tv_buyed, "field 'tvBuyed'");
        target.tvBuyed = (TextView) finder.castView(view, R.id.tv_buyed, "field 'tvBuyed'");
        view = (View) finder.findRequiredView(source, R.id.temp6, "field 'temp6'");
        target.temp6 = (TextView) finder.castView(view, R.id.temp6, "field 'temp6'");
        view = (View) finder.findRequiredView(source, R.id.riv_goods, "field 'rivGoods'");
        target.rivGoods = (RoundedImageView) finder.castView(view, R.id.riv_goods, "field 'rivGoods'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.temp7, "field 'temp7'");
        target.temp7 = (ImageView) finder.castView(view, R.id.temp7, "field 'temp7'");
        view = (View) finder.findRequiredView(source, R.id.ll_cart, "field 'llCart'");
        target.llCart = (LinearLayout) finder.castView(view, R.id.ll_cart, "field 'llCart'");
        view = (View) finder.findRequiredView(source, R.id.rl_new, "field 'rlNew'");
        target.rlNew = (RelativeLayout) finder.castView(view, R.id.rl_new, "field 'rlNew'");
        view = (View) finder.findRequiredView(source, R.id.ptr_null, "field 'ptrNull'");
        target.ptrNull = (PtrFrameLayout) finder.castView(view, R.id.ptr_null, "field 'ptrNull'");
        // rvMainBox is bound to the boxrv_dvc id rather than an id matching its field name; the
        // quoted string is used only in the error message.
        view = (View) finder.findRequiredView(source, R.id.boxrv_dvc, "field 'rvMainBox'");
        target.rvMainBox = (BoxRv) finder.castView(view, R.id.boxrv_dvc, "field 'rvMainBox'");
    }

    @Override
    public void reset(T target) {
        target.flSearch = null;
        target.temp1 = null;
        target.temp4 = null;
        target.temp5 = null;
        target.tvBuyed = null;
        target.temp6 = null;
        target.rivGoods = null;
        target.tvName = null;
        target.temp7 = null;
        target.llCart = null;
        target.rlNew = null;
        target.ptrNull = null;
        target.rvMainBox = null;
    }
}
