/*
 * Holds the arguments of a deferred ticket action until the ticket details screen reports that it
 * has closed. onClosed then pops the activity's back stack and passes every stored argument,
 * unchanged, to CustomViewActivity.forwardPendingAction, but only when a ticket list fragment is
 * present.
 */
package com.zoho.support.view;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;

class CustomViewActionCallback implements TicketDetailsFragment2.OnClosedCallback {
    /**
     * Each field is set once by the constructor and is only read again in onClosed.
     */
    final CustomViewActivity activity;
    final TicketDetailsPresenter presenter;
    final int position;
    final String tag;
    final Intent intent;
    final int requestCode;
    final String action;
    final String actionName;
    final Fragment fragment;
    final boolean flag;

    CustomViewActionCallback(CustomViewActivity activity, TicketDetailsPresenter presenter, int position,
                                    String tag, Intent intent, int requestCode, String action, String actionName,
                                    Fragment fragment, boolean flag) {
        this.activity = activity;
        this.presenter = presenter;
        this.position = position;
        this.tag = tag;
        this.intent = intent;
        this.requestCode = requestCode;
        this.action = action;
        this.actionName = actionName;
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void onClosed() {
        // The back stack is popped before the list check, so the details screen goes away even
        // when no list fragment exists and the pending action is dropped.
        activity.popBackStack();
        if(CustomViewActivity.getTicketListFragment(activity) != null) {
            CustomViewActivity.forwardPendingAction(activity, presenter, position, tag, intent, requestCode, action, actionName, fragment, flag);
        }
    }
}
