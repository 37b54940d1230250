/*
 * A RecyclerView that shows either itself or an optional placeholder view, depending on whether
 * its adapter has items. An observer on the current adapter calls updateEmptyState on inserts,
 * removals and whole-data changes. setAdapter moves that observer from the old adapter to the new
 * one. Both setAdapter and setEmptyView recompute the state right away, so they can be called in
 * either order.
 */
package com.ixsavex.itendry.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {

    /**
     * Placeholder shown instead of the list when there are no items; while it is null,
     * updateEmptyState changes nothing.
     */
    private View emptyView;
    /**
     * Reacts to inserts, removals and full changes.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onChanged() {
            updateEmptyState();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void updateEmptyState() {
        // Without both a placeholder and an adapter there is nothing to swap, so visibility stays
        // as it was.
        if (emptyView == null || getAdapter() == null) return;
        final boolean isEmpty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        // Exactly one of the two views is shown: with 0 items the placeholder is VISIBLE and the
        // list GONE, and with 3 items it is the reverse.
        setVisibility(isEmpty ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first keeps a replaced adapter from toggling this view's visibility
            // later.
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // The new adapter's current count arrives through no observer callback, so it is checked
        // here.
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

}
