/*
 * Static helpers that show ticket-detail snackbars and keep at most one tracked indefinite
 * snackbar, with its retry callback, in shared static fields. Short messages go through
 * AppUtils.showSnackbar untracked and clear the tracked snackbar instead. retryIfConnected runs
 * the remembered retry and clears the tracked state once the network is back.
 */
package com.zoho.support.module.tickets.details;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.TicketUiUtils;

import java.net.HttpURLConnection;

import theme.ThemeColors;

public abstract class SnackbarHelper {

    private static Snackbar currentSnackbar;
    private static RetryListener pendingRetry;

    interface RetryListener { void onRetry(); }

    /**
     * currentSnackbar is cleared only when it is showing, but pendingRetry is cleared in every
     * case.
     */
    static void dismissCurrent() {
        if(currentSnackbar != null && currentSnackbar.isShown()) {
            currentSnackbar.dismiss();
            currentSnackbar = null;
        }
        pendingRetry = null;
    }

    static void retryIfConnected() {
        if(AppUtils.isNetworkConnected()) {
            if(pendingRetry != null) pendingRetry.onRetry();
            // The retry must run before this call, because dismissCurrent nulls pendingRetry.
            dismissCurrent();
        }
    }

    private static void track(Snackbar snackbar) {
        trackWithRetry(snackbar, null);
    }

    // Dismisses the visible snackbar and remembers the new one with its retry callback
    private static void trackWithRetry(Snackbar snackbar, RetryListener retryListener) {
        // Replacing the tracked snackbar hides the old one if visible, so only one indefinite
        // snackbar stays on screen.
        if(currentSnackbar != null && currentSnackbar.isShown()) {
            currentSnackbar.dismiss();
        }
        currentSnackbar = snackbar;
        pendingRetry = retryListener;
    }

    static void showMessage(View root, String message) {
        // When offline, the no-network snackbar is shown in place of the given message.
        if(!AppUtils.isNetworkConnected()) {
            showNoNetwork(root);
        } else {
            AppUtils.showSnackbar(root, message, Snackbar.LENGTH_LONG);
            dismissCurrent();
        }
    }

    static void showNoNetwork(View root) {
        if(root != null) {
            AppUtils.disableLayoutTransition(root);
            // LENGTH_INDEFINITE stays up until dismissed; tracking lets dismissCurrent remove it.
            Snackbar snackbar = Snackbar.make(root, R.string.common_no_network_connection, Snackbar.LENGTH_INDEFINITE);
            TicketUiUtils.applySnackbarFonts(snackbar);
            track(snackbar);
            snackbar.show();
        }
    }

    static void showUnauthorized(View root) {
        AppUtils.showSnackbar(root, AppConstants.instance.getResources().getString(R.string.unauthorized_response), Snackbar.LENGTH_LONG);
        dismissCurrent();
        // After the message, the session is handled as an HTTP 401 response.
        AppUtils.handleSessionStatus(HttpURLConnection.HTTP_UNAUTHORIZED);
    }

    static void showSyncRetry(View root, RetryListener retryListener) {
        if(root != null) {
            if(!AppUtils.isNetworkConnected()) {
                Snackbar snackbar = Snackbar.make(root, R.string.common_unable_to_sync_no_network, Snackbar.LENGTH_INDEFINITE)
                        .setAction(AppConstants.instance.getResources().getString(R.string.common_retry), view -> {
                            // A null listener leaves the action button with nothing to run.
                            if(retryListener != null) retryListener.onRetry();
                        })
                        .setActionTextColor(ThemeColors.INSTANCE.getAccentColor());
                TicketUiUtils.applySnackbarFonts(snackbar);
                snackbar.setActionTextColor(ThemeColors.INSTANCE.getAccentColor());
                trackWithRetry(snackbar, retryListener);
                snackbar.show();
            } else {
                // Online means no sync-error snackbar is needed, so any tracked one is removed.
                dismissCurrent();
            }
        }
    }
}
