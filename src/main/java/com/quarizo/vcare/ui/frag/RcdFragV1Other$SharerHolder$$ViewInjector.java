/*
 * Binds the four views of one sharer-list row to a SharerHolder's fields and clears them again in
 * reset; all four lookups are required, so a row layout missing any of these ids makes injection
 * fail.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class RcdFragV1Other$SharerHolder$$ViewInjector<T extends
        RcdFragV1Other.SharerHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_name,
                "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_cancel,
                "field 'tvCancel'");
        target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        view = finder.findRequiredView(source, R.id.line_share,
                "field 'lineShare'");
        // lineShare is declared as a plain View, so the found view is stored as-is with no cast.
        target.lineShare = view;
        view = finder.findRequiredView(source, R.id.ll_sharer,
                "field 'llSharer'");
        target.llSharer = finder.castView(view, R.id.ll_sharer, "field 'llSharer'");
    }

    /**
     * Drops the holder's references to the row's views; the views themselves are left as they are.
     */
    @Override
    public void reset(T target) {
        target.tvName = null;
        target.tvCancel = null;
        target.lineShare = null;
        target.llSharer = null;
    }

}
