/*
 * Keeps one image view and two text views of a search row. The constructor injects them right
 * after the base holder is built.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;

/**
 * Search Device Item Holder
 */
public class SearchDvcHolder extends BaseHolderV1 {
    /**
     * These fields are public, unlike the other holders' fields, so code outside this package can
     * update them directly.
     */
    @InjectView(R.id.iv_cata)
    public ImageView ivCata;
    @InjectView(R.id.tv_name)
    public TextView tvName;
    @InjectView(R.id.tv_connect)
    public TextView tvConnect;

    public SearchDvcHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
