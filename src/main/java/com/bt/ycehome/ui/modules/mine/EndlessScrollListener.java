/*
 * Calls onLoadMore once each time a linear list scrolls to where its last item is in view, and
 * then waits until the item count grows before it can fire again. For example, with 10 items, 4
 * attached children and the first visible item at position 6, 10 - 4 = 6 <= 6, so it fires. If
 * that load adds no items, the count never grows and the listener never fires again.
 */
package com.bt.ycehome.ui.modules.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    int visibleCount;
    int totalCount;
    int firstVisibleItem;
    private int previousTotal = 0;
    /**
     * Starts true, and the first scroll that sees more items than previousTotal clears it.
     */
    boolean loading = true;
    private int page = 1;
    private LinearLayoutManager layoutManager;

    public abstract void onLoadMore(int page);

    public EndlessScrollListener(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleCount = recyclerView.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if(loading){
            if(totalCount > previousTotal){
                loading = false;
                previousTotal = totalCount;
            }
        }
        if(!loading && (totalCount - visibleCount) <= firstVisibleItem){
            page++;
            loading = true;
            onLoadMore(page);
        }
    }
}
