/*
 * Positions a thin scroll handle or a fast-scroll handle beside a RecyclerView by mapping the
 * list's scroll offset onto this view's height, and maps touches on the track back to an adapter
 * position. The inner ScrollListener moves and shows the handles from the list's scroll events.
 * onTouchEvent moves the fast-scroll handle itself and detaches that listener while a finger is
 * down. Delayed hiding goes through one shared HideHandleRunnable and the hidePending flag: scroll
 * or touch starts cancel it, and idle or touch end post it again.
 */
package com.zoho.evvevel.recyclerviewhelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.support.util.ViewUtils;

/**
 * Scrollbar drawn beside a RecyclerView. It shows either a thin handle that follows scrolling or a
 * draggable fast-scroll track, and hides 1000 ms after scrolling or touch ends.
 * setRecyclerView must run before any scroll or touch, since recyclerView, context and the
 * animations are set only there.
 */
public class ScrollBar extends LinearLayout {
    /**
     * Null until setRecyclerView runs; onSizeChanged checks for null, but the touch and scroll
     * paths assume it is set.
     */
    private RecyclerView recyclerView;
    private View verticalHandle, fastScrollHandle, fastScrollTrack;
    private Animation showAnimation;
    private Animation hideAnimation;
    private ScrollListener scrollListener;
    /**
     * Chooses which of the two handles the scroll and touch paths show and move.
     */
    private boolean fastScrollEnabled = false;
    /**
     * Set in onSizeChanged and zero before the first size change; every handle position is a
     * proportion of (viewHeight - handle height).
     */
    private int viewHeight;
    private Context context;
    /**
     * True while hideRunnable is queued, so the cancel paths know there is a callback to remove.
     */
    private boolean hidePending = false;
    /**
     * When true, hideHandles starts no hide animation, so the handles stay on screen.
     */
    private boolean scrollBarVisibleAlways = false;

    /**
     * A single instance, so removeCallbacks cancels exactly the runnable that postDelayed queued.
     */
    private final HideHandleRunnable hideRunnable = new HideHandleRunnable();

    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollBar, 0, 0);
        fastScrollEnabled = a.getBoolean(R.styleable.ScrollBar_fastScrollBar, false);
        scrollBarVisibleAlways = a.getBoolean(R.styleable.ScrollBar_scrollBarVisibleAlways, false);
        a.recycle();
        init(context);
    }

    private int getNoOfPages() {
        // Pages are the item count divided by the number of laid-out children, rounded up: 95
        // items with 10 children on screen gives 10 pages.
        final int pages = (int) Math.ceil((float) recyclerView.getLayoutManager().getItemCount() / (float) recyclerView.getChildCount());
        // An empty list yields 0 and is raised to 1, so updateHandleHeight never divides by zero.
        return pages <= 0 ? 1 : pages;
    }

    /**
     * Bounds n to [min, max]: clamp(0, 400, -20) is 0 and clamp(0, 400, 450) is 400.
     */
    private int clamp(int min, int max, int n) {
        return Math.min(Math.max(min, n), max);
    }


    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_handle);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_handle);
        // Each hide animation ends by making both the thin handle and the track invisible.
        hideAnimation.setAnimationListener(hideListener);

    }

    private void init(Context context) {
        // Lets the handles draw past this layout's edges while they are moved or animated, rather
        // than being clipped.
        setClipChildren(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.scroll_bar, this);
        verticalHandle = findViewById(R.id.scroller_handle);
        fastScrollHandle = findViewById(R.id.fast_scroll_handle);
        fastScrollTrack = findViewById(R.id.fast_scroll_track);
        // Created here but attached to a list only in setRecyclerView and in onTouchEvent.
        scrollListener = new ScrollListener();
    }

    private void updateHandleHeight() {
        final int height = verticalHandle.getLayoutParams().height;
        // The handle's height mirrors one page of the list: a 1000 px list with 10 pages gives 100
        // px.
        final int perPageHeight = recyclerView.getHeight() / getNoOfPages();

        // Never shorter than 30 dp, so the handle stays visible on long lists.
        final int newHeight = Math.max(perPageHeight, ViewUtils.dpToPx(context, 30f));
        if (height != newHeight) {
            // Resizes only when the change exceeds 50 dp: at density 1, going from 100 to 120 px
            // keeps the old height, which avoids a relayout on small page-count changes.
            if (Math.abs(height - newHeight) > ViewUtils.dpToPx(context, 50f)) {
                ViewGroup.LayoutParams params = verticalHandle.getLayoutParams();
                params.height = newHeight;
                verticalHandle.setLayoutParams(params);
            }
        }
    }

    private void setHandlePosition(final View handle) {
        final int scrollExtent = recyclerView.computeVerticalScrollExtent();
        // Proportion scrolled is offset / (range - extent): offset 500, range 3000 and extent 1000
        // give 0.25. Only onScrolled calls this, after checking for at least two pages.
        final float proportion = (float) recyclerView.computeVerticalScrollOffset() / (recyclerView.computeVerticalScrollRange() - scrollExtent);
        // Scales that proportion to the free travel: 0.25 * (800 - 100) puts a 100 px handle at y
        // = 175.
        final float pos = proportion * (viewHeight - handle.getHeight());
        ViewCompat.setY(handle, pos);
    }

    private void updateHandlePositions() {
        final int scrollExtent = recyclerView.computeVerticalScrollExtent();
        final int scrollableRange = recyclerView.computeVerticalScrollRange() - scrollExtent;
        // When the content fits exactly (range equals extent), the proportion is 0 and both
        // handles sit at the top instead of dividing by zero.
        final float proportion = scrollableRange == 0 ? 0f : (float) recyclerView.computeVerticalScrollOffset() / scrollableRange;
        final float posScrollBarHandle = proportion * (viewHeight - verticalHandle.getHeight());
        final float posFastScrollFrackHandle = proportion * (viewHeight - fastScrollHandle.getHeight());
        ViewCompat.setY(verticalHandle, posScrollBarHandle);
        ViewCompat.setY(fastScrollHandle, posFastScrollFrackHandle);
    }

    private void moveFastScrollHandle(final View handle, final float touchPositionY) {
        final int handleHeight = handle.getHeight();
        // Centres the handle on the finger: a touch at 300 with a 100 px handle gives 250, kept
        // within 0 to viewHeight - handleHeight.
        final int newPosition = clamp(0, viewHeight - handleHeight, (int) (touchPositionY - handleHeight / 2));
        ViewCompat.setY(handle, newPosition);
    }

    private void scrollToTouchPosition(float touchY, final View handle) {
        if (recyclerView != null) {
            final int itemCount = recyclerView.getAdapter().getItemCount();
            // A handle pinned at the top maps to 0 and one touching the bottom maps to 1, so the
            // first and last items stay reachable even though the handle is clamped. Otherwise
            // touchY / viewHeight is used: 400 of 800 gives 0.5.
            float proportion = ViewCompat.getY(handle) == 0f ? 0f
                    : (ViewCompat.getY(handle) + handle.getHeight()) >= viewHeight ? 1.0f
                    : touchY / (float) viewHeight;

            // With 100 items, 0.5 gives position 50, and a proportion of 1 gives 100, which is
            // clamped to the last index, 99.
            final int targetPosition = clamp(0, itemCount - 1, (int) (proportion * (float) itemCount));
            recyclerView.scrollToPosition(targetPosition);
        }
    }

    private void showFastScrollTrack() {
        // Clearing first cuts off a running hide animation before the show animation starts.
        fastScrollTrack.clearAnimation();
        fastScrollTrack.startAnimation(showAnimation);
    }

    private void showVerticalHandle() {
        verticalHandle.clearAnimation();
        verticalHandle.startAnimation(showAnimation);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;

        // Posted so the handles are placed after the current layout pass, when their own heights
        // are known.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A list whose host never hands it a RecyclerView has no handles to place.
                if (recyclerView != null) {
                    updateHandlePositions();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (fastScrollEnabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Detached while the finger is down so onScrolled cannot move the handle away from
                // the finger; it is re-attached on up or cancel.
                recyclerView.removeOnScrollListener(scrollListener);

                // The selected state lets the handle's background show that it is being dragged.
                fastScrollHandle.setSelected(true);
                if (hidePending) {
                    getHandler().removeCallbacks(hideRunnable);
                    hidePending = false;
                }
                // A hide animation still running on the track is stopped and the track's
                // horizontal translation reset to 0.
                if (hideAnimation.hasStarted() && !hideAnimation.hasEnded()) {
                    fastScrollTrack.clearAnimation();

                    ViewCompat.setTranslationX(fastScrollTrack, 0f);
                }
                // With fewer than two pages the touch is still consumed, but nothing moves or
                // scrolls.
                if (getNoOfPages() >= 2) {
                    if (fastScrollTrack.getVisibility() != VISIBLE) {
                        fastScrollTrack.setVisibility(VISIBLE);
                        showFastScrollTrack();
                    }
                    moveFastScrollHandle(fastScrollHandle, event.getY());
                    scrollToTouchPosition(event.getY(), fastScrollHandle);
                }
                // Returning true on ACTION_DOWN keeps the following move and up events coming to
                // this view.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (getNoOfPages() >= 2) {
                    if (fastScrollTrack.getVisibility() != VISIBLE) {
                        fastScrollTrack.setVisibility(VISIBLE);
                        showFastScrollTrack();
                    }
                    moveFastScrollHandle(fastScrollHandle, event.getY());
                    scrollToTouchPosition(event.getY(), fastScrollHandle);
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                recyclerView.addOnScrollListener(scrollListener);
                fastScrollHandle.setSelected(false);
                hidePending = true;
                // The track hides 1000 ms after the finger lifts, unless a new touch or scroll
                // cancels it first.
                getHandler().postDelayed(hideRunnable, 1000);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void hideHandles() {
        // A fresh Animation per call, so the hasStarted/hasEnded checks on touch down and scroll
        // start see this latest run.
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_handle);
        hideAnimation.setAnimationListener(hideListener);
        // Both views may share this one animation instance, and its end hides both through
        // hideListener.
        if (!scrollBarVisibleAlways && fastScrollTrack.getVisibility() == VISIBLE) {
            fastScrollTrack.clearAnimation();
            fastScrollTrack.startAnimation(hideAnimation);
        }
        if (!scrollBarVisibleAlways && verticalHandle.getVisibility() == VISIBLE) {
            verticalHandle.clearAnimation();
            verticalHandle.startAnimation(hideAnimation);
        }
    }

    public void setFastScrollEnabled(boolean fastScrollEnabled) {
        this.fastScrollEnabled = fastScrollEnabled;
        // Exactly one of the thin handle and the fast-scroll track is left visible.
        verticalHandle.setVisibility(fastScrollEnabled ? INVISIBLE : VISIBLE);
        fastScrollTrack.setVisibility(fastScrollEnabled ? VISIBLE : INVISIBLE);
    }

    private Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both views are hidden whichever of them carried the animation.
            verticalHandle.setVisibility(INVISIBLE);
            fastScrollTrack.setVisibility(INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Stores the list, attaches the scroll listener and loads the animations. With
     * hidescrollBarOnScroll the bar shows, then hides after 1000 ms; otherwise, unless it is
     * always visible, it is hidden on the next posted frame. View.post and postDelayed queue work
     * even before the view is attached.
     */
    public void setRecyclerView(Context context, RecyclerView recyclerView, boolean scrollBarVisibleAlways, boolean hidescrollBarOnScroll) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.scrollBarVisibleAlways = scrollBarVisibleAlways;
        recyclerView.addOnScrollListener(scrollListener);
        loadAnimations();
        if (hidescrollBarOnScroll) {
            hidePending = true;
            postDelayed(hideRunnable, 1000);
        } else if (!scrollBarVisibleAlways) {
            post(new Runnable() {

                @Override
                public void run() {
                    verticalHandle.setVisibility(INVISIBLE);
                    fastScrollTrack.setVisibility(INVISIBLE);
                }
            });
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Each time scrolling stops, a hide is scheduled 1000 ms later.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                hidePending = true;
                getHandler().postDelayed(hideRunnable, 1000);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (hidePending) {
                    getHandler().removeCallbacks(hideRunnable);
                    hidePending = false;
                }
                if (hideAnimation.hasStarted() && !hideAnimation.hasEnded()) {
                    verticalHandle.clearAnimation();
                    fastScrollTrack.clearAnimation();

                    ViewCompat.setTranslationX(verticalHandle, 0f);
                    ViewCompat.setTranslationX(fastScrollTrack, 0f);
                }
                // Handles reappear only when the list spans at least two pages.
                if (getNoOfPages() >= 2) {
                    if (fastScrollEnabled) {
                        if (fastScrollTrack.getVisibility() != VISIBLE) {
                            fastScrollTrack.setVisibility(VISIBLE);
                            showFastScrollTrack();
                        }
                    } else {
                        if (verticalHandle.getVisibility() != VISIBLE) {
                            verticalHandle.setVisibility(VISIBLE);
                            showVerticalHandle();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Shows the hidden handle on the first scroll and schedules its hide, then moves the
            // handle on every scroll callback.
            if (getNoOfPages() >= 2) {
                if (fastScrollEnabled) {
                    if (fastScrollTrack.getVisibility() != VISIBLE) {
                        fastScrollTrack.setVisibility(VISIBLE);
                        showFastScrollTrack();
                        hidePending = true;
                        getHandler().postDelayed(hideRunnable, 1000);
                    }

                    setHandlePosition(fastScrollHandle);
                } else {
                    if (verticalHandle.getVisibility() != VISIBLE) {
                        verticalHandle.setVisibility(VISIBLE);
                        showVerticalHandle();
                        hidePending = true;
                        getHandler().postDelayed(hideRunnable, 1000);
                    }
                    // The handle is resized before it is positioned, because setHandlePosition
                    // reads its current height.
                    updateHandleHeight();
                    setHandlePosition(verticalHandle);
                }
            } else {
                // A list shorter than two pages shows no handle at all.
                verticalHandle.setVisibility(INVISIBLE);
                fastScrollTrack.setVisibility(INVISIBLE);
            }
        }
    }

    private class HideHandleRunnable implements Runnable {
        @Override
        public void run() {
            // Cleared first, so later cancel paths do not try to remove a callback that has
            // already run.
            hidePending = false;

            hideHandles();
        }
    }

    /**
     * These setters change only the fast-scroll handle; the thin handle keeps the background set
     * in the layout.
     */
    public void setFastScrollHandleBackground(Drawable drawable) {
        fastScrollHandle.setBackground(drawable);
    }

    public void setFastScrollHandleBackgroundColor(int color) {
        fastScrollHandle.setBackgroundColor(color);
    }

    public void setFastScrollHandleBackgroundResource(int resource) {
        fastScrollHandle.setBackgroundResource(resource);
    }
}
