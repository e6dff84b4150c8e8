/*
 * A ViewPager whose paging can be switched off and which reports a fast downward fling to a
 * listener. Touches that reach onTouchEvent go first through a GestureDetector driven by the inner
 * SwipeGestureListener. A qualifying downward fling calls notifySwipeDown, which invokes the
 * listener's onCancel and consumes the event; other events get the normal pager handling. With
 * paging disabled the pager neither intercepts nor handles touches.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.brush.ColorSelectionListener;

public class CustomViewPager extends androidx.viewpager.widget.ViewPager {

  private Context context;

  private ColorSelectionListener swipeDownListener;

  private boolean pagingEnabled;

  /**
   * Built in the constructor and fed only from onTouchEvent while paging is enabled.
   */
  private final GestureDetector gestureDetector;

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    pagingEnabled = true;
  }

  /**
   * Does nothing until a listener has been set; onCancel is the only callback this class uses.
   */
  public void notifySwipeDown() {
    if (swipeDownListener != null) {
      swipeDownListener.onCancel();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Short-circuits, so with paging off super is never asked and no page drag can begin.
    return this.pagingEnabled && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (this.pagingEnabled) {
      // The detector sees the event first and returns true only for a detected downward fling, so
      // ordinary drags still reach the pager below.
      if (gestureDetector.onTouchEvent(ev)) {
        return true;
      }
      return super.onTouchEvent(ev);
    }
    else {
      return false;
    }
  }

  public void setPagingEnabled(boolean enabled) {
    this.pagingEnabled = enabled;
  }

  public void setSwipeDownListener(
      ColorSelectionListener swipeDownListener
  )
  {
    this.swipeDownListener = swipeDownListener;
  }

  /**
   * Distances are in pixels and velocities in pixels per second, as GestureDetector reports them.
   */
  private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    @Override
    public boolean onDown(MotionEvent e) {
      // Returning true makes onTouchEvent report ACTION_DOWN as consumed, so the moves and the up
      // that complete a fling come back to this view.
      return true;
    }

    // Called when a fling gesture is detected on the screen.
    @Override
    public boolean onFling(
        MotionEvent startEvent,
        MotionEvent endEvent,
        float velocityX,
        float velocityY
    )
    {
      try {
        // Difference between the start and end vertical coordinate
        float difference_vertical = endEvent.getY() - startEvent.getY();
        // Difference between the start and end horizontal coordinate
        float difference_horizontal = endEvent.getX() - startEvent.getX();
        // Check  difference between the start and end horizontal coordinate
        if (Math.abs(difference_horizontal) > Math.abs(difference_vertical)) {
          // Horizontal flings are left to the pager
          if (Math.abs(difference_horizontal) > THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            return false;
          }
        }
        else //Vertical - Down swipe
        {
          // Example: a fling from y=200 to y=350 at 800 px/s travels 150 > 100, faster than 100,
          // and the positive difference means downward, so the listener is told; the same fling
          // upward falls through to false.
          if (Math.abs(difference_vertical) > THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
            if (difference_vertical > 0) { // Down
              notifySwipeDown();
              return true;
            }
          }
        }
      }
      catch (Exception exception) {
        // a failing fling is ignored
      }
      // Anything but a qualifying downward fling, including a thrown exception, reports the event
      // as not handled.
      return false;
    }
  }
}
