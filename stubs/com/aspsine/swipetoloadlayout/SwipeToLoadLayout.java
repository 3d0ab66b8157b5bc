// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves: a
// frame that refreshes and loads more through its listeners when set refreshing or loading.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The library also starts a refresh or a load-more from swipe gestures, with an animated header
 * and footer. This stub has no gestures and calls the listeners at once, inside setRefreshing or
 * setLoadingMore.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refresh) {
        boolean start = refresh && !refreshing && refreshEnabled;
        refreshing = refresh;
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadMore) {
        boolean start = loadMore && !loadingMore && loadMoreEnabled;
        loadingMore = loadMore;
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
