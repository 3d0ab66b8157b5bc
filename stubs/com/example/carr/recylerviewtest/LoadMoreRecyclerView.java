// Stand-in for LoadMoreRecyclerView of another project's module (com.example.carr.recylerviewtest),
// which no registry serves: a RecyclerView that asks its listener for more when scrolled to its
// last item, once until stopLoadMore().
package com.example.carr.recylerviewtest;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView {
    public interface MyRecyclerListener {
        void onLoadMore();

        void stopLoading();
    }

    private boolean pullLoadEnable;
    private boolean loading;
    private MyRecyclerListener listener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager lm = getLayoutManager();
                if (!pullLoadEnable || loading || listener == null || dy <= 0 || !(lm instanceof LinearLayoutManager)) {
                    return;
                }
                if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setMyRecyclerListener(MyRecyclerListener listener) {
        this.listener = listener;
    }

    public void stopLoadMore() {
        loading = false;
        if (listener != null) {
            listener.stopLoading();
        }
    }
}
