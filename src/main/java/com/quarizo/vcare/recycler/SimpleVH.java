/*
 * View holder that only wraps an item view, with no cached child views.
 */
package com.quarizo.vcare.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleVH extends RecyclerView.ViewHolder {

    public SimpleVH(View itemView) {
        super(itemView);

    }

}
