package com.zoho.desk.asap.common.activities;

/**
 * Runs once after the reply screen first resumes: puts the cursor in the editor.
 */
final class PostResumeRunnable implements Runnable {
    final AddEditReplyBaseActivity owner;

    PostResumeRunnable(AddEditReplyBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.content.focusContent();
    }
}
