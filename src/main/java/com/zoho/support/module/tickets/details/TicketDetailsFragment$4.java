/*
 * Runs when the progress bar's animation ends. It swaps the progress layout for the main layout
 * and loads the captured cursor into the conversation list. In the refresh callback it enables
 * adding comments, notifies the data listener, sets the draft button and starts prefetching. It
 * then hands the read state to the read-status helper and detaches itself from the progress bar
 * animator.
 */
package com.zoho.support.module.tickets.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.database.Cursor;
import android.view.View;

class TicketDetailsFragment$4 extends AnimatorListenerAdapter {
    final TicketDetailsFragment fragment;

    final Cursor cursor;

    TicketDetailsFragment$4(TicketDetailsFragment ticketdetailsfragment, Cursor cursor) {
        fragment = ticketdetailsfragment;
        this.cursor = cursor;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.mViewUtil.show(fragment.mConversationFilter);
        fragment.mMaterialProgressBar.stopProgressAnimation();
        fragment.mMaterialProgressBarLayout.setVisibility(View.GONE);
        fragment.mMainLinearLayout.setVisibility(View.VISIBLE);
        fragment.mMainLinearLayout.refreshAllConversations(cursor, fragment.mCustomerNameFromList, fragment.mCustomerEmailFromList, true, () -> {
            // The flag is set before the check so that checkAndEnableAddComment sees it; a
            // fragment that is not currently visible keeps the flag for later.
            fragment.mCanAddCommentBeEnabled = true;
            if (fragment.mIsCurrentlyVisibleFragment) {
                fragment.checkAndEnableAddComment();
            }
            // Both the holder and the weakly referenced listener can be null, so each is checked.
            if (fragment.mDataAddListener != null && fragment.mDataAddListener.get() != null) {
                fragment.mDataAddListener.get().onInitialDataAdded();
            }
            fragment.checkAndSetDraftFab();
            fragment.startPrefetching();
        });
        if (fragment.mTicketReadStatusUpdateHelper != null) {
            // Set before setServerDataVisible, because its checkAndSetTicketToRead reads this
            // value.
            fragment.mTicketReadStatusUpdateHelper.setIsTicketRead(fragment.mIsTicketRead);
            fragment.mTicketReadStatusUpdateHelper.setServerDataVisible(true);
        }
        // Removes this listener so that later animations on the bar don't run this code again.
        fragment.mMaterialProgressBar.animate().setListener(null);
    }
}
