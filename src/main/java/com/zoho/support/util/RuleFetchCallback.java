package com.zoho.support.util;

import android.content.Context;

import app.base.ErrorResult;
import app.base.TicketData;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;
import app.layout.db.EngagementRepository;
import tickets.Ticket2;
import app.tickets.GetFirstTicketUseCase;

/**
 * Takes the status use case result from saveWithoutDialog and loads the layout for the returned
 * ticket. RecordLoadCallback then runs the rules.
 */
class RuleFetchCallback implements BackgroundTask.TaskCallback {

    final Context context;
    final Runnable onSaved;
    final String fieldName;
    final String newValue;
    final Runnable onRuleTriggered;
    final TicketData ticketData;

    RuleFetchCallback(Context context1, Runnable runnable, String s, String s1, Runnable runnable1, TicketData ticketData) {
        context = context1;
        onSaved = runnable;
        fieldName = s;
        newValue = s1;
        onRuleTriggered = runnable1;
        this.ticketData = ticketData;
    }

    private void loadRecord(Context context, Runnable runnable, String s, Ticket2 ticket, String s1, Runnable runnable1, TicketData ticketData) {
        EngagementRepository.getInstance(context).loadRecords(new RecordLoadCallback(this, runnable, s, ticket, s1, runnable1), ticketData);
    }

    @Override
    public void onSuccess(Object o) {
        onDataFetched((GetFirstTicketUseCase.FirstTicketResponseValue) o);
    }

    /**
     * Errors are ignored, so neither onSaved nor onRuleTriggered runs.
     */
    @Override
    public void onError(ErrorResult errorResult) {

    }

    @Override
    public void onProgress(int i) {

    }

    public void onDataFetched(GetFirstTicketUseCase.FirstTicketResponseValue firstTicketResponseValue) {
        Ticket2 ticket = firstTicketResponseValue.getTicket();
        // A null ticket ends the flow without calling either runnable.
        if (ticket == null) return;
        TaskExecutor.executeOnPool(() -> {
            loadRecord(context, onSaved, fieldName, ticket, newValue, onRuleTriggered, ticketData);
        });
    }
}
