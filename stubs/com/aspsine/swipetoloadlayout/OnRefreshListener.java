// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
