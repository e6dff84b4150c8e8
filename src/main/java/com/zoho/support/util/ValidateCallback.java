/*
 * Receives the ticket fetched for RuleValidator.saveWithDialog. On the pool it asks
 * EngagementRepository to load records for ticketData, passing a RuleApplyCallback that carries
 * the edit, progress dialog, fragment manager and confirmation flag. It mirrors RuleFetchCallback
 * for the dialog path. The fetched Ticket2 is the object whose JSON fields the later rule checks
 * read and write.
 */
package com.zoho.support.util;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.base.ErrorResult;
import app.base.TicketData;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;
import app.layout.db.EngagementRepository;
import tickets.Ticket2;
import app.tickets.GetFirstTicketUseCase;

class ValidateCallback implements BackgroundTask.TaskCallback {

    final Context context;
    final Runnable onSaved;
    final Boolean alreadyConfirmed;
    final MessageDialogFragment progressDialog;
    final FragmentManager fragmentManager;
    final String fieldName;
    final String statusValue;
    final String ticketId;
    final TicketData ticketData;
    final Runnable onRuleTriggered;
    final String newValue;

    ValidateCallback(Context context, Runnable onSaved, Boolean alreadyConfirmed, MessageDialogFragment progressDialog, FragmentManager fragmentManager, String fieldName, String statusValue, String ticketId, TicketData ticketData, Runnable onRuleTriggered, String newValue) {
        this.context = context;
        this.onSaved = onSaved;
        this.alreadyConfirmed = alreadyConfirmed;
        this.progressDialog = progressDialog;
        this.fragmentManager = fragmentManager;
        this.fieldName = fieldName;
        this.statusValue = statusValue;
        this.ticketId = ticketId;
        this.ticketData = ticketData;
        this.onRuleTriggered = onRuleTriggered;
        this.newValue = newValue;
    }

    /**
     * Every value is passed through unchanged. statusValue and alreadyConfirmed only matter once
     * RuleApplyCallback chooses between server submission and local checks.
     */
    private void loadRecord(Context context, Runnable onSaved, Boolean alreadyConfirmed, MessageDialogFragment progressDialog, FragmentManager fragmentManager, String fieldName, String statusValue, Ticket2 ticket, String ticketId, TicketData ticketData, Runnable onRuleTriggered, String newValue) {
        EngagementRepository.getInstance(context).loadRecords(new RuleApplyCallback(this, onSaved, alreadyConfirmed, progressDialog, fragmentManager, fieldName, statusValue, ticket, ticketId, ticketData, onRuleTriggered, newValue), ticketData);
    }

    @Override
    public void onSuccess(Object o) {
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
        // Without a ticket the chain stops here: the progress dialog is never shown and neither
        // onSaved nor onRuleTriggered runs.
        if (ticket == null) return;
        TaskExecutor.executeOnPool(() -> {
            loadRecord(context, onSaved, alreadyConfirmed, progressDialog, fragmentManager, fieldName, statusValue, ticket, ticketId, ticketData,
                    onRuleTriggered, newValue);
        });
    }
}
