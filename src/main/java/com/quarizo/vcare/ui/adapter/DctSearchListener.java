/*
 * Click listener that opens DoctorSearchActvt, borrowing the Context held by a DctAdapter.
 */
package com.quarizo.vcare.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.quarizo.vcare.ui.actvt.DoctorSearchActvt;

class DctSearchListener implements View.OnClickListener {

	final DctAdapter adapter;

	DctSearchListener(DctAdapter recycleAdapter) {
		this.adapter = recycleAdapter;
	}

	@Override
	public void onClick(View v) {
		// Reads the adapter's package-visible context field at click time, so the adapter needs a
		// non-null context by then.
		adapter.context.startActivity(new Intent(adapter.context, DoctorSearchActvt.class));
	}
}
