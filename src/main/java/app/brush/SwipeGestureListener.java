/*
 * Turns touches on a view into four directional swipe callbacks. onTouch passes each event to a
 * GestureDetector whose handler accepts every down event, so the fling that follows gets reported.
 * A fling counts only along its larger axis, and only when both its distance and its velocity on
 * that axis exceed 100.
 */
package app.brush;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract  class SwipeGestureListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeGestureListener(Context ctx){
        detector = new GestureDetector(ctx, new GestureHandler());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
    
    public abstract void onSwipeLeft();
    public abstract void onSwipeRight();
    public abstract void onSwipeUp();
    public abstract void  onSwipeDown();

    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here lets the detector keep tracking the gesture and report the
            // fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Ties go to the vertical axis. For example, dx 150 and dy -40 with velocityX 300
                // calls onSwipeRight, while dx 40 and dy -150 with velocityY 300 calls onSwipeUp.
                // A fling under the thresholds is still reported as handled.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                return true;
            } catch (Exception exception) {
                return false;
            }
        }
    }
}
