/*
 * Abstract RecyclerView adapter base that holds a raw item list and reports the item count from
 * it, leaving view holder creation and binding to subclasses. The list may be null, which counts
 * as zero items.
 */
package com.quarizo.vcare.recycler;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class RvNormalAdapter extends RecyclerView.Adapter{
    protected List items =  new ArrayList();

    public RvNormalAdapter() {
        items = new ArrayList();
    }

    public RvNormalAdapter(List items) {
        // Stores the caller's list itself, so changes made through either reference show up in the
        // adapter.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    protected View inflateView(@LayoutRes int resId, ViewGroup parent) {
        // -1 for match_parent width, -2 for wrap_content height
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent,false);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return view;
    }

    public void setItems(List items) {
        // Only swaps the reference; this method sends no change notification.
        this.items = items;
    }

    protected int getSize() {
       return items == null ? 0 : items.size();
    }

    public List getItems() {
        return items;
    }
}
