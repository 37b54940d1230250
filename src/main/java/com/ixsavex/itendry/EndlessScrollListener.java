/*
 * Watches RecyclerView scrolling and calls the abstract onLoadMore with a rising page number once
 * the last visible position comes near the item count. After each call it waits until the item
 * count grows before it can fire again. Subclasses supply onLoadMore. resetState re-arms the
 * listener from the starting page.
 */
package com.ixsavex.itendry;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Fires when the last visible position plus this many items exceeds the item count.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true, so the first scroll only records the current total. For example, with 20 items
     * previousTotal becomes 20 and loading becomes false.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;
    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(RecyclerView.LayoutManager lm){
        layoutManager = lm;
    }

    /**
     * A staggered grid reports one last position per span, and this returns the largest. The first
     * element seeds max. An empty array gives 0.
     */
    public int findMax(int[] lastVisibleItemPositions){
        int max = 0;
        for(int i=0; i < lastVisibleItemPositions.length; i++){
            if(i==0){
                max = lastVisibleItemPositions[i];
            }else if(lastVisibleItemPositions[i] > max){
                max = lastVisibleItemPositions[i];
            }
        }
        return max;
    }

    /**
     * Call this when the list is cleared or replaced. Without it, a new count below the old
     * previousTotal would leave loading true, and onLoadMore would never fire again.
     */
    public void resetState(){
        currentPage = this.startingPageIndex;
        this.previousTotal = 0;
        this.loading = true;
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy){
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();
        // GridLayoutManager is tested before LinearLayoutManager because it extends
        // LinearLayoutManager. Any other manager leaves the position at 0.
        if(layoutManager instanceof StaggeredGridLayoutManager){
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager){
            lastVisibleItemPosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
        } else if(layoutManager instanceof LinearLayoutManager){
            lastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
        }
        if(loading){
            if(totalItemCount > previousTotal){
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // With 20 items and a threshold of 5, last position 16 fires (21 > 20) with page 1.
        // Position 15 does not fire (20 is not > 20).
        if(!loading && (lastVisibleItemPosition + this.visibleThreshold) > totalItemCount){
            currentPage++;
            onLoadMore(currentPage, totalItemCount, recyclerView);
            // Blocks further calls until the adapter grows past previousTotal.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemCount, RecyclerView view);
}
