/*
 * Lists Product entries in item_product rows, showing name, purchase text and cover brief, and
 * opens ProdDetailActvt with the tapped product. The adapter keeps no Context, so it starts the
 * activity from the context of a view in the row. If binding throws, the row is cleared and made
 * unclickable.
 */
package com.quarizo.vcare.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.table.Product;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.ProdDetailActvt;
import com.quarizo.vcare.util.SMsg;

import java.util.List;

public class GoodsAdapter extends RvAdapterV1 {

	public GoodsAdapter(List items) {
		super(items);
	}

	@Override
	public int getItemCount() {
		// Exactly the items from getSafeItemCount, with no header or footer rows.
		return getSafeItemCount();
	}

	public GoodsHolder createHolder(ViewGroup parent, int viewType) {
		return new GoodsHolder(RvHelper.inflateItemView(R.layout.item_product, parent));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((GoodsHolder) holder, position);
	}

	public void bindHolder(final GoodsHolder holder, int position) {
		try {
			final Product product = (Product) items.get(position);
			// Every row shows the same dum_dvc image resource whatever the product is.
			holder.rivGoods.setImageResource(R.mipmap.dum_dvc);
			holder.tvName.setText(product.getFullname());
			holder.tvBuyed.setText(product.getDisplayBuyued());
			holder.tvCoverbrief.setText(product.getCoverbrief());
			BindHelper.bindClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// The product goes under the "prod" key, which differs from the "object"
						// key used by the other adapters. If starting the activity throws, the
						// user sees a "get error" toast.
						holder.tvCoverbrief.getContext().startActivity(new Intent(holder.tvCoverbrief.getContext(), ProdDetailActvt.class).putExtra("prod", product));
					} catch (Throwable e) {
						SMsg.showToast("get error");
					}
				}
			}, holder.view);
		} catch (Throwable e) {
			// Clears every field so a recycled row does not keep the previous product's text or
			// its click that would open the old product.
			LogUtils.e(e);
			holder.tvName.setText("");
			holder.tvBuyed.setText("");
			holder.tvCoverbrief.setText("");
			holder.view.setOnClickListener(null);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}
}
