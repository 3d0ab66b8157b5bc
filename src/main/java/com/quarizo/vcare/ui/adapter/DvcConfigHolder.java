/*
 * View holder for a settings row: a title text and a SwitchButton, both package-visible for
 * DvcConfigAdapter.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quarizo.vcare.R;

public class DvcConfigHolder extends BaseHolderV1 {

	@InjectView(R.id.tv_main)
	TextView tvMain;
	@InjectView(R.id.sb_main)
	SwitchButton sbMain;

	public DvcConfigHolder(View itemView) {
		super(itemView);
		// Fills tvMain and sbMain right after the base holder stores itemView.
		ButterKnife.inject(this, itemView);
	}
}
