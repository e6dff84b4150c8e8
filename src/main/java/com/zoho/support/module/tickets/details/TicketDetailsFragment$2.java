/*
 * Transition callback for the ticket details fragment. When the af transition starts, it collapses
 * a dummy view after 200 ms. When the transition ends, it builds the module views and wires an
 * accordion click handler. The handler passes the fragment's expanded or collapsed state, together
 * with this same transition, to ah.a.
 */
package com.zoho.support.module.tickets.details;

import android.support.transition.af;
import android.support.transition.ah;
import android.view.View;

import com.zoho.support.R;
import com.zoho.support.util.AnimationUtil;

class TicketDetailsFragment$2 implements af.c {
    final TicketDetailsFragment fragment;

    TicketDetailsFragment$2(TicketDetailsFragment ticketdetailsfragment) {
        fragment = ticketdetailsfragment;
    }

    public void onTransitionCancel(af transition) {
    }

    public void onTransitionEnd(af transition) {
        fragment.initModuleViews();
        final View toggleView = fragment.mNonLockingScrollView.findViewById(R.id.toggle);
        final View clickarea = fragment.mNonLockingScrollView.findViewById(R.id.clickarea);
        android.view.View.OnClickListener moduleAccordion = view -> {
            // A rotation of exactly 0.0 picks expandedState; any other angle, such as 180, picks
            // collapsedState.
            if (toggleView.getRotation() == 0.0F) {
                ah.a(fragment.expandedState, transition);
                return;
            } else {
                ah.a(fragment.collapsedState, transition);
                return;
            }
        };
        View contactHeader = fragment.mNonLockingScrollView.findViewById(R.id.modules_list_header);
        // When the header exists, only it gets the handler; the toggle and click area are wired
        // only when there is no header.
        if (contactHeader != null) {
            contactHeader.setOnClickListener(moduleAccordion);
            return;
        }
        toggleView.setOnClickListener(moduleAccordion);
        clickarea.setOnClickListener(moduleAccordion);
    }

    public void onTransitionPause(af transition) {
    }

    public void onTransitionResume(af transition) {
    }

    public void onTransitionStart(af transition) {
        final View dummy = fragment.modulesViewContainer.findViewById(R.id.dummyview);
        if (dummy != null) {
            // Waits 200 ms after the transition starts; the lambda keeps the dummy view captured.
            dummy.postDelayed(() -> AnimationUtil.collapse(dummy), 200L);
        }
    }
}
