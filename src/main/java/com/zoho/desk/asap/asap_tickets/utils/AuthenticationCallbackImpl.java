/*
 * Hooks sign-in into ticket cleanup: when the API layer reports a successful sign-in, all ticket
 * data held by the given DeskTicketsManager is cleared for that context.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;

public final class AuthenticationCallbackImpl implements APIProviderContract.AuthenticationContract {
    public final DeskTicketsManager sessionManager;

    public AuthenticationCallbackImpl(DeskTicketsManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void signInSuccess(Context context) {
        sessionManager.clearAllTicketData(context);
    }
}
