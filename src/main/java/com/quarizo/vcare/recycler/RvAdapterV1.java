package com.quarizo.vcare.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over a typed item list. Subclasses either override createHolder/bindHolder or the
 * RecyclerView callbacks themselves. The list may be null; the counts treat null as empty.
 */
public abstract class RvAdapterV1<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    protected List<T> items;

    public RvAdapterV1() {
        items = new ArrayList<>();
    }

    /** Keeps the caller's list reference, so later changes to that list are seen here. */
    public RvAdapterV1(List<T> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VH) holder, position);
    }

    protected VH createHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no holder");
    }

    protected void bindHolder(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return getSafeItemCount();
    }

    /** The number of items, whatever rows a subclass adds. */
    public int getSafeItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
