/*
 * Makes RecyclerView smooth scrolls settle the target item near the top fifth of the list rather
 * than at an edge, at a fixed speed. smoothScrollToPosition hands each request to a fresh
 * CenterSmoothScroller, which overrides the alignment and the time per pixel.
 */
package com.brisalix.harakatpad.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        // Puts the item's one-fifth point on the box's one-fifth point.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example: box 0 to 1000 and view 500 to 600 give (0 + 200) - (500 + 20) = -320,
            // moving the view to start at 180; snapPreference is ignored.
            return (boxStart + ((boxEnd - boxStart) / 5)) - (viewStart + ((viewEnd - viewStart) / 5));
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Works out to 20 ms per inch of travel; at 480 dpi that is about 0.042 ms per pixel.
            return 20f / displayMetrics.densityDpi;
        }
    }
}
