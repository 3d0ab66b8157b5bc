/*
 * Shows DataRpt records as rows, one UploadHolder per item. onCreateViewHolder inflates the upload
 * layout for every view type, and onBindViewHolder casts the holder and calls bindUpload.
 * bindUpload writes a title built from the report's web config name and type label, plus a
 * formatted size.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.entity.DataRpt;
import com.quarizo.vcare.datastore.entity.RptConfig;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;

import java.util.List;

public class UploadAdapter extends RvAdapterV1 {
    public UploadAdapter(List items) {
        super(items);
    }

    public UploadHolder createUploadHolder(ViewGroup parent, int type) {
        View itemView = RvHelper.inflateItemView(R.layout.item_upload, parent);
        UploadHolder holder = new UploadHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UploadHolder h = (UploadHolder) holder;
        bindUpload(h, position);
    }

    public void bindUpload(UploadHolder holder, int position) {
        // Any failure, such as a null web config, is logged, and the row's text is cleared so it
        // does not keep its earlier text.
        try {
            // Items must be DataRpt. Any other type throws ClassCastException, which the catch
            // handles like any other failure.
            DataRpt src = (DataRpt) items.get(position);
            RptConfig webcfg = src.getWebConfigDb();
            holder.tvTitle.setText(webcfg.getName() + "的" + DataConsts.typeLabelAlt(src.getType()) + "报告未上传");
            // The size is the character count of the entry-list string, widened to long. For
            // example, a 1500-character string is passed to formatBytes as 1500.
            int size = src.getEntrylistStr().length();
            holder.tvSize.setText(DataConsts.formatBytes((long) size));
        } catch (Throwable e) {
            LogUtils.e(e);
            holder.tvTitle.setText("");
            holder.tvSize.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createUploadHolder(viewGroup, i);
    }
}
