package com.quarizo.vcare.widget.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarizo.vcare.R;

import com.quarizo.vcare.util.InitUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A list that refreshes on pull: a RecyclerView (rv_box_rv) inside a PtrFrameLayout (ptr_box_rv),
 * and a text (tv_empty) shown over it when the list is empty.
 */
public class BoxRv extends FrameLayout {
    public PtrFrameLayout mPtrFrameLayout;
    public RecyclerView mRecyclerView;

    public BoxRv(Context context, AttributeSet attrs) {
        super(context, attrs);
        Ptr ptr = new Ptr(context);
        mPtrFrameLayout = ptr;
        mRecyclerView = createRecyclerView(context);
        ptr.setId(R.id.ptr_box_rv);
        mRecyclerView.setId(R.id.rv_box_rv);
        mPtrFrameLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(context);
        empty.setId(R.id.tv_empty);
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(GONE);
        addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ptr.takeContent();
        InitUtils.setupRefreshHeader(mPtrFrameLayout);
    }

    protected RecyclerView createRecyclerView(Context context) {
        return new RecyclerView(context);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    /** A PtrFrameLayout built in code: it takes its content the way inflating would give it. */
    private static class Ptr extends PtrFrameLayout {
        Ptr(Context context) {
            super(context);
        }

        void takeContent() {
            onFinishInflate();
        }
    }

    public void notifDataChanged() {
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
