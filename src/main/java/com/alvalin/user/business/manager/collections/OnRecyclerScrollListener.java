/*
 * Calls onLoadMore when a list that was last moving toward its end comes to rest. onScrolled
 * records the direction of the latest scroll step, and onScrollStateChanged reads that flag once
 * scrolling settles.
 */
package com.alvalin.user.business.manager.collections;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *  @描述 滑动到底部的监听
 */
public abstract class OnRecyclerScrollListener extends RecyclerView.OnScrollListener{

    private boolean scrollingDown = false;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With no layout manager attached there is no position to check, so nothing is loaded.
        if (layoutManager == null) {
            return;
        }

        // The check runs once the list stops, and only if the last item
        // is fully shown, for example position 19 of 20 items.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1) && scrollingDown) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the last step counts: positive dy means movement toward the end, so a final step
        // back toward the top blocks loading.
        scrollingDown = (dy > 0);
    }

    public abstract void onLoadMore();
}
