/*
 * Fills and clears the four view fields of one sharer row. inject finds each id in the row's item
 * view as a required view, and reset nulls the fields again. SharerHolder's constructor runs this
 * through ButterKnife.inject, so the fields are set before bindSharer reads them.
 */
package com.quarizo.vcare.ui.frag;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class EcgFragV1Other$SharerHolder$$ViewInjector<T extends EcgFragV1Other.SharerHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvCancel = finder.castView(finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'"), R.id.tv_cancel, "field 'tvCancel'");
        // lineShare is a plain View, so it is stored without a cast.
        target.lineShare = finder.findRequiredView(source, R.id.line_share, "field 'lineShare'");
        target.llSharer = finder.castView(finder.findRequiredView(source, R.id.ll_sharer, "field 'llSharer'"), R.id.ll_sharer, "field 'llSharer'");
    }

    @Override public void reset(T target) {
        target.tvName = null;
        target.tvCancel = null;
        target.lineShare = null;
        target.llSharer = null;
    }
}
