/*
 * Replaces the linear layout's smooth scroll with one that stops the target item at a point two
 * thirds of the way down the list instead of at an edge, and that moves at a fixed time per inch.
 * RecyclerView calls smoothScrollToPosition, which hands the position to a new
 * CenterSmoothScroller on every call.
 */
package com.brisalix.harakatpad.quran.quran;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class QuranCenterLayoutManager extends LinearLayoutManager {

    public QuranCenterLayoutManager(Context context) { super(context); }

    public QuranCenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) { super(context); }

        /**
         * For a list box from 0 to 900 and an item from 100 to 400, the target point is 600 and
         * the item's point is 300, so 300 is returned and the item moves 300 px toward the end.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Align the point two thirds down the item with the point two thirds down the list
            return (boxStart + (boxEnd - boxStart) * 2 / 3) - (viewStart + (viewEnd - viewStart) * 2 / 3);
        }

        /**
         * On a 480 dpi screen this gives about 0.21 ms per pixel.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 100 is the number of milliseconds it should take to scroll 1 inch
            return 100f / displayMetrics.densityDpi;
        }
    }
}
