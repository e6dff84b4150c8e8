package com.zoho.support.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/*
Declaring ScrollViews as a variable as per the requirement
Assigning Previous scale(0 at the start of the application)
New scale( 0 at the start of the application)
ScrollView translation Y (Scroll not occurred it is 0)
Old Scale for the scrollView is 0
scrollViewY is scrollview current y position
assuming touch gestures are completed and that tells us so
ActionDown and ActionMoveOver is declared for finding whether touch gestures are going on or completed
hasHeightFound is for finding the height whether it is found or not
 */
public class ConversationWebView extends WebView {

    private LinearLayout linearLayout;
    private ScrollView scrollview;
    float pointerY1;
    float pointerY2;
    float pointerX1;
    float pointerX2;
    float oldPointerY1;
    float oldPointerY2;
    float oldPointerX1;
    float oldPointerX2;
    int pointerId1;
    int pointerId2;
    float oldScale = 0;
    float newScale = 0;
    int translationY = 0;
    float oldScaleForScrollView = 0;
    int scrollViewY = 0;
    boolean hasTouchGestureCompleted = true;
    boolean isActionDown = false;
    boolean isActionMoveOver = false;
    boolean hasHeightFound = false;
    private int initialHeight = 0;
    private float initialScale = 1.0f;


    public ConversationWebView(Context context) {
        this(context, null);
    }

    public ConversationWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);

        WebSettings settings = getSettings();
        // Wide viewport with overview mode loads the content fitted to the view width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /*
    The view is now attached to a window
    Get the parent of 6th order for the view to get the linearLayout
    Scroll View is initialized
    Initial scale of the View is taken from the current scale
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Precondition: this view must sit exactly six parents below a LinearLayout whose
        // grandparent is a ScrollView. The casts fail for any other layout.
        linearLayout = (LinearLayout) this.getParent().getParent().getParent().
                getParent().getParent().getParent();
        scrollview = (ScrollView) linearLayout.getParent().getParent();
        // The scale at attach time is the base for the height and translation calculations.
        initialScale = getScale();
    }

     /*
    on Action Down event hasTouchGestureCompleted is set false saying touch gesture is started/not completed
    isActionDown is set to true and isActionMoveOver to false
    on Action up event, it is checked whether scale is changed
    if changed the scroll view is scrolled back by the translation and the children's translation is reset
    after scrolling is done a preDrawListener resets the translation
    on Action Move event with two or more pointers, if the move is not yet handled,
    the scrollview is scrolled to the y position.
    scrollViewY = scrollview.getScrollY() + translationY;
    a preDrawListener then applies the translation to the children.
    below KitKat the scale change is computed here while the gesture goes on
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() keeps the pointer index bits, so secondary pointer down and up events match
        // none of these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isActionDown = true;
                isActionMoveOver = false;
                hasTouchGestureCompleted = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isActionDown = false;
                hasTouchGestureCompleted = true;
                // The ScrollView is scrolled back by the applied translation. The children's
                // translation is then reset on the next draw, so both change in the same frame.
                if (oldScaleForScrollView != oldScale || oldScale == initialScale) {
                    scrollview.scrollTo(scrollview.getScrollX(), scrollview.getScrollY() - (translationY));
                    scrollview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so it runs once. Returning true lets the
                            // frame draw.
                            scrollview.getViewTreeObserver().removeOnPreDrawListener(this);
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                linearLayout.getChildAt(i).setTranslationY(0);
                            }
                            return true;
                        }
                    });
                }
                oldScaleForScrollView = oldScale;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first move with two or more pointers in a gesture shifts the scroll and
                // applies the translation. The break then skips the scale step for that event.
                if (!isActionMoveOver && isActionDown) {
                    if (event.getPointerCount() >= 2) {
                        isActionMoveOver = true;
                        scrollViewY = scrollview.getScrollY() + translationY;
                        scrollview.scrollTo(0, scrollViewY);
                        scrollview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                scrollview.getViewTreeObserver().removeOnPreDrawListener(this);
                                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                    linearLayout.getChildAt(i).setTranslationY(translationY);
                                }
                                return true;
                            }
                        });
                        break;
                    }

                }
                if (!hasTouchGestureCompleted && event.getPointerCount() >= 2) {
                    // Below KitKat the scale is polled on every move. From KitKat, onScaleChanged
                    // drives the update instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        newScale = getScale();
                        performScaleChange();
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Vertical scroll is pinned at 0, so vertical scrolling stays with the outer ScrollView.
        // Horizontal scroll is kept.
        scrollTo(l, 0);
        requestLayout();
    }


    /*
To calculate and perform the height for the WebView based on the zoom factor(scale)
First get the ratio of initial height and initial scale, it is used to calculate the change of height when it is zoomed.
when the user zooms our height has to change proportionally to the scale
up to KitKat Watch the changed height is set to the WebView using layout params
newHeight is used to calculate the translation
all views of the parent layout are translated to y -(new calculated height - initial height) /2 while the gesture goes on
old scale is stored for the next time
 */
    private void performScaleChange() {
        if (!hasHeightFound && getHeight() > 0) {
            initialHeight = getHeight();
            hasHeightFound = true;
        }
        float heightRatio = initialHeight / initialScale;
        float scaleDiff = newScale - initialScale;
        // Height grows in proportion to scale. For example, a height of 600 at scale 1 zoomed to
        // 1.5 gives a ratio of 600, a difference of 0.5 and a new height of 900.
        int newHeight = (int) (initialHeight + (heightRatio * scaleDiff));

        // Only up to KitKat Watch is the view resized through its layout params. The params must
        // be FrameLayout params.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.height = (int) (initialHeight + (heightRatio * scaleDiff));
            setLayoutParams(params);
        }
        for (int i = 0; i <= linearLayout.getChildCount(); i++) {

            View childView = linearLayout.getChildAt(i);
            if (childView != null && !hasTouchGestureCompleted) {
                // Children are shifted up by half the height gain, using integer division: 900 -
                // 600 gives -150.
                childView.setTranslationY(-(newHeight - initialHeight) / 2);
                translationY = -(newHeight - initialHeight) / 2;
            }
        }
        // The next touch up compares against this value.
        oldScale = newScale;
    }

    /**
     * Has effect only from KitKat. Below that, scale changes are picked up in onTouchEvent.
     */
    public void onScaleChanged(float scale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newScale = scale;
            performScaleChange();
        }
    }
}
