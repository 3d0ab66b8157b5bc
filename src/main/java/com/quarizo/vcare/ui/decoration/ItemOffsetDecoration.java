/*
 * Adds the same pixel offset on all four sides of every RecyclerView item.
 */
package com.quarizo.vcare.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置item的offset
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

  /**
   * Pixel offset used for each side; 0 leaves items touching.
   */
  private int offset = 0;

  public ItemOffsetDecoration(int offset) {
    super();
    this.offset = offset;
  }

  public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
    // The dimension resource is resolved to whole pixels before it is used.
    this(context.getResources().getDimensionPixelSize(itemOffsetId));
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Every side gets the offset, so two neighbours end up 2*offset apart while the list edges get
    // one offset; for example, 8px gives 16px between items and 8px at the border.
    outRect.set(offset, offset, offset, offset);
  }
}
