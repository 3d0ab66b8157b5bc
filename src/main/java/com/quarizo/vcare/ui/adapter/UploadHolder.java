/*
 * Holds the title and size text views of one upload row. ButterKnife binds them as soon as the
 * constructor has called the base holder.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;

public class UploadHolder extends BaseHolderV1 {
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_size)
    TextView tvSize;


    public UploadHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
