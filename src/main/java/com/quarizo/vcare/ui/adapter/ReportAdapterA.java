/*
 * Shows Rpt reports as rows plus one extra trailing row that holds a RecyclerViewFooter.
 * getItemCount reports one more than the number of items, and getItemViewType marks only the last
 * position as the footer. onCreateViewHolder uses that type to build either a FooterViewHolder or
 * a ReportHolder from item_reportv1. onBindViewHolder skips the footer and passes every other
 * holder to the private bindHolder. bindHolder fills the report fields and attaches four click
 * listeners, each of which opens a web page through WebviewUtils or shows a toast when its section
 * is not ready.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.example.carr.recylerviewtest.RecyclerViewFooter;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.net.RqsCenter;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.util.DisplayUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.sys.webview.WebviewUtils;

import java.util.List;

/**
 * Report list adapter with a footer view after the last report.
 */
public class ReportAdapterA extends RvAdapterV1<Rpt, RecyclerView.ViewHolder> {

    private FragmentActivity activity;

    public ReportAdapterA(List<Rpt> items, FragmentActivity activity) {
        super(items);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {

        // The extra one is the footer; for 3 reports this returns 4, with positions 0 to 2 for
        // reports and position 3 for the footer.
        return RvHelper.size(items) + 1;
    }

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder; only TYPE_FOOTER
     * is compared, and any other value builds a report row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Holds the footer view and nothing else; as a non-static inner class, each instance also
     * keeps a reference to the adapter.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Indexes items with pos directly, since the footer is last and report positions match item
     * indexes; any throwable is logged, which can leave the row partly filled.
     */
    private void bindHolder(final ReportHolder holder, int pos) {
        try {
            final Rpt report = items.get(pos);
            holder.tvName.setText(report.getProfilename());
            holder.tvCata.setText(ParseUtils.getMetricName(report.getType()));
            holder.tvDay.setText(report.getDateStr());
            holder.tvMonth.setText(report.getMonthStr());
            holder.tvDuration.setText(report.getDurationStr());
            holder.tvDurationDetail.setText(report.getPeriodStr());
            // A report that can be operated on hides the share label; any other report shows the
            // "shared" text.
            if (report.canOperate()) {
                holder.tvShare.setText("");
                holder.tvShare.setVisibility(View.GONE);
            } else {
                holder.tvShare.setText("共享");
                holder.tvShare.setVisibility(View.VISIBLE);
            }
            holder.ivDx.setImageResource(DisplayUtils.getCdxIcon(report.isCdxReady()));
            holder.tvDxDetail.setText(DisplayUtils.getCdxAdviceText(report));
            // bind click
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (report.isCdxReady()) {
                        // Both trailing arguments are whether the report's creator equals the
                        // current uid.
                        WebviewUtils.openWebPage(activity, activity.getString(R.string.title_cdx), RqsCenter.getVcareAdviceUrl(report.getId()), report,
                                report.getCreator() == VCare.get().getUid(),
                                report.getCreator() == VCare.get().getUid());
                    } else {
                        SMsg.showToast("计算机正在努力帮您诊断，请耐心等一会");
                    }
                }
            }, holder.rlCdx);
            holder.ivDdx.setImageResource(DisplayUtils.getDdxIcon(report.isDdxReady()));
            holder.tvDdxDetail.setText(DisplayUtils.getDoctorAdviceText(report));
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (report.isDdxReady()) {
                        WebviewUtils.openWebPage(activity, activity.getString(R.string.title_ddx), RqsCenter.getDoctorAdviceUrl(report.getId()), report, false,
                                false);
                    } else {
                        SMsg.showToast("您还没有咨询医生，快来咨询吧");
                    }
                }
            }, holder.rlDdx);
            holder.tvTipDetail.setText(DisplayUtils.getHealthTipText(report));
            holder.ivTip.setImageResource(DisplayUtils.getTipIcon(report.isTipReady()));
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (report.isTipReady()) {
                        // The tip URL needs both the report id and the health-tip id.
                        WebviewUtils.openWebPageWithText(activity, activity.getString(R.string.title_tip), RqsCenter.getReportHealthTipUrl(report.getId(),
                                        report.getHealthtipid()), report,
                                false,
                                false, true);
                    } else {
                        SMsg.showToast("《世界卫生组织建议的健康生活作息》");
                    }

                }
            }, holder.rlTip);

            holder.ivDuration.setImageResource(ParseUtils.getDvcIconRes(report.getType(), report.isDataReady()));
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!report.isDataReady()) {
                        SMsg.showToast("报告未上传");
                        return;

                    } else {
                        WebviewUtils.openWebPage(activity, activity.getString(R.string.title_source), RqsCenter.getReportViewUrl(report.getId()), report, report
                                .getCreator() == VCare.get().getUid(), report.getCreator() == VCare.get().getUid());
                    }
                }
            }, holder.rlData);

        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The footer is checked first because the cast below would fail for it; the outer
            // catch logs any failed cast instead of letting it propagate.
            if (holder instanceof FooterViewHolder) {
                // the footer has nothing to bind
            } else {
                bindHolder((ReportHolder) holder, position);
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For a count of 4, position 3 gives TYPE_FOOTER and positions 0 to 2 give TYPE_ITEM.
        return ((position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            // The footer is created in code with VCare.get() as its context rather than inflated
            // from the parent.
            RecyclerViewFooter view = new RecyclerViewFooter(VCare.get());
            // Full width and content height, so the footer spans the row the way a report item
            // does.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        } else {
            View view = RvHelper.inflateItemView(R.layout.item_reportv1, parent);
            holder = new ReportHolder(view);
        }
        return holder;
    }

}
