/*
 * Turns single taps on a RecyclerView's rows into callbacks that carry the tapped row's view and
 * adapter position. Every touch the RecyclerView lets it intercept is passed to a GestureDetector,
 * and only the event that completes a tap reports a row. Touches are never claimed, so scrolling
 * and the rows' own touch handling go on as usual.
 */
package com.obrotia.beatycamera.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a tap on a RecyclerView's row with the row's view and adapter position. */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // The detector's onTouchEvent returns true only when a listener method returns true, so
        // here that is the UP of a single tap; DOWN, moves, scrolls and long presses fall to the
        // default methods, which return false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // This is null when the touch lands between rows or past the last row, and then no
        // callback is made.
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child != null && gestureDetector.onTouchEvent(event)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a row with no
            // adapter position; that value is passed to the callback as is.
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false keeps the gesture with the RecyclerView and its children, so the empty
        // onTouchEvent below is never reached for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
