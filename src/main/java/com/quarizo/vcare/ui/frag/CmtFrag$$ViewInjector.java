/*
 * ButterKnife view injector for CmtFrag. inject finds each of the seven required views by id in
 * the source: three radio buttons, their radio group, the comment input, the save text view and
 * the comment list. It casts each view to the field's type and assigns it, passing
 * findRequiredView and castView a description that names the field. reset sets all seven fields
 * back to null.
 */
package com.quarizo.vcare.ui.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class CmtFrag$$ViewInjector<T extends CmtFrag> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup and cast pair is independent of the others, so their order does not matter.
        // A field added here needs a matching null assignment in reset.
        view = finder.findRequiredView(source, R.id.rd_0, "field 'rd0'");
        target.rd0 = (RadioButton) finder.castView(view, R.id.rd_0, "field 'rd0'");
        view = finder.findRequiredView(source, R.id.rd_1, "field 'rd1'");
        target.rd1 = (RadioButton) finder.castView(view, R.id.rd_1, "field 'rd1'");
        view = finder.findRequiredView(source, R.id.rd_2, "field 'rd2'");
        target.rd2 = (RadioButton) finder.castView(view, R.id.rd_2, "field 'rd2'");
        view = finder.findRequiredView(source, R.id.rg_cmt, "field 'rgCmt'");
        target.rgCmt = (RadioGroup) finder.castView(view, R.id.rg_cmt, "field 'rgCmt'");
        view = finder.findRequiredView(source, R.id.et_cmt, "field 'etCmt'");
        target.etCmt = (EditText) finder.castView(view, R.id.et_cmt, "field 'etCmt'");
        view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
        target.tvSave = (TextView) finder.castView(view, R.id.tv_save, "field 'tvSave'");
        view = finder.findRequiredView(source, R.id.rv_cmt, "field 'rvCmt'");
        target.rvCmt = (RecyclerView) finder.castView(view, R.id.rv_cmt, "field 'rvCmt'");
    }

    @Override
    public void reset(T target) {
        target.rd0 = null;
        target.rd1 = null;
        target.rd2 = null;
        target.rgCmt = null;
        target.etCmt = null;
        target.tvSave = null;
        target.rvCmt = null;
    }
}
