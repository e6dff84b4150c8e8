/*
 * Rebinds the drafts adapter rows from the deleted draft's position onward, run after a short
 * delay by DeleteDraftObserver.
 */
package com.zoho.desk.asap.asap_community.activities;

import adapters.TopicDraftsAdapter;

final class RefreshAdapterRunnable implements Runnable
{
    final DeleteDraftObserver observer;

    final TopicDraftsAdapter adapter;

    RefreshAdapterRunnable(DeleteDraftObserver observer,
                           TopicDraftsAdapter adapter)
    {
        this.observer = observer;
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        // The full item count is used as the range length, so every row after the position is
        // included.
        adapter.notifyItemRangeChanged(observer.listener.position, adapter.getItemCount());
    }
}
