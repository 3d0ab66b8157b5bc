/*
 * Shows the reports of one profile passed in the launching intent as a pull-to-refresh list whose
 * sections open report pages, and lets the user multi-select reports and delete them. initStage
 * reads the Prf, wires the cancel, delete and edit taps, seeds the adapter from PrfCenter and
 * requests a load, repeated on every pull. MainEvents reaching dealEvent either reload the
 * adapter's items from PrfCenter or reset selection after a delete. A single MultiSelector is
 * shared by the activity and every MyHolder: its selectable flag decides checkbox visibility and
 * whether section taps select the row instead of opening a page, and its selection drives the
 * delete text colour through updateCancel.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.listener.SimplePtrHandlerV1;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.net.RptCenter;
import com.quarizo.vcare.net.RqsCenter;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.ListUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.list.BoxRv;
import com.quarizo.vcare.widget.sys.webview.WebviewUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PrfRptActvt extends BaseActivityV1 {



    /**
     * initStage uses all three toolbar views without null checks, so the toolbar layout set in
     * initTb must contain them.
     */
    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.tv_right)
    @Optional
    TextView tvRight;

    /**
     * Wraps a RecyclerView (mRecyclerView) and a pull-to-refresh frame (mPtrFrameLayout), both
     * configured in initStage; notifDataChanged on it redraws the rows.
     */
    @InjectView(R.id.rv_main_box)
    BoxRv rvMainBox;
    /**
     * Bottom bar holding cancel and delete; it is shown only while the selector is in selection
     * mode, and every path that leaves that mode hides it.
     */
    @InjectView(R.id.rl_action)
    RelativeLayout rlAction;
    @InjectView(R.id.tv_cancel)
    TextView tvCancel;
    @InjectView(R.id.tv_delete)
    TextView tvDelete;

    /**
     * The profile taken from the intent; set only when initStage accepts the extra, then read for
     * its id and creator by the listeners and dealEvent.
     */
    private Prf mDoc;
    /**
     * One selector shared with every MyHolder; its selectable flag is the edit mode, and
     * selections are keyed by adapter position with id 0.
     */
    private MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Holds the current delete confirmation so a new one can dismiss the previous before replacing
     * it, and so its own item callback can dismiss it.
     */
    private ActionSheetDialog sheetDialog;

    /**
     * Builds the selection-mode row background: a gray fill in the activated state and no drawable
     * otherwise, so rows the SwappingHolder marks selected turn gray.
     */
    private static Drawable getAccentStateDrawableA(Context context) {
        ColorDrawable accent = new ColorDrawable(ResUtils.getColorValue(R.color.gray));
        StateListDrawable state = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the activated entry must come
        // before the wildcard, which matches any state.
        state.addState(new int[]{android.R.attr.state_activated}, accent);
        state.addState(StateSet.WILD_CARD, null);
        return state;
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_normal);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain rv_main_box, rl_action, tv_cancel and tv_delete, which the
        // injector looks up as required.
        return R.layout.actvt_prf_rpt;
    }

    @Override
    protected void initStage() {

        // Only a Prf stored under the key prf is accepted; a missing extra or another type goes to
        // the else branch, which shows a toast and finishes the activity.
        if (getIntent().getSerializableExtra("prf") != null
                && getIntent().getSerializableExtra("prf") instanceof Prf) {

            mDoc = (Prf) getIntent().getSerializableExtra("prf");

            ivLeft.setImageResource(R.mipmap.ic_left);
            tvMid.setText("历史报告");
            tvRight.setText("编辑");

            ivLeft.setVisibility(View.VISIBLE);
            tvMid.setVisibility(View.VISIBLE);
            // Without canOperate the edit button stays hidden, so selection mode and deletion
            // cannot be reached from this screen.
            if (mDoc.canOperate()) {
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }

            // Cancel leaves selection mode entirely: selections are cleared, the delete text is
            // greyed and the action bar is hidden.
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMultiSelector.setSelectable(false);
                    mMultiSelector.clearSelections();
                    updateCancel();

                    // Rows must be rebound because onBindViewHolder reads isSelectable to show or
                    // hide each checkbox; without this, visible rows keep their old checkbox
                    // state.
                    rvMainBox.notifDataChanged();

                    rlAction.setVisibility(View.GONE);
                }
            }, tvCancel);

            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Positions are captured when delete is tapped and reused inside the confirm
                    // callback; with none selected the tap does nothing and no dialog opens.
                    final List<Integer> selects = mMultiSelector.getSelectedPositions();
                    int s_size = selects == null ? 0 : selects.size();
                    if (s_size == 0) {
                        return;
                    }

                    DealUtils.dismissActionSheet(sheetDialog);
                    sheetDialog = new ActionSheetDialog(PrfRptActvt.this)
                            .builder().setTitle("删除报告后将不可恢复，确认要删除吗？").setCancelable(false).setCanceledOnTouchOutside(false)
                            .addSheetItem("确认删除", ActionSheetDialog.SheetItemColor.Red
                                    , new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            sheetDialog.dismiss();
                                            try {
                                                // Items are read only when the adapter is the
                                                // ReportAdapter set in initStage; otherwise nothing
                                                // is deleted and no message is shown.
                                                if (rvMainBox != null
                                                        && rvMainBox.mRecyclerView != null
                                                        && rvMainBox.mRecyclerView.getAdapter() != null
                                                        && rvMainBox.mRecyclerView.getAdapter() instanceof ReportAdapter) {
                                                    List rpts = ((ReportAdapter) rvMainBox.mRecyclerView.getAdapter())
                                                            .getItems();
                                                    mMultiSelector.getSelectedPositions();

                                                    List<Long> ids = new ArrayList<>();
                                                    // Maps each selected position to the report id in
                                                    // the adapter's current items; for example positions
                                                    // 0 and 2 yield the ids of items 0 and 2, which are
                                                    // joined by ListUtils.join and sent to deleteReports
                                                    // in one call.
                                                    for (Integer select : selects) {
                                                        Rpt rpt = (Rpt) rpts.get(select);
                                                        ids.add(rpt.getId());
                                                    }
                                                    RptCenter.deleteReports(ListUtils.join(ids));
                                                }
                                            } catch (Throwable throwable) {
                                                LogUtils.e(throwable);
                                                SMsg.showToast("删除报告失败，请重新选择");
                                                mMultiSelector.setSelectable(false);
                                                mMultiSelector.clearSelections();
                                                updateCancel();
                                                rvMainBox.notifDataChanged();
                                                rlAction.setVisibility(View.GONE);
                                            }
                                        }
                                    }).show();
                }
            }, tvDelete);

            // Edit toggles selection mode and always clears selections, so entering or leaving
            // starts with nothing selected; the action bar follows the new mode.
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMultiSelector.setSelectable(!mMultiSelector.isSelectable());
                    mMultiSelector.clearSelections();
                    updateCancel();

                    rvMainBox.notifDataChanged();

                    if (mMultiSelector.isSelectable()) {
                        rlAction.setVisibility(View.VISIBLE);
                    } else {
                        rlAction.setVisibility(View.GONE);
                    }
                }
            }, tvRight);

            // Seeds the adapter with whatever PrfCenter.getReports holds for this profile, which
            // may be null, before any requested load completes.
            List netLd = PrfCenter.getReports(mDoc.getId());
            int size = 0;
            if (netLd != null) {
                size = netLd.size();
            }

            // The list gets a linear layout, variable size and a coloured vertical divider before
            // the adapter is attached.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PrfRptActvt.this);
            rvMainBox.mRecyclerView.setLayoutManager(layoutManager);
            rvMainBox.mRecyclerView.setHasFixedSize(false);
            rvMainBox.mRecyclerView.addItemDecoration(RvDHelper.createColoredVerticalDecoration(PrfRptActvt.this, false, true));
            ReportAdapter reportAdapter = new ReportAdapter(netLd);
            rvMainBox.setAdapter(reportAdapter);

            // The same load call runs here and in every pull-to-refresh, so opening the screen and
            // pulling down request identical data.
            PrfCenter.loadReports(1, mDoc.getId(), true);

            rvMainBox.mPtrFrameLayout.setPtrHandler(new SimplePtrHandlerV1(rvMainBox.mPtrFrameLayout) {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    super.onRefreshBegin(frame);
                    PrfCenter.loadReports(1, mDoc.getId(), true);
                }
            });

            // Starts outside selection mode with delete greyed, so the first bind hides every
            // checkbox.
            mMultiSelector.setSelectable(false);
            mMultiSelector.clearSelections();
            updateCancel();
        } else {
            SMsg.showToast("获取档案信息失败");
            finish();
        }
    }

    /**
     * Disables the tapped view first so further taps while finishing do nothing; the injector
     * wires this method to iv_left through a debounced listener.
     */
    @OnClick(R.id.iv_left)
    public void goBack(View v) {

        v.setEnabled(false);

        finish();
    }

    /**
     * Delete text is red when at least one position is selected and gray_dark when none are or the
     * list is null; it has to run after every selection change, as the cancel, edit, event and
     * row-tap paths do.
     */
    private void updateCancel() {
        if (mMultiSelector.getSelectedPositions() != null && mMultiSelector.getSelectedPositions().size() > 0) {
            tvDelete.setTextColor(ResUtils.getColorValue(R.color.red));
        } else {
            tvDelete.setTextColor(ResUtils.getColorValue(R.color.gray_dark));
        }
    }

    @Override
    public void dealEvent(MainEvent event) {
        switch (event.getCode()) {
            // Replaces the adapter's items with what PrfCenter.getReports now returns for this
            // profile and redraws; the cast expects the adapter to be the ReportAdapter from
            // initStage.
            case 60012:

                if (rvMainBox != null
                        && rvMainBox.mRecyclerView != null
                        && rvMainBox.mRecyclerView.getAdapter() != null) {
                    ReportAdapter reportAdapter = (ReportAdapter) rvMainBox.mRecyclerView.getAdapter();
                    reportAdapter.setItems(PrfCenter.getReports(mDoc.getId()));
                    rvMainBox.notifDataChanged();
                }
                break;
            // Leaves selection mode and hides the action bar whatever the outcome, toasts success
            // or the event's message, then requests the same load as initStage.
            case 40004:
                mMultiSelector.setSelectable(false);
                mMultiSelector.clearSelections();
                updateCancel();
                rlAction.setVisibility(View.GONE);

                if (event.isSuccess()) {
                    SMsg.showToast("成功删除报告");
                } else {
                    SMsg.showToast(event.getMessage());
                }

                PrfCenter.loadReports(1, mDoc.getId(), true);

                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(MainEvent event) {

        // Only events canDeal accepts are handled; any Throwable from dealEvent is caught and
        // dropped here, so a failing handler neither stops the delivery nor reports anything.
        if (canDeal(event)) {
            try {
                dealEvent(event);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Binds Rpt items, kept in RvAdapterV1's items list, into MyHolder rows that follow the shared
     * selector.
     */
    private class ReportAdapter extends RvAdapterV1 {
        public ReportAdapter() {
            super();
        }

        public ReportAdapter(List items) {
            super(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                final MyHolder myHolder = (MyHolder) holder;

                if (PrfRptActvt.this.mMultiSelector.isSelectable()) {
                    myHolder.mSolvedCheckBox.setVisibility(View.VISIBLE);
                } else {
                    myHolder.mSolvedCheckBox.setVisibility(View.GONE);
                }
                // The checked state is looked up with id 0, the same id MyHolder.onClick uses, so
                // the selection key is the position alone.
                myHolder.mSolvedCheckBox.setChecked(mMultiSelector.isSelected(position, (long) 0));

                // A non-Rpt item throws here; the catch below logs it and leaves the row partly
                // bound.
                final Rpt rpt = (Rpt) items.get(position);

                myHolder.tvName.setText(rpt.getProfilename());
                myHolder.tvCata.setText(ParseUtils.getMetricName(rpt.getType()));
                myHolder.tvShare.setText("共享");
                if (rpt.isShared()) {
                    myHolder.tvShare.setVisibility(View.VISIBLE);
                } else {
                    myHolder.tvShare.setVisibility(View.GONE);
                }
                myHolder.tvDay.setText(rpt.getDateStr());
                myHolder.tvMonth.setText(rpt.getMonthStr());

                // The duration icon depends on the report type and on whether its data is ready.
                myHolder.ivDuration.setImageResource(ParseUtils.getDvcIconRes(rpt.getType(), rpt.isDataReady()));
                myHolder.tvDuration.setText(rpt.getDurationStr());
                myHolder.tvDurationDetail.setText(rpt.getPeriodStr());

                // The dx and ddx sections show a coloured icon with the report's advice when
                // ready, and a gray icon with fixed placeholder text otherwise.
                if (rpt.isCdxReady()) {
                    myHolder.ivDx.setImageResource(R.mipmap.cdx);
                    myHolder.tvDxDetail.setText(rpt.getVcareadvice());
                } else {
                    myHolder.ivDx.setImageResource(R.mipmap.cdx_gray);
                    myHolder.tvDxDetail.setText("计算机正在努力帮您诊断，请耐心等一会");
                }

                if (rpt.isDdxReady()) {
                    myHolder.ivDdx.setImageResource(R.mipmap.ddx);
                    myHolder.tvDdxDetail.setText(rpt.getDoctoradvice());
                } else {
                    myHolder.ivDdx.setImageResource(R.mipmap.ddx_gray);
                    myHolder.tvDdxDetail.setText("您还没有咨询医生，快来咨询吧");
                }

                // Tip text is set whether or not the tip is ready; only the icon depends on
                // isTipReady.
                myHolder.tvTipDetail.setText(rpt.getHealthtip());
                if (rpt.isTipReady()) {
                    myHolder.ivTip.setImageResource(R.mipmap.tip);
                } else {
                    myHolder.ivTip.setImageResource(R.mipmap.tip_gray);
                }

                // In selection mode a tap on any section is forwarded to the row through
                // performClick, so it toggles selection like tapping the row; otherwise this
                // section opens the report page only when data is ready, else shows a toast.
                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMultiSelector.isSelectable()) {
                            myHolder.itemView.performClick();
                        } else {
                            if (!rpt.isDataReady()) {
                                SMsg.showToast("报告未上传");
                                return;
                            }

                            // The two trailing flags are true only when the profile's creator
                            // equals the current user's uid; the cdx page passes the same pair.
                            WebviewUtils.openWebPage(PrfRptActvt.this, getString(R.string.title_source)
                                    , RqsCenter.getReportViewUrl(rpt.getId()), rpt
                                    , mDoc.getCreator() == VCare.get().getUid()
                                    , mDoc.getCreator() == VCare.get().getUid());
                        }
                    }
                }, myHolder.rlData);

                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMultiSelector.isSelectable()) {
                            myHolder.itemView.performClick();
                        } else {

                            // The cdx page opens only when ready; a tap otherwise does nothing.
                            if (rpt.isCdxReady()) {
                                WebviewUtils.openWebPage(PrfRptActvt.this, getString(R.string.title_cdx)
                                        , RqsCenter.getVcareAdviceUrl(rpt.getId()), rpt
                                        , mDoc.getCreator() == VCare.get().getUid()
                                        , mDoc.getCreator() == VCare.get().getUid());
                            }
                        }
                    }
                }, myHolder.rlCdx);

                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMultiSelector.isSelectable()) {
                            myHolder.itemView.performClick();
                        } else {

                            // The ddx page opens only when ready, and always with both flags false
                            // whoever created the profile.
                            if (rpt.isDdxReady()) {
                                WebviewUtils.openWebPage(PrfRptActvt.this, getString(R.string.title_ddx)
                                        , RqsCenter.getDoctorAdviceUrl(rpt.getId()), rpt, false, false);
                            }
                        }
                    }
                }, myHolder.rlDdx);

                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMultiSelector.isSelectable()) {
                            myHolder.itemView.performClick();
                        } else {

                            if (rpt.isTipReady()) {
                                // The tip page uses the text variant, with a URL built from both
                                // the report id and its tip id.
                                WebviewUtils.openWebPageWithText(PrfRptActvt.this, getString(R.string.title_tip)
                                        , RqsCenter.getReportHealthTipUrl(rpt.getId(), rpt.getHealthtipid()), rpt, false, false, true);
                            }
                        }
                    }
                }, myHolder.rlTip);

            } catch (Throwable throwable) {
                // A bind failure is only logged, so the row may keep values from an earlier
                // position.
                LogUtils.e(throwable);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Every row is a MyHolder whatever the type, which onBindViewHolder casts to;
            // item_report_multi must hold all views its injector requires.
            View inflate = RvHelper.inflateItemView(R.layout.item_report_multi, parent);
            return new MyHolder(inflate);
        }
    }

    /**
     * A plain holder with the same fields as MyHolder but no selector, background swapping or
     * click handling; the adapter here creates only MyHolder.
     */
    public class ReportHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.cb_report)
        CheckBox mSolvedCheckBox;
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

        @InjectView(R.id.iv_duration)
        ImageView ivDuration;
        @InjectView(R.id.tv_duration)
        TextView tvDuration;
        @InjectView(R.id.tv_duration_detail)
        TextView tvDurationDetail;
        @InjectView(R.id.iv_dx)
        ImageView ivDx;
        @InjectView(R.id.tv_dx)
        TextView tvDx;
        @InjectView(R.id.tv_dx_detail)
        TextView tvDxDetail;
        @InjectView(R.id.iv_ddx)
        ImageView ivDdx;
        @InjectView(R.id.tv_ddx)
        TextView tvDdx;
        @InjectView(R.id.tv_ddx_detail)
        TextView tvDdxDetail;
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

    /**
     * Row holder tied to the shared selector; SwappingHolder switches between the two backgrounds
     * set in the constructor as selection mode changes.
     */
    public class MyHolder extends SwappingHolder implements View.OnClickListener {

        @InjectView(R.id.cb_report)
        CheckBox mSolvedCheckBox;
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

        @InjectView(R.id.iv_duration)
        ImageView ivDuration;
        @InjectView(R.id.tv_duration)
        TextView tvDuration;
        @InjectView(R.id.tv_duration_detail)
        TextView tvDurationDetail;
        @InjectView(R.id.iv_dx)
        ImageView ivDx;
        @InjectView(R.id.tv_dx)
        TextView tvDx;
        @InjectView(R.id.tv_dx_detail)
        TextView tvDxDetail;
        @InjectView(R.id.iv_ddx)
        ImageView ivDdx;
        @InjectView(R.id.tv_ddx)
        TextView tvDdx;
        @InjectView(R.id.tv_ddx_detail)
        TextView tvDdxDetail;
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

        /**
         * The row root, kept for the section listeners, which call performClick on it to route
         * taps into onClick.
         */
        View itemView;

        public MyHolder(View itemView) {
            // Registers the holder with the activity's single selector so selection state is
            // shared across all rows.
            super(itemView, mMultiSelector);

            // 选择模式使用灰色的激活态背景，默认模式沿用条目原有背景
            this.setSelectionModeBackgroundDrawable(getAccentStateDrawableA(itemView.getContext()));
            // Taken before anything changes it, so default mode restores the row's own layout
            // background.
            Drawable background = itemView.getBackground();
            setDefaultModeBackgroundDrawable(background);

            itemView.setOnClickListener(this);

            // Fields are filled after the backgrounds and listener are set; onClick and
            // onBindViewHolder rely on them being injected.
            ButterKnife.inject(this, itemView);

            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // tapSelection toggles this position and returns true only in selection mode; then the
            // checkbox is synced from the selector and the delete colour updated, while in normal
            // mode the tap does nothing here.
            if (mMultiSelector.tapSelection(this)) {
                mSolvedCheckBox.setChecked(mMultiSelector.isSelected(getAdapterPosition(), (long) 0));
                updateCancel();
            }
        }
    }
}
