package com.quarizo.vcare.net;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.DbUtils;
import com.quarizo.vcare.datastore.data.ProductDao;
import com.quarizo.vcare.datastore.table.Product;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.recycler.RvHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the reply for one product-list page. page is the page that was requested.
 */
final class ProductPageListener implements Response.Listener {
	final int page;

	ProductPageListener(int n) {
		this.page = n;
	}

	public void handleProductPage(ResultPair result) {
		String status = result.getStatus();
		String content = result.getMessage();
		// A successful first page replaces the stored products.
		if (this.page == DvcCenter.FIRST_PAGE && result.isSuccess()) DvcCenter.clearProducts();
		MainEvent event = null;
		if (result.isSuccess()) {
			List<Product> deviceproducts = JSONUtils.fromJsonListWithPattern(content,
				new TypeToken<ArrayList<Product>>() {}.getType(), "yyyy-MM-dd");
			// A successful but empty page is posted with status END, meaning there are no more
			// pages. Non-empty pages carry their page number.
			if (RvHelper.size(deviceproducts) > 0) {
				DbUtils.saveOrUpdateBatch(new ProductDao(), deviceproducts);
				event = new MainEvent(80009,
					status, content, Integer.valueOf(this.page));
			} else {
				event = new MainEvent(80009,
					"END", content);
			}
		} else {
			event = new MainEvent(80009,
				status, content);
		}
		if (event != null) event.post();
	}

	@Override
	public void onResponse(Object response) {
		this.handleProductPage((ResultPair) response);
	}
}
