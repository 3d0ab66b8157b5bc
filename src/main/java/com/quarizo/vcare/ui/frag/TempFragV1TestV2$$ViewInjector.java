/*
 * Binds the recording fragment's view fields to a layout and later releases them. inject looks up
 * each required view by id through the ButterKnife finder, casts it to the field's type and stores
 * it on the target. The back icon also gets a debounced click listener that calls onBackClick.
 * reset nulls the same thirteen fields, so inject must run before the fragment uses any of them.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.wrap.MFButton;

/**
 * Generic over the fragment type, so the injector also fills a subclass of TempFragV1TestV2
 * through the same package-visible fields.
 */
public class TempFragV1TestV2$$ViewInjector<T extends TempFragV1TestV2>
    implements ButterKnife.Injector<T> {
    public TempFragV1TestV2$$ViewInjector() {
    }

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // This one view feeds both the ivLeft field and the click listener below, so it is looked
        // up once and reused. findRequiredView fails with the given text when the id is absent
        // from the source.
        View view = (View)finder.findRequiredView(source, R.id.iv_left, "field \'ivLeft\' and method \'goBack\'");
        target.ivLeft = (ImageView)finder.castView(view, R.id.iv_left, "field \'ivLeft\'");
        // DebouncingOnClickListener ignores a second click that arrives before the first one has
        // been handled, so a rapid double tap reaches onBackClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
        // The remaining fields use the same find-then-cast pair with no listener. A view of the
        // wrong class makes castView fail, and its message names the field.
        target.tvMid = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_mid, "field \'tvMid\'"), R.id.tv_mid, "field \'tvMid\'");
        target.tvRight = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_right, "field \'tvRight\'"), R.id.tv_right, "field \'tvRight\'");
        target.tbNormal = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.tb_normal, "field \'tbNormal\'"), R.id.tb_normal, "field \'tbNormal\'");
        target.tvDvcinfo = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_dvcinfo, "field \'tvDvcinfo\'"), R.id.tv_dvcinfo, "field \'tvDvcinfo\'");
        target.tvCurrent = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_current, "field \'tvCurrent\'"), R.id.tv_current, "field \'tvCurrent\'");
        target.etInterval = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_interval, "field \'etInterval\'"), R.id.et_interval, "field \'etInterval\'");
        target.btnStart = (MFButton)finder.castView((View)finder.findRequiredView(source, R.id.btn_start, "field \'btnStart\'"), R.id.btn_start, "field \'btnStart\'");
        target.btnEnd = (MFButton)finder.castView((View)finder.findRequiredView(source, R.id.btn_end, "field \'btnEnd\'"), R.id.btn_end, "field \'btnEnd\'");
        target.tvEscaped = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_escaped, "field \'tvEscaped\'"), R.id.tv_escaped, "field \'tvEscaped\'");
        target.tvLog = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_log, "field \'tvLog\'"), R.id.tv_log, "field \'tvLog\'");
        target.tvCurrentTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_current_title, "field \'tvCurrentTitle\'"), R.id.tv_current_title, "field \'tvCurrentTitle\'");
        target.llAll = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_all, "field \'llAll\'"), R.id.ll_all, "field \'llAll\'");
    }

    @Override
    public void reset(T target) {
        // Clears every reference that inject set, so the fragment holds no views once its view
        // hierarchy is gone.
        target.ivLeft = null;
        target.tvMid = null;
        target.tvRight = null;
        target.tbNormal = null;
        target.tvDvcinfo = null;
        target.tvCurrent = null;
        target.etInterval = null;
        target.btnStart = null;
        target.btnEnd = null;
        target.tvEscaped = null;
        target.tvLog = null;
        target.tvCurrentTitle = null;
        target.llAll = null;
    }
}
