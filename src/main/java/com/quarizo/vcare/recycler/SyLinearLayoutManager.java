/*
 * LinearLayoutManager that sizes its RecyclerView by measuring every item during onMeasure, adding
 * optional spacing between items in vertical orientation. measureChild borrows each view from the
 * recycler, measures it into the shared childSizes array and recycles it again. onMeasure then
 * sums those sizes along the orientation and takes the cross-axis size from the first item.
 */
package com.quarizo.vcare.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;

public class SyLinearLayoutManager extends LinearLayoutManager {
    /**
     * These equal LinearLayoutManager's own HORIZONTAL and VERTICAL values, 0 and 1, and are
     * compared against getOrientation().
     */
    private static final  int HORIZONTAL_ORIENTATION = 0;
    private static final  int VERTICAL_ORIENTATION = 1;
    private static final int DEFAULT_MAX_SIZE = 100;
    private boolean scrollable;
    private final int[] dimensions = new int[2];
    /**
     * Pixels added between consecutive items, in vertical orientation only; the constructors other
     * than the spacing one leave it at 0.
     */
    public int spacing = 0;
    private int defaultSize = 100;
    /**
     * Scratch output reused for every item: index 0 holds width plus horizontal margins, and index
     * 1 holds height plus vertical margins.
     */
    private int[] childSizes = new int[2];

    public SyLinearLayoutManager(Context ctx) {
        super(ctx);
    }
    public SyLinearLayoutManager(Context ctx,int spacing) {
        super(ctx);
        this.spacing = spacing;
    }
    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] result) {
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The width spec is passed through unchanged, while the height spec is derived from
            // heightSpec, the vertical padding and the child's own layout height.
            child.measure(widthSpec, ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            result[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            result[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            // Returns the view to the recycler so that the real layout pass can reuse it.
            recycler.recycleView(child);
        }
    }


    // Sizes the list to the sum of its measured items unless the height is exact
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Logs the state at error level on every measure pass.
        LogUtils.e("state:"+state.toString());
        for (int i = 0; i < getItemCount(); i++) {
            try{
                // If the recycler throws here, the stack trace is printed and the loop continues.
                // In that case childSizes still holds the previous item's sizes, or zeros before
                // any item has been measured.
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }
            if (getOrientation() == HORIZONTAL_ORIENTATION) {
                width += childSizes[0];
                if (i == 0) {
                    height = childSizes[1];
                }
            } else {
                height += childSizes[1];
                // Example, with getItemCount() equal to the item count: three 40px items with spacing 8 give
                // 40*3 + 8*2 = 136.
                if(i < getItemCount()-1){
                    height += spacing;
                }
                if (i == 0) {
                    width = childSizes[0];
                }
            }
        }
        switch (heightMode) {
            // EXACTLY takes the spec's height and falls through to break; AT_MOST and UNSPECIFIED
            // keep the summed height, even when it exceeds heightSize.
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        // Width becomes the summed item widths only in horizontal orientation without an exact
        // width spec; otherwise the spec's width size is used.
        if (getOrientation() == HORIZONTAL_ORIENTATION && widthMode != View.MeasureSpec.EXACTLY) {
            widthSize = width;
        }
        setMeasuredDimension(widthSize, height);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }


}
