/*
 * Receives in-app broadcasts and forwards them to the activity it was built with, picking the
 * action from boolean and string extras on the intent. A ticket-update flag is checked first and
 * on its own; after that, only one branch runs, in this order: an error code, a detail-view
 * refresh, a record-count update, or logout. Each branch checks the activity's runtime type before
 * casting, so a broadcast that does not fit the current activity is ignored.
 */
package com.zoho.support.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.BaseSupportActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.module.tickets.details.TicketDetailsPagerFragment;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.network.APIException;
import com.zoho.support.timeentry.view.UserInteractionTrackingActivity;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.DetailViewActivity;

public class LocalBroadcastReceiver extends BroadcastReceiver {

    /**
     * The activity that broadcasts are routed to; the no-argument constructor leaves it null, and
     * then none of the instanceof checks match.
     */
    Activity mActivity;

    public LocalBroadcastReceiver(Activity activity) {
        mActivity = activity;
    }

    public LocalBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Runs whether or not any later branch also runs, so one intent can both register a
            // ticket action and trigger a refresh.
            if (intent.getBooleanExtra("IsTicketUpdateAction", false)) {
                if (mActivity instanceof UserInteractionTrackingActivity) {
                    UserInteractionTrackingActivity currentActivity = (UserInteractionTrackingActivity) mActivity;
                    // Only goes ahead when the activity's current fragment is the ticket pager and
                    // that pager has a details page showing.
                    Fragment fragment = currentActivity.getCurrentFragment();
                    if (fragment instanceof TicketDetailsPagerFragment) {
                        TicketDetailsPagerFragment ticketDetailsPagerFragment = (TicketDetailsPagerFragment) fragment;
                        TicketDetailsFragment detailsFragment = ticketDetailsPagerFragment.getCurrentDetailsFragment();
                        if (detailsFragment != null) {
                            detailsFragment.registerAction(1, 0L);
                        }
                    }
                }
            }
            // An error code takes precedence: when "code" is present, the refresh, count and
            // logout flags on the same intent are not looked at.
            if (intent.getStringExtra("code") != null) {
                // The code is wrapped in an APIException with an empty message so the shared error
                // handler can react to it by code alone.
                APIErrorHandler.handleError(null, new APIException("", intent.getStringExtra("code")), mActivity);
            } else if (intent.getBooleanExtra("isDetailViewRefreshNeeded", false)) {
                // BaseSupportActivity is tested before BaseToolbarActivity, and the two methods
                // take caseid, portalid and departmentid in different orders, so the arguments
                // must stay matched to each call.
                if (mActivity instanceof BaseSupportActivity) {
                    ((BaseSupportActivity) mActivity).updateTicketDetailsFragment(intent.getIntExtra("CurrentRecordPosition", 0), intent.getStringExtra("caseid"), intent.getStringExtra("portalid"), intent.getStringExtra("departmentid"));
                } else if (mActivity instanceof BaseToolbarActivity) {
                    ((BaseToolbarActivity) mActivity).notifyTicketDetailsFragment(intent.getIntExtra("CurrentRecordPosition", 0), intent.getStringExtra("portalid"), intent.getStringExtra("departmentid"), intent.getStringExtra("caseid"));
                }
            } else if (intent.getBooleanExtra("isUpdateRecordCount", false)) {
                // For custom views the count is refreshed first; when "isTicketMoved" is also set,
                // the loader for the given slot is restarted so the moved ticket leaves the list.
                if (mActivity instanceof CustomViewActivity) {
                    (((CustomViewActivity) mActivity)).updateRecordCount();
                    if (intent.getBooleanExtra("isTicketMoved", false)) {
                        ((CustomViewActivity) mActivity).restartLoader(intent.getStringExtra("slotId"));
                    }
                } else if (mActivity instanceof DetailViewActivity) {
                    (((DetailViewActivity) mActivity)).updateRecordCount();
                } else if (mActivity instanceof TicketsSearchableActivity) {
                    (((TicketsSearchableActivity) mActivity)).updateRecordCount();
                }
            } else if (intent.getBooleanExtra("logOutBroadcaster", false)) {
                // Ends the held activity so it does not stay open after logout.
                mActivity.finish();
            }
        }
    }


}
