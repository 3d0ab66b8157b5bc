/*
 * Shows a list of Tip records in a RecyclerView, one TipHolder per item. onCreateViewHolder
 * inflates the tip layout whatever the view type, and onBindViewHolder casts the holder and fills
 * it from the item at that position.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.table.Tip;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;

import java.util.List;

public class TipAdapter extends RvAdapterV1 {

    public TipAdapter(List items) {
        super(items);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }


    public TipHolder createTipHolder(ViewGroup parent, int viewType) {
        View itemView = RvHelper.inflateItemView(R.layout.item_tip, parent);
        TipHolder holder = new TipHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TipHolder h = (TipHolder) holder;
        bindTip(h, position);
    }

    public void bindTip(TipHolder holder, int position) {
        try {
            // Each item must be a Tip. A wrong type or a failing getter throws, and the catch logs
            // it and skips the row's remaining setText calls.
            Tip src = (Tip) items.get(position);
            holder.tvTitle.setText(src.getTitleDisplay());
            holder.tvBrief.setText(src.getBriefDisplay());
            // Content goes through Html.fromHtml so its HTML markup shows as styled text, while
            // title and brief are set as plain strings.
            holder.tvContent.setText(Html.fromHtml(src.getContentDisplay()));
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTipHolder(parent, viewType);
    }
}
