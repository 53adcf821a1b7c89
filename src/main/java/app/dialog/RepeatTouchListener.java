/*
 * On a press the listener fires at once, again after initialDelay milliseconds, then every
 * interval milliseconds until release or cancel. For example, a delay of 400 and an interval of
 * 100 give calls at 0, 400, 500, 600 and so on. repeatRunnable reposts itself before each call,
 * and pressedView carries the held view to it. The Handler binds to the Looper of the thread that
 * builds the listener.
 */
package app.dialog;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

// Clicks once on press, then keeps clicking at a fixed interval while the view is held
public class RepeatTouchListener  implements View.OnTouchListener {
    private final View.OnClickListener listener;
    private final int interval;
    private int initialDelay;
    private Handler handler = new Handler();
    private View pressedView;
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, interval);
            listener.onClick(pressedView);
        }
    };
    public RepeatTouchListener(int initialDelay,int interval,View.OnClickListener listener) {
           if(listener==null)throw new IllegalArgumentException("null runnable");
           // Zero is accepted for either value; only negatives are rejected.
           if(initialDelay<0||interval<0)throw new IllegalArgumentException("negative interval");
           this.initialDelay=initialDelay;
           this.interval=interval;
           this.listener=listener;
    }
       @Override
       public boolean onTouch(View v,MotionEvent event){
           switch(event.getAction()){
               case MotionEvent.ACTION_DOWN:
                   try{
                       // performClick runs the view's own click handling in addition to the
                       // listener call below.
                       v.performClick();
                       // Clears any pending repeat first so a second down cannot start two chains.
                       handler.removeCallbacks(repeatRunnable);
                       handler.postDelayed(repeatRunnable, initialDelay);
                       pressedView=v;
                       v.setPressed(true);
                       listener.onClick(v);
                       return true;
                   }catch(Exception e){
                       return false;
                   }
               case MotionEvent.ACTION_UP:
               case MotionEvent.ACTION_CANCEL:
                   try{
                       handler.removeCallbacks(repeatRunnable);
                       // With no recorded press, pressedView is null; the exception is caught and
                       // the method falls through to return false.
                       pressedView.setPressed(false);
                       pressedView=null;
                       return true;
                   }catch(Exception e){
                   }
           }
           return false;
       }
}
