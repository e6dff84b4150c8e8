/*
 * Implements the API layer's clear-data contract by delegating to clearAllTicketData, the same
 * cleanup AuthenticationCallbackImpl runs after sign-in.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;

public final class DataClearer implements APIProviderContract.ClearDataContract {
    public final DeskTicketsManager sessionManager;

    public DataClearer(DeskTicketsManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void clearData(Context context) {
        sessionManager.clearAllTicketData(context);
    }
}
