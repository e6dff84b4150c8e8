package com.zoho.accounts.externalportal.listeners;

/**
 * The result of a portal user's sign-out.
 */
public interface OnLogoutListener {

    void onLogoutSuccess();

    void onLogoutFailure();
}
