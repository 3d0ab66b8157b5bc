/*
 * Adapts a list of Rpt reports to RecyclerView rows built from the item_reportv1 layout and held
 * by ReportHolder. bindHolder copies the report's name, metric, date, month, duration and period
 * into the row, then fills four sections: computer diagnosis, doctor advice, health tip and source
 * data. Each section gets an icon chosen from a ready flag and a click listener. When that flag is
 * set, the listener opens a web page through WebviewUtils; otherwise it shows a toast. The
 * activity passed in supplies the titles and hosts those pages.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.net.RqsCenter;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.util.DisplayUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.sys.webview.WebviewUtils;

import java.util.List;

public class ReportAdapter extends RvAdapterV1<Rpt, ReportHolder> {

    /**
     * Kept for the adapter's whole life; the click listeners use it to resolve title strings and
     * to open web pages.
     */
    private FragmentActivity activity;

    public ReportAdapter(List<Rpt> items, FragmentActivity activity) {
        super(items);
        this.activity = activity;
    }

    public ReportHolder createHolder(ViewGroup viewGroup, int type) {
        View view = RvHelper.inflateItemView(R.layout.item_reportv1, viewGroup);
        return new ReportHolder(view);
    }

    @Override
    public void bindHolder(final ReportHolder holder, int pos) {
        try {
            // Any exception during binding, including an out-of-range pos, is caught at the end
            // and only logged, so a recycled row can keep earlier values in the fields not yet
            // set.
            final Rpt report = items.get(pos);
            holder.tvName.setText(report.getProfilename());
            holder.tvCata.setText(ParseUtils.getMetricName(report.getType()));
            holder.tvDay.setText(report.getDateStr());
            holder.tvMonth.setText(report.getMonthStr());
            holder.tvDuration.setText(report.getDurationStr());
            holder.tvDurationDetail.setText(report.getPeriodStr());
            // A report that canOperate() accepts hides the share label; any other report shows the
            // label with the "shared" text.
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
                        // The tip URL is built from both the report id and its health-tip id, and
                        // this path uses openWebPageWithText with one more true argument.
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
                    // Source data checks the not-ready case first and returns after the toast; the
                    // ready path passes the same creator comparison as the diagnosis section.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, which ignores the type, so every row uses the same layout.
        return createHolder(parent, viewType);
    }

}
