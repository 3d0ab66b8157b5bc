/*
 * ButterKnife view injector for CmtFrag.CmtHolder, reached from the holder's constructor through
 * ButterKnife.inject. inject finds the required icon, time, content and temp1 views in the item
 * view and assigns them; temp1 is a plain View, so no cast is needed. reset nulls all four fields.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class CmtFrag$CmtHolder$$ViewInjector<T extends CmtFrag.CmtHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_type, "field 'ivType'");
        target.ivType = (ImageView) finder.castView(view, R.id.iv_type, "field 'ivType'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_action, "field 'tvAction'");
        target.tvAction = (TextView) finder.castView(view, R.id.tv_action, "field 'tvAction'");
        view = finder.findRequiredView(source, R.id.temp1, "field 'temp1'");
        target.temp1 = view;
    }

    @Override
    public void reset(T target) {
        target.ivType = null;
        target.tvTime = null;
        target.tvAction = null;
        target.temp1 = null;
    }
}
