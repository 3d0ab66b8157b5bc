/*
 * Runs the settings screen for one device from the "dvc" intent extra: three alarm switches built
 * from stored config, tappable row titles, and a delete flow. The delete button posts a 33007
 * event carrying the device id. A matching 33008 event either blocks with a still-recording
 * message or opens a confirm sheet. Confirming calls DvcCenter.deleteDevice, and a successful
 * 80003 event returns to MainActvtV1.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.BusUtils;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.entity.DvcConfig;
import com.quarizo.vcare.datastore.entity.DvcConfigs;
import com.quarizo.vcare.datastore.sp.SpDvcConfig;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.adapter.DvcConfigAdapter;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DvcSetActvt extends BaseActivityV1 {

  @InjectView(R.id.iv_left) @Optional ImageView ivLeft;
  @InjectView(R.id.tv_mid) @Optional TextView tvMid;
  @InjectView(R.id.action_delete) TextView actionDelete;
  @InjectView(R.id.ll_content) LinearLayout llContent;
  @InjectView(R.id.rv_config) RecyclerView rvConfig;

  private ActionSheetDialog sheetDialog;
  /**
   * Set in initStage; the event handlers and the delete callbacks read its id.
   */
  private Dvc mDvc;

  private void dealPreDelete() {
    // Any earlier sheet is dismissed first, so only the new one stays open.
    DealUtils.dismissActionSheet(sheetDialog);
    sheetDialog = (new ActionSheetDialog(this)).builder().setTitle(
        "删除后该设备记录的数据不会被删除" + "\n" + "您确定要删除吗？").setCancelable(
        false)
        .setCanceledOnTouchOutside(false)
        .addSheetItem(
            "确认删除", ActionSheetDialog.SheetItemColor.Red,
            new ActionSheetDialog.OnSheetItemClickListener() {
              @Override
              public void onClick(int which) {
                sheetDialog.dismiss();
                // Without a device there is nothing to delete, so only the info toast is shown.
                if (mDvc == null) {
                  SMsg.showToastRes(R.string.msg_get_dvcinfo);
                  return;
                }
                DvcCenter.deleteDevice(mDvc.getId());
                // In test mode the success path runs at once, without an 80003 event.
                if (Settings.isTestMode) {
                  dealDeleteSuccess();
                }
              }
            }).show();
  }

  /**
   * Shared end of a delete: toast, open MainActvtV1, close this screen; reached from the 80003
   * event or directly in test mode.
   */
  private void dealDeleteSuccess() {
    SMsg.showToast("删除成功");
    Intent intent = new Intent(this, MainActvtV1.class);
    startActivity(intent);
    finish();
  }

  @Override
  public void onEventMainThread(MainEvent event) {
    if (event == null) return;
    // Events that arrive while the screen is closing are ignored, so a late success cannot open
    // MainActvtV1 again.
    if (isFinishing()) return;
    switch (event.getCode()) {
      case 33008:
        // Only events whose id matches this device are acted on.
        if (BusUtils.matchesEventId(event, Long.valueOf(mDvc.getId()))) {
          // The data must be an Integer; a value of 2 stops with the still-recording toast, and
          // any other value opens the confirm sheet.
          if (((Integer) event.getData()).intValue() == 2) {
            SMsg.showToast("该设备正在记录，请结束记录后删除");
            return;
          }
          // 可以删除
          dealPreDelete();
        }
        break;
      case 80003:
        if (event.isSuccess()) {
          dealDeleteSuccess();
          return;
        }
        // On failure the event's own message is shown and the screen stays open.
        SMsg.showToast(event.getMessage());
        break;
      default:
        break;
    }
  }

  @Override
  public void dealEvent(MainEvent event) {

  }

  @Override
  protected void initTb() {
    setToolbar(R.layout.tb_ic);
  }

  @Override
  protected void initStage() {
    if (getIntent().getSerializableExtra("dvc") == null || !(getIntent()
        .getSerializableExtra("dvc") instanceof Dvc)) {
      SMsg.showToastRes(R.string.msg_get_dvcinfo);
      finish();
      return;
    }
    mDvc = (Dvc) getIntent().getSerializableExtra("dvc");
    ivLeft.setImageResource(R.mipmap.ic_left);
    tvMid.setText("设备设置");
    ivLeft.setVisibility(View.VISIBLE);
    tvMid.setVisibility(View.VISIBLE);
    List listItems = new ArrayList<>();
    DvcConfigs configs = SpDvcConfig.getOrAddDvcConfig(mDvc.getId());
    // The rows read indexes 0 to 2 of both ALARM_TITLES and the stored config array, so each needs
    // at least three entries; the row ids come out as 0, 1 and 2.
    String[] titles = Settings.ALARM_TITLES;
    int i = 0;
    listItems.add(new DvcConfig(i++, titles[0], configs.getConfigs()[0]));
    listItems.add(new DvcConfig(i++, titles[1], configs.getConfigs()[1]));
    listItems.add(new DvcConfig(i++, titles[2], configs.getConfigs()[2]));
    FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this, 1.0F);
    rvConfig.setLayoutManager(manager);
    DvcConfigAdapter adapter = new DvcConfigAdapter(listItems,
        configs);
    rvConfig.setAdapter(adapter);
    rvConfig.addItemDecoration(RvDHelper.createColoredGridDecoration(this, true, true));
    // A failure while wiring the row titles is only logged, so the delete button below is still
    // set up.
    try {
      // 点击带 tag_line 的行标题时切换该行的开关
      int count = llContent.getChildCount();
      for (int j = 0; j < count; j++) {
        final View child = llContent
            .getChildAt(j);
        if (child instanceof RelativeLayout) {
          // String.valueOf turns a missing tag into "null", which never matches, so untagged rows
          // are skipped.
          String tag = String.valueOf(child.getTag());
          if ("tag_line".equalsIgnoreCase(tag)) {
            TextView tvMain = (TextView) ButterKnife.findById(child, R.id.tv_main);
            final SwitchButton sbMain = (SwitchButton) ButterKnife.findById(child, R.id.sb_main);
            BindHelper.bindClick(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                sbMain.toggle();
              }
            }, tvMain);
          }
        }
      }
    }
    catch (Throwable tr) {
      LogUtils.e(tr);
    }
    actionDelete.setText("删除设备");
    BindHelper.bindClick(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The device id goes out as a string with code 33007; nothing is deleted until a matching
        // 33008 event arrives and the sheet is confirmed.
        EventBus.getDefault().post(new MainEvent(BusUtils.concatToString(Long.valueOf(mDvc.getId()))
            , 33007));
      }
    }, actionDelete);
  }

  @Override
  public int getLayoutId() {
    return R.layout.actvt_device_set;
  }

  @OnClick(R.id.iv_left)
  public void goBack(View view) {
    // Disabling the view first blocks another tap on it while finishing.
    view.setEnabled(false);
    finish();
  }
}
