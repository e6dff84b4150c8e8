/*
 * Receives the ticket fetched for RuleValidator.saveWithoutDialog. On the pool it asks
 * EngagementRepository to load records for ticketData, and a RecordLoadCallback carrying the
 * edited field, new value, fetched ticket and both runnables receives the result.
 */
package com.zoho.support.util;

import android.content.Context;

import app.base.ErrorResult;
import app.base.TicketData;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;
import app.layout.db.EngagementRepository;
import tickets.Ticket2;
import app.tickets.GetFirstTicketUseCase;

class RuleFetchCallback implements BackgroundTask.TaskCallback {

    final Context context;
    final Runnable onSaved;
    final String fieldName;
    final String newValue;
    final Runnable onRuleTriggered;
    final TicketData ticketData;

    RuleFetchCallback(Context context, Runnable onSaved, String fieldName, String newValue, Runnable onRuleTriggered, TicketData ticketData) {
        this.context = context;
        this.onSaved = onSaved;
        this.fieldName = fieldName;
        this.newValue = newValue;
        this.onRuleTriggered = onRuleTriggered;
        this.ticketData = ticketData;
    }

    private void loadRecord(Context context, Runnable onSaved, String fieldName, Ticket2 ticket, String newValue, Runnable onRuleTriggered, TicketData ticketData) {
        EngagementRepository.getInstance(context).loadRecords(new RecordLoadCallback(this, onSaved, fieldName, ticket, newValue, onRuleTriggered), ticketData);
    }

    @Override
    public void onSuccess(Object o) {
        // The result is cast to FirstTicketResponseValue, so any other type throws here.
        onDataFetched((GetFirstTicketUseCase.FirstTicketResponseValue) o);
    }

    @Override
    public void onError(ErrorResult errorResult) {

    }

    @Override
    public void onProgress(int i) {

    }

    public void onDataFetched(GetFirstTicketUseCase.FirstTicketResponseValue firstTicketResponseValue) {
        Ticket2 ticket = firstTicketResponseValue.getTicket();
        // A response without a ticket ends the chain, and neither onSaved nor onRuleTriggered
        // runs.
        if (ticket == null) return;
        // The record load is started from the pool rather than from the thread that delivered the
        // result.
        TaskExecutor.executeOnPool(() -> {
            loadRecord(context, onSaved, fieldName, ticket, newValue, onRuleTriggered, ticketData);
        });
    }
}
