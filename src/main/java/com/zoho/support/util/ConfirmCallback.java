/*
 * Turns the Boolean answer to the case submission sent by RuleApplyCallback.saveCaseField into one
 * of the caller's two runnables. It then closes the progress dialog that was shown for that
 * submission.
 */
package com.zoho.support.util;

import app.callbacks2.NoOpCallback;
import app.provider.TaskExecutor;

class ConfirmCallback extends NoOpCallback {

    final Runnable onRuleTriggered;
    final Runnable onSaved;
    final MessageDialogFragment progressDialog;
    final RuleApplyCallback owner;

    ConfirmCallback(RuleApplyCallback owner, Runnable onRuleTriggered, Runnable onSaved, MessageDialogFragment progressDialog) {
        this.owner = owner;
        this.onRuleTriggered = onRuleTriggered;
        this.onSaved = onSaved;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(Object o) {
        onConfirmed((Boolean) o);
    }

    public void onConfirmed(Boolean isCompleted) {
        // The result must be a non-null Boolean, since it is unboxed here. True posts
        // onRuleTriggered and false posts onSaved, each before the dismiss.
        if (isCompleted) {
            TaskExecutor.post(onRuleTriggered);
        } else {
            TaskExecutor.post(onSaved);
        }
        TaskExecutor.post(progressDialog::dismiss);
    }
}
