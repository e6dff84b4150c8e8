/*
 * Reacts to broadcast intents by forwarding them to the activity it was built with, choosing an
 * action from boolean and integer extras. The close-blocked alert is checked first and ends
 * handling. A ticket-update flag refreshes the top ticket details fragment and then lets checking
 * continue. A nonzero "code" extra becomes an API error and ends handling. Otherwise at most one
 * of detail refresh, record-count update or logout runs, in that priority, with dispatch chosen by
 * the host activity's runtime type.
 */
package app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.review.ui.BaseActivity;

import com.zoho.support.BaseSupportActivity;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity;
import com.zoho.support.network.APIException;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.DetailViewActivity;

public class TicketUpdateReceiver extends BroadcastReceiver {
    Activity hostActivity;

    public TicketUpdateReceiver(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The details fragment is reached only when the host is a BaseActivity whose top fragment
        // is a TicketDetailsFragment2; for any other host this flag does nothing, yet the method
        // still returns here.
        if (intent.getBooleanExtra("show_parent_close_blocked_alert", false)) {
            if (hostActivity instanceof BaseActivity) {
                Fragment topFragment = ((BaseActivity) hostActivity).getTopFragment();
                if (topFragment instanceof TicketDetailsFragment2) {
                    TicketDetailsFragment currentDetailsFragment = ((TicketDetailsFragment2) topFragment).getDetailsFragment();
                    // isAdded keeps the alert from being shown by a fragment that is not attached
                    // to an activity.
                    if (currentDetailsFragment != null && currentDetailsFragment.isAdded()) {
                        currentDetailsFragment.showParentCloseAlert();
                    }
                }
            }
            return;
        }

        // There is no return after this block, so an intent with this flag and a nonzero code also
        // reaches the error handling below.
        if (intent.getBooleanExtra("IsTicketUpdateAction", false)) {
            if (hostActivity instanceof BaseActivity) {
                Fragment topFragment = ((BaseActivity) hostActivity).getTopFragment();
                if (topFragment instanceof TicketDetailsFragment2) {
                    TicketDetailsFragment currentDetailsFragment = ((TicketDetailsFragment2) topFragment).getDetailsFragment();
                    if (currentDetailsFragment != null) {
                        currentDetailsFragment.onThreadUpdated(1, 0L);
                    }
                }
            }
        }

        // 0 is the default when the extra is absent, so only an explicit nonzero code takes the
        // error path.
        if (intent.getIntExtra("code", 0) != 0) {
            ApiErrorUtils.handleApiError(null, new APIException("", intent.getIntExtra("code", 0)), hostActivity);
            return;
        }

        // Both branches pass the same four extras; a missing position defaults to 0 and missing
        // ids arrive as null.
        if (intent.getBooleanExtra("isDetailViewRefreshNeeded", false)) {
            if (hostActivity instanceof BaseToolbarActivity) {
                ((BaseToolbarActivity) hostActivity).notifyTicketDetailsFragment(intent.getIntExtra("CurrentRecordPosition", 0), intent.getStringExtra("portalid"), intent.getStringExtra("departmentid"), intent.getStringExtra("caseid"));
            } else if (hostActivity instanceof BaseSupportActivity) {
                ((BaseSupportActivity) hostActivity).updateTicketDetailsFragment(intent.getIntExtra("CurrentRecordPosition", 0), intent.getStringExtra("portalid"), intent.getStringExtra("departmentid"), intent.getStringExtra("caseid"));
            }
        } else if (intent.getBooleanExtra("isUpdateRecordCount", false)) {
            // Host types are tried in order and the first match wins; a host of none of these
            // types makes this flag a no-op.
            if (hostActivity instanceof CustomViewActivity) {
                ((CustomViewActivity) hostActivity).updateRecordCount();
                // Only custom-view hosts refresh after a ticket move, using the slotId extra.
                if (intent.getBooleanExtra("isTicketMoved", false))
                    ((CustomViewActivity) hostActivity).refreshFragmentAfterFilter(intent.getStringExtra("slotId"));
            } else if (hostActivity instanceof DetailViewActivity) {
                ((DetailViewActivity) hostActivity).updateRecordCount();
            } else if (hostActivity instanceof TicketsSearchableActivity) {
                ((TicketsSearchableActivity) hostActivity).updateRecordCount();
            } else if (hostActivity instanceof MultiTicketsListActivity) {
                ((MultiTicketsListActivity) hostActivity).refreshListFragment();
            }
        }
        else if (intent.getBooleanExtra("logOutBroadcaster", false)) {
            // Unlike the other branches this one needs no type check, since finish exists on every
            // Activity.
            hostActivity.finish();
        }
    }
}
