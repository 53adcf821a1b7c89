/*
 * A ViewPager that fades pages in and out with their swipe offset. It also turns two exceptions
 * thrown during touch interception into "not intercepted".
 */
package com.brisalix.harakatpad.images;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager
         extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing true reverses the drawing order of pages while the fade transformer runs.
        setPageTransformer(true,new PageFadeTransformer());

    }
    /**
     * When the parent throws either exception, false is returned, so the touch goes on to the
     * child view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try{

            return super.onInterceptTouchEvent(ev);


        } catch (IllegalArgumentException e) {
            // ignored, the touch is not intercepted
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored, the touch is not intercepted
        }

        return false;
    }




    private static class PageFadeTransformer
             implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if(position < -1 || position > 1){
                page.setAlpha(0);
            }else if( position <= 1){ // [-1,1]
                page.setAlpha(1);
            }

            if(position <= -1 || position >= 1){
                page.setAlpha(0);
            }else if( position == 0 ){
                page.setAlpha(1);
            }else { // position is between -1.0F & 0,0 & 1.0F
                page.setAlpha(1 - Math.abs(position));
            }
        }
    }
}
