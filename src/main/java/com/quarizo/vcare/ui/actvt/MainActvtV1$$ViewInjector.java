/*
 * Binds MainActvtV1's view fields to the views with matching ids found in a given source, and
 * clears them again. inject fills all twenty fields. Most go through findRequiredView, which fails
 * with the quoted field description when the id is absent. Three toolbar fields use
 * findOptionalView and may stay null. reset sets every one of those fields back to null so the
 * activity no longer refers to the views.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class MainActvtV1$$ViewInjector<T extends MainActvtV1> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each lookup. Each pair first finds the view, then castView turns it
        // into the field's declared type, reporting the id and description if the types do not
        // match.
        View view;
        view = finder.findRequiredView(source, R.id.vp_main, "field 'vpMain'");
        target.vpMain = finder.castView(view, R.id.vp_main, "field 'vpMain'");
        view = finder.findRequiredView(source, R.id.tbl_main, "field 'tblMain'");
        target.tblMain = finder.castView(view, R.id.tbl_main, "field 'tblMain'");
        // Optional lookups pass null as the description. If the hierarchy lacks iv_left, view is
        // null and castView leaves ivLeft null, so any code that touches ivLeft, tvMid or tvRight
        // has to allow for that.
        view = finder.findOptionalView(source, R.id.iv_left, null);
        target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        view = finder.findOptionalView(source, R.id.tv_mid, null);
        target.tvMid = finder.castView(view, R.id.tv_mid, "field 'tvMid'");
        view = finder.findOptionalView(source, R.id.tv_right, null);
        target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = finder.findRequiredView(source, R.id.tv_bubble, "field 'tvBubble'");
        target.tvBubble = finder.castView(view, R.id.tv_bubble, "field 'tvBubble'");
        view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
        view = finder.findRequiredView(source, R.id.fl_bubble, "field 'flBubble'");
        target.flBubble = finder.castView(view, R.id.fl_bubble, "field 'flBubble'");
        view = finder.findRequiredView(source, R.id.bb_report, "field 'bbReport'");
        target.bbReport = finder.castView(view, R.id.bb_report, "field 'bbReport'");
        view = finder.findRequiredView(source, R.id.tb_main, "field 'tbMain'");
        target.tbMain = finder.castView(view, R.id.tb_main, "field 'tbMain'");
        view = finder.findRequiredView(source, R.id.rd_patient, "field 'rdPatient'");
        target.rdPatient = finder.castView(view, R.id.rd_patient, "field 'rdPatient'");
        view = finder.findRequiredView(source, R.id.rd_doctor, "field 'rdDoctor'");
        target.rdDoctor = finder.castView(view, R.id.rd_doctor, "field 'rdDoctor'");
        view = finder.findRequiredView(source, R.id.rg_profile, "field 'rgProfile'");
        target.rgProfile = finder.castView(view, R.id.rg_profile, "field 'rgProfile'");
        view = finder.findRequiredView(source, R.id.ll_prf, "field 'llPrf'");
        target.llPrf = finder.castView(view, R.id.ll_prf, "field 'llPrf'");
        // view0 and view1 are declared as plain View, so the found view is assigned directly
        // without a cast.
        view = finder.findRequiredView(source, R.id.view_0, "field 'view0'");
        target.view0 = view;

        view = finder.findRequiredView(source, R.id.view_1, "field 'view1'");
        target.view1 = view;

        view = finder.findRequiredView(source, R.id.rb_all, "field 'rbAll'");
        target.rbAll = finder.castView(view, R.id.rb_all, "field 'rbAll'");
        view = finder.findRequiredView(source, R.id.rb_tmp, "field 'rbTmp'");
        target.rbTmp = finder.castView(view, R.id.rb_tmp, "field 'rbTmp'");
        view = finder.findRequiredView(source, R.id.rb_ecg, "field 'rbEcg'");
        target.rbEcg = finder.castView(view, R.id.rb_ecg, "field 'rbEcg'");
        view = finder.findRequiredView(source, R.id.rb_share, "field 'rbShare'");
        target.rbShare = finder.castView(view, R.id.rb_share, "field 'rbShare'");
    }

    /**
     * Clears the same twenty fields that inject sets, in the same order. A field added to inject
     * needs a matching line here.
     */
    @Override
    public void reset(T target) {
        target.vpMain = null;
        target.tblMain = null;
        target.ivLeft = null;
        target.tvMid = null;
        target.tvRight = null;
        target.tvBubble = null;
        target.ivRight = null;
        target.flBubble = null;
        target.bbReport = null;
        target.tbMain = null;
        target.rdPatient = null;
        target.rdDoctor = null;
        target.rgProfile = null;
        target.llPrf = null;
        target.view0 = null;
        target.view1 = null;
        target.rbAll = null;
        target.rbTmp = null;
        target.rbEcg = null;
        target.rbShare = null;
    }
}
