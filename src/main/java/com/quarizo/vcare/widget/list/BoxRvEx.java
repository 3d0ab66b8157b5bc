package com.quarizo.vcare.widget.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.example.carr.recylerviewtest.LoadMoreRecyclerView;

/** A BoxRv whose list loads more when scrolled to its end. */
public class BoxRvEx extends BoxRv {
    public LoadMoreRecyclerView mRecyclerView;

    public BoxRvEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = (LoadMoreRecyclerView) super.mRecyclerView;
    }

    @Override
    protected RecyclerView createRecyclerView(Context context) {
        return new LoadMoreRecyclerView(context);
    }
}
