/*
 * Holder for a row with a file name, a status, a name, an add label and a LinearLayout;
 * ButterKnife.inject fills its public fields in the constructor, so adapters can set those widgets
 * directly.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;

public class PrfHolder extends BaseHolderV1 {

    @InjectView(R.id.tv_filename)
    public TextView tvFilename;
    @InjectView(R.id.tv_status)
    public TextView tvStatus;
    @InjectView(R.id.tv_name)
    public TextView tvName;
    @InjectView(R.id.ll_doc)
    public LinearLayout llDoc;
    @InjectView(R.id.tv_add)
    public TextView tvAdd;

    public PrfHolder(View view) {
        super(view);
        ButterKnife.inject(this, view);
    }
}
