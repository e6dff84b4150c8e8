/*
 * Tracks whether the fragment's UI is ready and whether the primary and secondary cursors have
 * arrived, and hands a cursor to the fragment only once the matching readiness flags are set, so
 * the callbacks may come in any order. onPrimaryCursorLoaded and onUiReady bind a non-empty
 * primary cursor, or otherwise show the animated empty state when an error is pending or fade in
 * the progress bar. The secondary cursor is pushed by onSecondaryCursorLoaded only when the UI is
 * ready and displayed; otherwise onUiReady or onDisplayed pushes it later.
 */
package com.zoho.support.module.tickets.details;

import android.database.Cursor;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

/**
 * Coordinates the primary and secondary cursors with the readiness of the
 * fragment's UI; cursors are only pushed to the fragment once the UI is ready.
 */
class CursorStateTracker {

    /**
     * Held weakly so the tracker does not keep the fragment reachable; every use casts get() to
     * TicketDetailsFragment without a null check.
     */
    private WeakReference ownerRef;

    private Cursor cursor;
    private Cursor secondaryCursor;


    private boolean uiReady      = false;
    private boolean dataLoaded   = false;
    private boolean secondaryLoaded = false;
    private boolean displayed    = false;


    CursorStateTracker(TicketDetailsFragment fragment) {
       this.ownerRef=new WeakReference(fragment);
       // When the static animation flag is already set, the UI counts as ready from the start, so
       // the first primary load binds at once instead of waiting for onUiReady.
       if(TicketDetailsFragment2.animationState)
       {
           this.uiReady = true;
       }
    }


    public void onDisplayed() {
        displayed = true;
        if (secondaryLoaded)
            ((TicketDetailsFragment)ownerRef.get()).showCursor(secondaryCursor);
    }

    public void onUiReady() {
        uiReady = true;
        // A loaded secondary cursor takes precedence over the primary one here, and the primary
        // cursor is not bound in that case.
        if (secondaryLoaded) {
            displayed = true;
            ((TicketDetailsFragment)ownerRef.get()).showCursor(secondaryCursor);
        } else if (dataLoaded) {
            if (cursor != null&& cursor.getCount() > 0) {
                ((TicketDetailsFragment)ownerRef.get()).bindCursor2(cursor);
            } else {
                // An empty cursor is not bound, so it is closed before the fallback view is shown.
                if (cursor != null) cursor.close();
                if(((TicketDetailsFragment)ownerRef.get()).hasPendingError)
                {
                    ((TicketDetailsFragment)ownerRef.get()).showEmptyStateAnimated();
                }
                else
                {
                    ((TicketDetailsFragment)ownerRef.get()).loadingView.setVisibility(View.VISIBLE);
                    ((TicketDetailsFragment)ownerRef.get()).progressBar.animate().alpha(1f).setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(null);
                    // Marking displayed here lets a later onSecondaryCursorLoaded push its cursor
                    // straight away.
                    displayed = true;
                }

            }
        }
    }
    public void onPrimaryCursorLoaded(Cursor c) {
        dataLoaded = true;
        this.cursor = c;
        if (uiReady) {
            // Same branching as onUiReady: more than zero rows binds, zero rows or null falls back
            // to the error or progress view.
            if (c != null && c.getCount() > 0) {
               ((TicketDetailsFragment)ownerRef.get()).bindCursor2(c);

            } else {
                if(((TicketDetailsFragment)ownerRef.get()).hasPendingError)
                {
                    ((TicketDetailsFragment)ownerRef.get()).showEmptyStateAnimated();
                }
                else
                {
                    ((TicketDetailsFragment)ownerRef.get()).loadingView.setVisibility(View.VISIBLE);
                    ((TicketDetailsFragment)ownerRef.get()).progressBar.animate().alpha(1f).setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(null);
                    displayed = true;
                }

            }
        }
    }

    public void onSecondaryCursorLoaded(Cursor secondaryCursor) {
        secondaryLoaded = true;
        this.secondaryCursor = secondaryCursor;

        // If UI ready AND already displayed, push cursor
        if (uiReady && displayed)
            ((TicketDetailsFragment)ownerRef.get()).showCursor(secondaryCursor);
        // If !uiReady → data just sits in secondaryCursor until onUiReady()
        // If uiReady && !displayed → waiting for onDisplayed()
    }
}
