/*
 * Turns an API failure into user feedback based on the detail code carried by the exception. Code
 * 403 and any unlisted code show a short Snackbar when a view is given, while 204 and 4832 are
 * ignored. Codes 4401, 4861 and 99999 go to the current activity's session or access handler with
 * one of the three constants below plus title and message text. A missing code is handled like an
 * unknown one, and networkError separately shows a Snackbar for network error type 1.
 */
package com.zoho.support.util;

import android.app.Activity;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;

import com.zoho.support.R;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.BaseSupportActivity;
import com.zoho.support.network.APIException;

/**
 * Provides a standard way for error handling
 */
public class APIErrorHandler {

    /**
     * Passed as the first argument to handleSessionError or handleAccessResult to say which
     * failure occurred.
     */
    public static final int PORTAL_DEACTIVATED = 999;
    public static final int DEPARTMENT_DEACTIVATED = 998;
    public static final int DIFFERENT_USER_DETECTION=997;

    /**
     * Used to handle API error response
     * @param view Coordinator layout to display the snackbar message when error happen
     * @param apiException API error instance
     * @param activity Activity instance to call the respective methods
     */
    public static void handleError(View view, APIException apiException, Activity activity){
        // Codes are compared as strings, so a code matches only when the detail text is exactly
        // the same, for example "403".
        String code = apiException.getDetail();
        if(code != null){
            switch (code) {
                case "403":
                    // A Snackbar needs a view to attach to; with a null view the message is
                    // skipped and nothing else happens.
                    if (view != null)
                        Snackbar.make(view, AppConstants.appContext.getResources().getString(R.string.common_unauthorised), Snackbar.LENGTH_SHORT).show();
                    break;
                // Both codes fall through to break, so they produce neither a message nor a
                // callback.
                case "4832":
                case "204":
                    break;
                case "4401":
                    // A BaseSupportActivity gets handleSessionError; otherwise a
                    // BaseToolbarActivity gets handleAccessResult; any other activity, or a null
                    // one, fails both instanceof checks and gets nothing.
                    if (activity instanceof BaseSupportActivity) {
                        ((BaseSupportActivity) activity).handleSessionError(DEPARTMENT_DEACTIVATED, AppConstants.appContext.getResources().getString(R.string.common_error_access_denied), AppConstants.appContext.getResources().getString(R.string.common_error_invalid_department_agent));
                    } else if (activity instanceof BaseToolbarActivity) {
                        ((BaseToolbarActivity) activity).handleAccessResult(DEPARTMENT_DEACTIVATED, AppConstants.appContext.getResources().getString(R.string.common_error_access_denied), AppConstants.appContext.getResources().getString(R.string.common_error_invalid_department_agent));
                    }
                    break;
                // Same dispatch as 4401, but flagged PORTAL_DEACTIVATED and with the portal
                // message.
                case "4861":
                    if (activity instanceof BaseSupportActivity) {
                        ((BaseSupportActivity) activity).handleSessionError(PORTAL_DEACTIVATED, AppConstants.appContext.getResources().getString(R.string.common_error_access_denied), AppConstants.appContext.getResources().getString(R.string.common_error_invalid_portal_agent));
                    } else if (activity instanceof BaseToolbarActivity) {
                        ((BaseToolbarActivity) activity).handleAccessResult(PORTAL_DEACTIVATED, AppConstants.appContext.getResources().getString(R.string.common_error_access_denied), AppConstants.appContext.getResources().getString(R.string.common_error_invalid_portal_agent));
                    }
                    break;
                // Only the two base activity types get the different-user callback; any other
                // activity gets nothing for this code.
                case "99999":
                    if (activity instanceof BaseSupportActivity) {
                        ((BaseSupportActivity) activity).handleSessionError(DIFFERENT_USER_DETECTION, "Different User Detected ", AppConstants.appContext.getResources().getString(R.string.common_error_invalid_department_agent));
                    } else if (activity instanceof BaseToolbarActivity) {
                        ((BaseToolbarActivity) activity).handleAccessResult(DIFFERENT_USER_DETECTION, "Different User Detected ", AppConstants.appContext.getResources().getString(R.string.common_error_invalid_department_agent));
                    }
                    break;
                // Any code not listed above shows the generic error text.
                default:
                    if (view != null)
                        Snackbar.make(view, AppConstants.appContext.getResources().getString(R.string.agentlist_error), Snackbar.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // An exception with no detail code gets the same generic message as an unknown code.
            if (view != null)
                Snackbar.make(view, AppConstants.appContext.getResources().getString(R.string.agentlist_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Used to display network error
     * @param view View to display the snackbar message on
     * @param type Type of network error
     */
    public static void networkError(View view, int type){
        // Nothing is shown without a view, and only type 1 has a message; every other type is
        // ignored.
        if(view != null) {
            switch (type) {
                case 1:
                    Snackbar.make(view, AppConstants.appContext.getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
