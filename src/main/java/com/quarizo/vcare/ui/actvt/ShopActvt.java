/*
 * Shows a pull-to-refresh, load-more list of products. Refresh asks DvcCenter for page 1 and
 * load-more asks for the page after the last loaded one. DvcCenter answers with a MainEvent of
 * code 80009. On success the list is re-read from DvcCenter, and on failure or timeout the
 * spinners simply stop.
 */
package com.quarizo.vcare.ui.actvt;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.adapter.GoodsAdapter;
import com.quarizo.vcare.util.SMsg;

import java.util.ArrayList;
import java.util.List;

public class ShopActvt extends BaseActivityV1 {

	@InjectView(R.id.iv_left)
	@Optional
	ImageView ivLeft;
	@InjectView(R.id.tv_mid)
	@Optional
	TextView tvMid;
	@InjectView(R.id.tv_right)
	@Optional
	TextView tvRight;
	@InjectView(R.id.swipe_target)
	RecyclerView rvMain;
	@InjectView(R.id.stl_main)
	SwipeToLoadLayout stlMain;
	@InjectView(R.id.tv_empty)
	TextView tvEmpty;

	// 下拉刷新数据和UI
	private int page = 1;
	/**
	 * page is the last page loaded successfully and targetPage is the one last requested. For
	 * example, page is 2 and load-more asks for 3; if that fails, page stays 2, so the next
	 * load-more asks for 3 again.
	 */
	private int targetPage = 1;
	/**
	 * Replaced as a whole by updateList rather than appended to.
	 */
	private List mDatas = new ArrayList<>();
	private RvAdapterV1 mAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.actvt_shop;
	}

	@Override
	protected void initStage() {
		ivLeft.setImageResource(R.mipmap.ic_left);
		tvMid.setText("商城");
		ivLeft.setVisibility(View.VISIBLE);
		tvMid.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.GONE);
		rvMain.setLayoutManager(new LinearLayoutManager(this));
		// On this first call mAdapter is null, so updateList creates the GoodsAdapter, and the
		// next setAdapter passes that same adapter again.
		updateList();
		rvMain.addItemDecoration(RvDHelper.createColoredVerticalDecoration(this, true, true));
		rvMain.setAdapter(mAdapter);
		stlMain.setRefreshEnabled(true);
		stlMain.setLoadMoreEnabled(true);
		stlMain.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				targetPage = page + 1;
				DvcCenter.loadProducts(targetPage);
			}
		});
		stlMain.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				targetPage = 1;
				DvcCenter.loadProducts(targetPage);
			}
		});
		// The first load asks for page 1, because targetPage has not yet moved from 1.
		DvcCenter.loadProducts(targetPage);
	}

	private void updateList() {
		// The list comes from whatever DvcCenter holds now; an existing adapter is handed the new
		// reference and redrawn.
		mDatas = DvcCenter.getProductList();
		if (null != mAdapter) {
			mAdapter.setItems(mDatas);
			mAdapter.refresh();
		} else {
			mAdapter = new GoodsAdapter(mDatas);
			rvMain.setAdapter(mAdapter);
		}
	}

	@Override
	protected void initTb() {
		setToolbar(R.layout.tb_normal);
	}

	@OnClick(R.id.iv_left)
	public void goBack(View v) {
		v.setEnabled(false);
		finish();
	}

	@Override
	public void dealEvent(MainEvent event) {
		switch (event.getCode()) {
			// Code 80009 is the only event this screen acts on.
			case 80009:
				// Both spinners are stopped whatever the outcome, since either refresh or
				// load-more may have started the request.
				stlMain.setRefreshing(false);
				stlMain.setLoadingMore(false);
				if (event.isSuccess()) {
					// remember the page that was loaded so the next load-more asks for the following one
					page = targetPage;
					updateList();
				} else {
					// When the end of the list is reached, the product_end resource is shown
					// instead of the event's message, and page stays unchanged.
					if (event.isEnd()) {
						SMsg.showToastRes(R.string.product_end);
					} else {
						SMsg.showToast(event.getMessage());
					}
				}
				break;
		}
	}

	@Override
	public void onEventMainThread(MainEvent event) {
		dealOnEvent(event);
	}

	@Override
	public void dealTimeout() {
		// A timeout stops both spinners like a failure does, keeping page and the list as they
		// were.
		super.dealTimeout();
		LogUtils.e("test-shop%s", "timeout");
		stlMain.setRefreshing(false);
		stlMain.setLoadingMore(false);
	}
}
