/*
 * Holds the views of one report row so an adapter can fill them without searching the layout on
 * each bind. The constructor passes the item view to the base holder and then runs ButterKnife
 * injection, which fills every annotated field through ReportHolder$$ViewInjector.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;

/**
 * 总报告
 */
public class ReportHolder extends BaseHolderV1 {
    /**
     * The fields are package-private so the injector in this package can assign them directly.
     * They are null until the constructor's inject call returns, and null again after a reset.
     */
    @InjectView(R.id.tv_day)
    TextView tvDay;
    @InjectView(R.id.tv_month)
    TextView tvMonth;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_share)
    TextView tvShare;
    @InjectView(R.id.tv_cata)
    TextView tvCata;

    //数据
    @InjectView(R.id.iv_duration)
    ImageView ivDuration;
    @InjectView(R.id.tv_duration)
    TextView tvDuration;
    @InjectView(R.id.tv_duration_detail)
    TextView tvDurationDetail;

    //诊疗思路
    @InjectView(R.id.iv_dx)
    ImageView ivDx;
    @InjectView(R.id.tv_dx)
    TextView tvDx;
    @InjectView(R.id.tv_dx_detail)
    TextView tvDxDetail;

    //鉴别诊断
    @InjectView(R.id.iv_ddx)
    ImageView ivDdx;
    @InjectView(R.id.tv_ddx)
    TextView tvDdx;
    @InjectView(R.id.tv_ddx_detail)
    TextView tvDdxDetail;

    //医学建议
    @InjectView(R.id.iv_tip)
    ImageView ivTip;
    @InjectView(R.id.tv_tip)
    TextView tvTip;
    @InjectView(R.id.tv_tip_detail)
    TextView tvTipDetail;

    @InjectView(R.id.rl_data)
    RelativeLayout rlData;
    @InjectView(R.id.rl_cdx)
    RelativeLayout rlCdx;
    @InjectView(R.id.rl_ddx)
    RelativeLayout rlDdx;
    @InjectView(R.id.rl_tip)
    RelativeLayout rlTip;

    public ReportHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
