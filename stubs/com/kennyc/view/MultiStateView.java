// Stand-in for MultiStateView (com.kennyc.view), which no registry serves: a frame whose children
// are shown by state; the content state shows them all.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewState(int state) {
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
    }
}
