/*
 * Turns server error replies into APIException objects and turns an exception's detail code into
 * what the user sees. createApiException and getErrorCode map two fixed server message texts to
 * the internal codes "4401" and "4861". handleApiError later switches on those same detail
 * strings, so the two sides must stay in step. The reaction is a snackbar on the given view,
 * nothing at all, or a call into the hosting activity's access or session handler with its own
 * request code. Every user-facing text comes from the resources of AppConstants.instance.
 */
package com.zoho.support.util;

import android.app.Activity;
import android.view.View;

import app.restriction2.RestrictionActivity;
import com.zoho.support.BaseSupportActivity;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.network.APIException;
import com.google.android.material.snackbar.Snackbar;

public abstract class ApiErrorUtils {

    /**
     * The message given to the exception is always the same localized refresh-failure string; only
     * the detail code varies. The text is replaced by an internal code only when the status is
     * 403. For example, ("The given user is not in the specified organization", 403) gives detail
     * "4861", but the same text with 401 gives "401".
     */
    public static APIException createApiException(String message, int errorCode) {
        final APIException apiException;
        // The null check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if (errorCode == 403 && message != null) {
            switch (message) {
                case "You are not authorized to access department.":
                    apiException = new APIException(
                            AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure),
                            String.valueOf("4401"));
                    break;
                case "The given user is not in the specified organization":
                    apiException = new APIException(
                            AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure),
                            String.valueOf("4861"));
                    break;
                default:
                    apiException = new APIException(
                            AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure),
                            String.valueOf(errorCode));
                    break;
            }

        } else {
            apiException = new APIException(
                    AppConstants.instance.getResources().getString(R.string.settings_metadata_refresh_failure),
                    String.valueOf(errorCode));
        }
        return apiException;

    }

    /**
     * Same text-to-code mapping as createApiException, but without the 403 condition. For example,
     * ("You are not authorized to access department.", 500) returns "4401" here, while
     * createApiException would give "500".
     */
    public static String getErrorCode(String message, int errorCode) {
        if (message != null) {
            switch (message) {
                case "You are not authorized to access department.":
                    return "4401";
                case "The given user is not in the specified organization":
                    return "4861";
                default:
                    return String.valueOf(errorCode);
            }
        } else {
            return String.valueOf(errorCode);
        }
    }

    public static void showApiError(View view, APIException exception, Activity activity) {
        handleApiError(view, exception, activity);
    }

    /**
     * Routes on the exception's detail string rather than its message. A null detail skips the
     * switch and shows the generic error snackbar.
     */
    public static void handleApiError(View view, APIException exception, Activity activity) {
        String errorCode = exception.getDetail();
        if (null != errorCode) {
            switch (errorCode) {
                case "1503":
                    AppUtils.showSnackbar(view, AppConstants.instance.getResources().getString(R.string.action_ticket_deleted), Snackbar.LENGTH_SHORT);
                    break;
                // These two codes produce no feedback at all.
                case "4832":
                case "204":
                    break;
                // Hands the error to the activity with request code 998, the access-denied title
                // and the department message. Toolbar activities are checked first. An activity of
                // neither type gets no feedback for this code.
                case "4401":
                    if (activity instanceof BaseToolbarActivity) {
                        ((BaseToolbarActivity) activity).handleAccessResult(998, AppConstants.instance.getResources().getString(R.string.common_error_access_denied),
                                AppConstants.instance.getResources().getString(R.string.common_error_invalid_department_agent));
                    } else if (activity instanceof BaseSupportActivity) {
                        ((BaseSupportActivity) activity).handleSessionError(998, AppConstants.instance.getResources().getString(R.string.common_error_access_denied),
                                AppConstants.instance.getResources().getString(R.string.common_error_invalid_department_agent));
                    }
                    break;
                // Same hand-off as "4401", but with request code 999 and the portal message.
                case "4861":
                    if (activity instanceof BaseToolbarActivity) {
                        ((BaseToolbarActivity) activity).handleAccessResult(999, AppConstants.instance.getResources().getString(R.string.common_error_access_denied),
                                AppConstants.instance.getResources().getString(R.string.common_error_invalid_portal_agent));
                    } else if (activity instanceof BaseSupportActivity) {
                        ((BaseSupportActivity) activity).handleSessionError(999, AppConstants.instance.getResources().getString(R.string.common_error_access_denied),
                                AppConstants.instance.getResources().getString(R.string.common_error_invalid_portal_agent));
                    }
                    break;
                case "403":
                    AppUtils.showSnackbar(view, AppConstants.instance.getResources().getString(R.string.common_unauthorised), Snackbar.LENGTH_SHORT);
                    break;

                // A RestrictionActivity gets the portal chooser with the exception's message. Any
                // other activity gets a snackbar, and only when a view was given.
                case "FORBIDDEN_MOBILE_ACCESS":
                    if(activity instanceof RestrictionActivity) {
                        RestrictionActivity restrictionActivity = (RestrictionActivity) activity;
                        restrictionActivity.showPortalChooser(exception.getMessage());
                    }
                    else if(null != view) {
                        AppUtils.showSnackbar(view, AppConstants.instance.getResources().getString(R.string.common_error_unauthorized_ticket), Snackbar.LENGTH_SHORT);
                    }

                    break;
                case "99999":
                    ((BaseSupportActivity) activity).handleSessionError(997, "Different User Detected ",
                            AppConstants.instance.getResources().getString(R.string.common_error_invalid_department_agent));
                    break;
                // Any code not listed above falls back to the same generic snackbar used for a
                // null detail.
                default:
                    AppUtils.showSnackbar(view, AppConstants.instance.getResources().getString(R.string.agentlist_error), Snackbar.LENGTH_SHORT);
                    break;
            }

        } else {
            AppUtils.showSnackbar(view, AppConstants.instance.getResources().getString(R.string.agentlist_error), Snackbar.LENGTH_SHORT);
        }
    }
    /**
     * Only operation mode 1 shows the no-network snackbar; every other mode returns silently.
     */
    public static void showNoNetworkError(View view, int operationMode) {
        if (operationMode == 1) {
            AppUtils.showSnackbar(view, AppConstants.instance.getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT);
        }
    }
}
