/*
 * Holds the three text views of one tip row. ButterKnife fills them in the constructor so
 * TipAdapter can set them directly on each bind.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;

/**
 * 医学建议 Tip
 */
public class TipHolder extends BaseHolderV1 {

    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_brief)
    TextView tvBrief;
    @InjectView(R.id.tv_content)
    TextView tvContent;


    public TipHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
