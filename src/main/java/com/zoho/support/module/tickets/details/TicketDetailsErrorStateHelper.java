/*
 * Shows snackbar messages for failures on the ticket details screen, and shows an indefinite "no
 * network" snackbar in place of a failure message while the device is offline. Indefinite
 * snackbars are kept in static state with an optional retry listener. saveReference swaps a new
 * one in and dismisses a predecessor that is still shown; clearReference drops it. Failures
 * reported while online get a long snackbar that is not kept, and clearReference then releases the
 * stored one. onNetworkConnected runs the stored listener and then clears it, but only when the
 * network is available.
 */
package com.zoho.support.module.tickets.details;

import com.google.android.material.snackbar.Snackbar;
import android.view.View;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

public class TicketDetailsErrorStateHelper {

	/**
	 * Distinct error codes whose numbering skips 5, 15 and 16, so no range check covers them.
	 */
	static final int NO_NETWORK_ERROR = 1;
	static final int THREAD_DOWNLOAD_ERROR = 2;
	static final int COMMENT_DOWNLOAD_ERROR = 3;
	static final int THREAD_CONTENT_DOWNLOAD_ERROR = 4;
	static final int COMMENT_DOWNLOAD_SYNC_ERROR = 9;
	static final int DOWNLOAD_RECORD_BY_CASEID_ERROR = 10;
	static final int UNAUTHORIZED_RESPONSE_ERROR = 11;
	static final int COMMENT_DELETION_ERROR = 14;
	static final int COMMENT_DELETE_PERMISSION_DENIAL_ERROR = 17;
    static final int TICKET_NOT_FOUND = 18;
    static final int UNABLE_TO_SYNC_ERROR = 6;

    /**
     * Callback for the Retry action of showUnableToSync, also invoked by onNetworkConnected once
     * connectivity returns.
     */
    interface SnackbarListener {
        void onActionClick();
    }

	static final int INVALID_PORTAL_USER = 12;
	static final int INVALID_DEPARTMENT_USER = 13;
	static final int SWIPE_REFRESH_ERROR = 7;
	static final int THREAD_DOWNLOAD_SYNC_ERROR = 8;
	/**
	 * Holds only LENGTH_INDEFINITE snackbars from showUnableToSync and showNoNetwork; the long
	 * messages are never stored. Being static, it is shared by every caller of this helper.
	 */
	private static Snackbar sSnackbar;
	/**
	 * Null after showNoNetwork, so a reconnect then only dismisses the snackbar and retries
	 * nothing.
	 */
	private static SnackbarListener sListener;

    /**
     * Does nothing while offline, so the stored snackbar and listener wait for a later call that
     * finds a connection. The listener runs before clearReference, so each saved listener fires
     * here at most once.
     */
    static void onNetworkConnected() {
        if (AppUtil.isNetworkConnectionAvailable()) {
            if (sListener != null) {
                sListener.onActionClick();
            }
            clearReference();
        }
    }

    /**
     * The stored snackbar is released only when the isShown() check passes. The listener is always
     * cleared.
     */
    static void clearReference() {
        if (sSnackbar != null && sSnackbar.isShown()) {
            sSnackbar.dismiss();
            sSnackbar = null;
        }
        sListener = null;
    }

    /**
     * A null rootView is ignored. Offline, an indefinite snackbar is shown whose Retry calls the
     * listener. Online, nothing is shown and any stored snackbar is cleared.
     */
    static void showUnableToSync(View rootView, final SnackbarListener listener) {
        if (rootView != null) {
            if (!AppUtil.isNetworkConnectionAvailable()) {
                final Snackbar mSnackbar = Snackbar
                        .make(rootView, AppConstants.appContext.getResources().getString(R.string.common_unable_to_sync_no_network), Snackbar.LENGTH_INDEFINITE)
                        .setAction(AppConstants.appContext.getResources().getString(R.string.common_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A null listener is allowed; the click then runs nothing here.
                                if (listener != null) {
                                    listener.onActionClick();
                                }
                            }
                        });
                // Stored before it is shown. saveReference first calls dismiss() on any previous stored
                // snackbar that passes the isShown() check.
                saveReference(mSnackbar, listener);
                mSnackbar.show();
            } else {
                clearReference();
            }
        }
    }

    /**
     * The previous reference is overwritten even when it is not shown; it is dismissed only when
     * isShown() is true.
     */
    private static void saveReference(Snackbar snackbar, SnackbarListener listener) {
        if (sSnackbar != null && sSnackbar.isShown()) {
            sSnackbar.dismiss();
        }
        sSnackbar = snackbar;
        sListener = listener;
    }

	/**
	 * Offline falls through to showNoNetwork; online shows a LENGTH_LONG message. Example: an
	 * offline refresh stores the no-network snackbar; a failure after reconnecting shows the
	 * refresh message, and clearReference dismisses the stored one.
	 */
	static void showUnableToRefresh(View rootView) {
		if (rootView != null) {	
			if (!AppUtil.isNetworkConnectionAvailable()) {
                showNoNetwork(rootView);
			}
			else {
                Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.conversation_unable_to_refresh), Snackbar.LENGTH_LONG).show();
                // Runs after show(), so it dismisses only the stored indefinite snackbar and never
                // the unreferenced message just shown.
                clearReference();
			}
		}
	}

	static void showNoNetwork (View rootView) {
		if (rootView != null) {
			Snackbar snackbar = Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_INDEFINITE);
            saveReference(snackbar);
			snackbar.show();
		}
	}

    private static void saveReference(Snackbar snackbar) {
        saveReference(snackbar, null);
    }

    static void showThreadDownloadError(View rootView) {
		if (rootView != null) {
			if (!AppUtil.isNetworkConnectionAvailable()) {
				showNoNetwork(rootView);
			}
			else {
                Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.conversation_unable_to_download_content), Snackbar.LENGTH_LONG).show();
                clearReference();
			}
		}
	}

	static void showCommentDownloadError(View rootView) {
		if (rootView != null) {
			if (!AppUtil.isNetworkConnectionAvailable()) {
				showNoNetwork(rootView);
			}
			else {
                Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.conversation_unable_to_download_comment), Snackbar.LENGTH_LONG).show();
                clearReference();
			}
		}
	}
	
	/**
	 * Uses the same string as showThreadDownloadError.
	 */
	static void showThreadContentDownloadError(View rootView) {
		if (rootView != null) {
			if (!AppUtil.isNetworkConnectionAvailable()) {
				showNoNetwork(rootView);
			}
			else {
                Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.conversation_unable_to_download_content), Snackbar.LENGTH_LONG).show();
                clearReference();
			}
		}
	}
	
	static void showDownloadTicketByCaseIdError(View rootView) {
		if (rootView != null) {
			if (!AppUtil.isNetworkConnectionAvailable()) {
				showNoNetwork(rootView);
			}
			else {
                Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.download_record_by_caseid_error), Snackbar.LENGTH_LONG).show();
                clearReference();
			}
		}
	}

    static void showTicketNotFoundError(View rootView) {
        if (rootView != null) {
            if (!AppUtil.isNetworkConnectionAvailable()) {
                showNoNetwork(rootView);
            } else {
                Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.action_ticket_deleted_or_moved), Snackbar.LENGTH_LONG).show();
                clearReference();
            }
        }
    }

    /**
     * Skips the network check, and AppUtil.handleInvalidTicket runs with HTTP status 401 even when
     * rootView is null.
     */
    static void showUnAuthorizedError(View rootView) {
		if (rootView != null) {	
			Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.unauthorized_response), Snackbar.LENGTH_LONG).show();
            clearReference();
		}
		AppUtil.handleInvalidTicket(401);
	}

	static void showCommentDeletionError(View rootView) {
		if (rootView != null) {
			if (!AppUtil.isNetworkConnectionAvailable()) {
				showNoNetwork(rootView);
			}
			else {
                Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.common_comment_error_while_deleting_comment), Snackbar.LENGTH_LONG).show();
                clearReference();
			}
		}
	}
	
	static void showCommentDeletePermissionDenialError(View rootView) {
		if (rootView != null) {
			if (!AppUtil.isNetworkConnectionAvailable()) {
				showNoNetwork(rootView);
			}
			else {
                Snackbar.make(rootView, AppConstants.appContext.getResources().getString(R.string.common_comment_delete_permission_denied_info), Snackbar.LENGTH_LONG).show();
				clearReference();
			}
		}
	}

}
