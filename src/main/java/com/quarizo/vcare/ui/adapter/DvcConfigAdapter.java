/*
 * Shows one item_set_switch row per DvcConfig, each with a switch whose on/off state comes from
 * the parallel boolean array in DvcConfigs. Tapping a row flips the matching array entry, saves
 * the whole DvcConfigs through SpDvcConfig, toggles the switch and shows a toast. Items and the
 * configs array are matched by position, so the array needs at least as many entries as there are
 * items.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.entity.DvcConfig;
import com.quarizo.vcare.datastore.entity.DvcConfigs;
import com.quarizo.vcare.datastore.sp.SpDvcConfig;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.util.SMsg;

import java.util.List;

public class DvcConfigAdapter extends RvAdapterV1 {

	/**
	 * Shared mutable state: row clicks write into its array, and the same object is saved after
	 * each change.
	 */
	private DvcConfigs configs;

	public DvcConfigAdapter(List items, DvcConfigs configs) {
		super(items);
		this.configs = configs;
	}

	@Override
	public int getItemCount() {
		return getSafeItemCount();
	}

	public DvcConfigHolder createHolder(ViewGroup parent, int viewType) {
		return new DvcConfigHolder(RvHelper.inflateItemView(R.layout.item_set_switch, parent));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((DvcConfigHolder) holder, position);
	}

	public void bindHolder(final DvcConfigHolder holder, final int position) {
		try {
			final DvcConfig config = (DvcConfig) items.get(position);
			holder.tvMain.setText(config.getName());
			// The list position indexes into the configs array, so item 2 reads getConfigs()[2].
			holder.sbMain.setChecked(configs.getConfigs()[position]);
			// The switch is disabled so it ignores touches itself, and the row click is the only
			// thing that changes it, which keeps the array and the UI in step.
			holder.sbMain.setEnabled(false);
			BindHelper.bindClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The new state is the opposite of the shown one. If the switch is checked,
					// msg becomes "关闭<name>成功" ("turned off successfully") and the entry is set to
					// false.
					boolean nowChecked = holder.sbMain.isChecked();
					String msg = (!nowChecked ? "打开" : "关闭") + config.getName() + "成功";
					configs.getConfigs()[position] = !nowChecked;
					// Saving happens before the UI toggle, so the stored copy already holds the
					// new value when the switch moves.
					SpDvcConfig.saveDvcConfig(configs);
					holder.sbMain.toggle();
					SMsg.showToast(msg);
				}
			}, holder.view);
		} catch (Throwable e) {
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}
}
