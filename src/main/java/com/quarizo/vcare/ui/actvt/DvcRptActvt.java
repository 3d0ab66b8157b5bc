/*
 * Shows the stored report list for one device, which arrives in the "dvc" intent extra, and
 * supports pull-to-refresh. initStage sets up the header, reads the device, fills a ReportAdapter
 * from DvcCenter.getReportList and asks DvcCenter to load page 1. The list is replaced only when
 * an 80008 event reaches dealEvent, which re-reads getReportList. The back icon closes the screen.
 */
package com.quarizo.vcare.ui.actvt;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.listener.SimplePtrHandlerV1;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.adapter.ReportAdapter;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.list.BoxRv;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class DvcRptActvt extends BaseActivityV1 {

  @InjectView(R.id.iv_left) @Optional ImageView ivLeft;
  @InjectView(R.id.tv_mid) @Optional TextView tvMid;
  @InjectView(R.id.tv_right) @Optional TextView tvRight;
  @InjectView(R.id.rv_main_box) BoxRv rvMainBox;
  @InjectView(R.id.rl_action) RelativeLayout rlAction;
  @InjectView(R.id.tv_cancel) TextView tvCancel;
  @InjectView(R.id.tv_delete) TextView tvDelete;

  private ActionSheetDialog sheetDialog;
  /**
   * Set in initStage after the type check; dealEvent reads its id.
   */
  private Dvc mDvc;

  @Override
  public void onEventMainThread(MainEvent event) {
    // Every event is passed to the inherited dealOnEvent; this screen's own handling is in
    // dealEvent.
    dealOnEvent(event);
  }

  @Override
  public void dealEvent(MainEvent event) {
    switch (event.getCode()) {
      case 80008:
        // Guards against an event that arrives before the list and its adapter are set up.
        if (rvMainBox != null && rvMainBox.mRecyclerView != null
            && rvMainBox.mRecyclerView.getAdapter() != null) {
          ((ReportAdapter) rvMainBox.mRecyclerView.getAdapter()).setItems(
              DvcCenter.getReportList(mDvc.getId()));
          rvMainBox.notifDataChanged();
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void initTb() {
    setToolbar(R.layout.tb_normal);
  }

  @Override
  protected void initStage() {
    ivLeft.setImageResource(R.mipmap.ic_left);
    tvMid.setText("历史报告");
    tvRight.setText("编辑");
    ivLeft.setVisibility(View.VISIBLE);
    tvMid.setVisibility(View.VISIBLE);
    // The edit text is filled in but kept hidden.
    tvRight.setVisibility(View.GONE);
    // A missing extra, or one of another type, ends the screen with a toast before any list setup.
    if (getIntent().getSerializableExtra("dvc") == null || !(getIntent()
        .getSerializableExtra("dvc") instanceof Dvc)) {
      SMsg.showToastRes(R.string.msg_get_dvcinfo);
      finish();
      return;
    }
    mDvc = (Dvc) getIntent().getSerializableExtra("dvc");
    List items = DvcCenter.getReportList(mDvc.getId());
    LinearLayoutManager mManager = new LinearLayoutManager(this);
    rvMainBox.mRecyclerView.setLayoutManager(mManager);
    rvMainBox.mRecyclerView.setHasFixedSize(false);
    rvMainBox.mRecyclerView.addItemDecoration(RvDHelper.createColoredVerticalDecoration(this, true, false));
    rvMainBox.setAdapter(new ReportAdapter(items, this));
    // Pull-to-refresh repeats the page-1 load with the same arguments as the first request below.
    rvMainBox.mPtrFrameLayout.setPtrHandler(new SimplePtrHandlerV1(rvMainBox.mPtrFrameLayout) {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        DvcCenter.loadReportPage(1, mDvc.getId(), true);
      }
    });
    // First request; the adapter starts from the list read above and changes only through
    // dealEvent.
    DvcCenter.loadReportPage(1, mDvc.getId(), true);
  }

  @Override
  public int getLayoutId() {
    return R.layout.actvt_dvc_rpt;
  }

  @OnClick(R.id.iv_left)
  public void goBack(View view) {
    // Disabling the view first blocks another tap on it while the activity finishes.
    view.setEnabled(false);
    finish();
  }

}
