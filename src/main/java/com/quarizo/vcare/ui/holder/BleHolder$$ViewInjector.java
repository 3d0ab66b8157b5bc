/*
 * Binds the view fields of a BleHolder from a view hierarchy and clears them again. ButterKnife
 * calls inject with a Finder and the source to search. Each field is looked up by its resource id
 * and then cast to the field's declared type. The quoted field description appears in the message
 * when a required view is missing. reset sets all eight fields back to null so the holder stops
 * referring to the views.
 */
package com.quarizo.vcare.ui.holder;

import android.support.percent.PercentFrameLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class BleHolder$$ViewInjector<T extends BleHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.flBattery = (PercentFrameLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.fl_battery, "field 'flBattery'"), R.id.fl_battery, "field 'flBattery'");

        target.vPercent = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.v_percent, "field 'vPercent'"), R.id.v_percent, "field 'vPercent'");

        target.ivCata = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.iv_cata, "field 'ivCata'"), R.id.iv_cata, "field 'ivCata'");

        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvTip = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_tip, "field 'tvTip'"), R.id.tv_tip, "field 'tvTip'");
        // tvStatus is looked up under the tv_share id, the same id that its @InjectView annotation
        // on BleHolder names.
        target.tvStatus = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_share, "field 'tvStatus'"), R.id.tv_share, "field 'tvStatus'");

        target.flContent = (FrameLayout) finder.castView((View) finder.findRequiredView
                (source, R.id.fl_content, "field 'flContent'"), R.id.fl_content, "field 'flContent'");
        target.tvShareInfo = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_shareinfo, "field 'tvShareInfo'"), R.id.tv_shareinfo, "field 'tvShareInfo'");


    }

    /**
     * Must cover the same fields as inject, because a field left out here keeps its view after a
     * reset.
     */
    @Override
    public void reset(T target) {
        target.flBattery = null;
        target.vPercent = null;
        target.ivCata = null;
        target.tvName = null;
        target.tvTip = null;
        target.tvStatus = null;
        target.flContent = null;
        target.tvShareInfo = null;
    }
}
