/*
 * Keeps the selected column index and reports each change to up to two listeners, one of each
 * type. The two are registered through the overloaded setOnPageSelectListener. populateSlots
 * builds the columns into the first child, which must be a LinearLayout, and makes each column as
 * wide as the display. When a drag ends, onTouchEvent snaps the scroll to the nearest column
 * boundary and selects that column.
 */
package com.zoho.support.module.tickets.queueview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zoho.support.module.tickets.list.WorkModes;

import organization.PortalCache;

/**
 * Horizontal pager of queue columns: one screen-wide QueueColumnView per slot inside its QueueLinearLayout child.
 * Column i is tagged with its slot id and its container has id i + 1 (the id the column's list fragment goes into).
 */
public class QueueScrollView extends HorizontalScrollView implements QueueMultiScrollListener, TouchPointListener {
    /**
     * Assigned only in setCurrentPosition, so both listeners always hear of each change.
     */
    private int currentPosition;
    private OnIndexChangedListener indexListener;
    private QueuePageSelectListener pageListener;

    public QueueScrollView(Context context) {
        super(context);
    }

    public QueueScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // Fires even when the index has not changed, such as when a release settles back on the
        // same column.
        if (indexListener != null) indexListener.onIndexChanged(position);
        if (pageListener != null) pageListener.onPageSelected(position);
    }

    /**
     * The two overloads share one name; the listener's static type decides which field is set, and
     * each call replaces the earlier listener of that type.
     */
    public void setOnPageSelectListener(OnIndexChangedListener listener) {
        indexListener = listener;
    }

    public void setOnPageSelectListener(QueuePageSelectListener listener) {
        pageListener = listener;
    }

    public void populateSlots(int count, String[] slotIds, Activity activity, WorkModes workMode, PortalCache cache) {
        // addView appends, so a second call adds count more columns after the existing ones
        // instead of replacing them.
        LinearLayout columns = (LinearLayout) getChildAt(0);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < count; i++) {
            // slotIds must hold at least count entries, and every column receives the last used
            // one, slotIds[count - 1]; with count 0 the loop does not run and nothing is read.
            QueueColumnView column = new QueueColumnView(activity, slotIds[i], i + 1, slotIds[count - 1], workMode, cache);
            column.setTag(slotIds[i]);
            columns.addView(column, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addQueueColumn(int count, String[] slotIds, Activity activity, boolean isCrmIntegrated, boolean isStatusMode) {
        // CRM integration takes precedence over status mode: true/any gives HANDSHAKE_MODE,
        // false/true gives STATUS_MODE and false/false gives COUNTDOWN_MODE; each call makes a new
        // PortalCache.
        populateSlots(count, slotIds, activity, isCrmIntegrated ? WorkModes.HANDSHAKE_MODE : isStatusMode ? WorkModes.STATUS_MODE : WorkModes.COUNTDOWN_MODE, new PortalCache());
    }

    /**
     * A released drag settles on the nearest column and selects it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller handles the event first; the snap below then overrides wherever that left
        // the scroll.
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // Rounds the scroll to the nearest screen width: with width 1080 and scrollX 1700,
            // 1.57 rounds to 2, so column 2 is selected and scrolled to x = 2160.
            setCurrentPosition(Math.round((float) getScrollX() / width));
            smoothScrollTo(currentPosition * width, 0);
        }
        return handled;
    }

    @Override
    public void onStart(float xPos, float yPos) {
    }

    @Override
    public void onEnd(float xPos, float yPos) {
    }

    @Override
    public void onDrag(float x, float y) {
    }

    @Override
    public void onDrop(float x, float y) {
    }
}
