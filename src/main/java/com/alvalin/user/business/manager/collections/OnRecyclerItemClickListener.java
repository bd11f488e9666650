/*
 * Turns taps and long presses on a RecyclerView into callbacks that carry the ViewHolder under the
 * finger. Each motion event the RecyclerView passes in goes to one GestureDetectorCompat. Its
 * inner listener finds the child view at the event's coordinates and calls the matching abstract
 * method. Lookups use the RecyclerView given to the constructor, not the one passed with each
 * event. Subclasses decide what a click or long press does.
 */
package com.alvalin.user.business.manager.collections;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 *  @描述 recyclerview 长按和单击事件监听
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Returning false lets the RecyclerView and its children keep handling the gesture, such
        // as scrolling, while the detector only watches it.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder itemViewHolder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder itemViewHolder);

    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // A press over padding or a gap between items finds no child, so no callback is made.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                onItemLongClick(viewHolder);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                onItemClick(viewHolder);
            }
            // Returning true tells the detector the tap was consumed.
            return true;
        }
    }

}
