/*
 * Runs when the time-tracking preference has loaded. It adds a timer action item to the pager's
 * options menu only if none exists, tracking is on, a ticket preference is present and that
 * preference does not hide time tracking. The item's image and progress views are stored on the
 * fragment. If the current conversation fragment is added and its state is not saved, an existing
 * timer fragment has its icon synced in a posted task. Clicking the timer toggles that timer
 * fragment's visibility.
 */
package com.zoho.support.module.tickets.details;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zoho.support.R;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.timeentry.view.TimerView;

class TicketDetailsPagerFragment$4 extends SimpleProgressListener<TimeTrackingPreference> {
    final TicketDetailsPagerFragment fragment;

    TicketDetailsPagerFragment$4(TicketDetailsPagerFragment ticketdetailspagerfragment) {
        fragment = ticketdetailspagerfragment;
    }

    public void onCompletion(final TimeTrackingPreference ttPreference) {
        // The findItem check keeps repeated completions from adding a second timer item.
        if (fragment.optionsMenu.findItem(R.id.timer) == null && ttPreference != null && 
        		ttPreference.isTimeTracking() && ttPreference.getTicketPreference() != null && 
        		!ttPreference.getTicketPreference().isHideTimeTracking()) {
            MenuItem timer = fragment.optionsMenu.add(0, R.id.timer, 0, R.string.timer);
            timer.setActionView(R.layout.timer_menu_item);
            timer.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            View timerView = timer.getActionView();
            timerView.setVisibility(View.VISIBLE);
            fragment.timerView = (ImageView) timerView.findViewById(R.id.timer_view);
            fragment.timerProgressbar = (ProgressBar) timerView.findViewById(R.id.progress);
            // The child fragment manager is not queried while the fragment is detached or its
            // state is saved; the item is still added and still gets its click handler.
            if (!fragment.mCurrentConversationFragment.isAdded() || fragment.mCurrentConversationFragment.isStateSaved()) {
            } else {
                if (fragment.mCurrentConversationFragment.getChildFragmentManager().findFragmentById(R.id.timer_fragment) != null) {
                    timerView.post(() -> {
                        // Checked again because the posted task runs later, when the fragment may
                        // no longer have a context.
                        if (fragment.mCurrentConversationFragment.getContext() != null) {
                            TimerView timerfrag = (TimerView) fragment.mCurrentConversationFragment.getChildFragmentManager().findFragmentById(R.id.timer_fragment);
                            if (timerfrag != null) {
                                timerfrag.syncTimerIcon();
                                // Re-applies the timer fragment's current visibility flag.
                                timerfrag.setVisibility(timerfrag.getVisibility());
                            }
                        }
                    });
                }
            }
            timerView.setOnClickListener(view -> {
                if (fragment.mCurrentConversationFragment != null) {
                    // Looked up on each click, so the timer fragment attached at that moment is
                    // the one toggled.
                    TimerView timerfrag = (TimerView) fragment.mCurrentConversationFragment.getChildFragmentManager().findFragmentById(R.id.timer_fragment);
                    if (timerfrag != null) {
                        timerfrag.setVisibility(!timerfrag.getVisibility());
                    }
                }
            });
        }
    }
}
