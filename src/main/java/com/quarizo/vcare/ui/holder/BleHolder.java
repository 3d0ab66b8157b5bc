/*
 * Holds the views of one device row for a list adapter built on BaseHolderV1. The constructor
 * passes the row view to the base class and then has ButterKnife fill the annotated fields from
 * that view, so every field is set once construction returns.
 */
package com.quarizo.vcare.ui.holder;

import android.support.percent.PercentFrameLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.adapter.BaseHolderV1;

public class BleHolder extends BaseHolderV1 {


    @InjectView(R.id.fl_battery)
    public PercentFrameLayout flBattery;
    @InjectView(R.id.v_percent)
    public ImageView vPercent;
    @InjectView(R.id.iv_cata)
    public ImageView ivCata;
    @InjectView(R.id.tv_name)
    public TextView tvName;
    @InjectView(R.id.tv_tip)
    public TextView tvTip;
    @InjectView(R.id.tv_share)
    public TextView tvStatus;
    @InjectView(R.id.fl_content)
    public FrameLayout flContent;
    @InjectView(R.id.tv_shareinfo)
    public TextView tvShareInfo;


    public BleHolder(View itemView) {
        super(itemView);
        // The fields stay null until this call, so nothing earlier in the constructor may read
        // them.
        ButterKnife.inject(this, itemView);
    }


}
