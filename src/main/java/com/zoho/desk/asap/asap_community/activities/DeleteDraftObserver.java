/*
 * Reacts to the result of a draft delete. Only a true result changes anything: it restarts the
 * screen when the deleted draft is the one currently open, removes the row from the drafts
 * adapter, refreshes the following rows shortly afterwards, lowers the draft count and rebuilds
 * the menu so the badge matches.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;

import adapters.TopicDraftsAdapter;

import com.zoho.desk.asap.common.utils.DeskModelWrapper;

final class DeleteDraftObserver implements Observer<DeskModelWrapper<Boolean>>
{
    final DeleteDraftClickListener listener;

    DeleteDraftObserver(DeleteDraftClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onChanged(DeskModelWrapper<Boolean> deleteResult)
    {
        // A null or false result leaves the list and count unchanged.
        if (deleteResult.getData() != null && deleteResult.getData())
        {
            // String.valueOf turns a null topicId into "null", so the comparison cannot throw when
            // no topic is open.
            if (listener.activity.isDraftLoaded && listener.topicId.equals(String.valueOf(listener.activity.topicId)))
            {
                // The same intent is relaunched without animation, so the form no longer shows the
                // deleted draft.
                Intent intent = listener.activity.getIntent();
                listener.activity.overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                listener.activity.finish();
                listener.activity.overridePendingTransition(0, 0);
                listener.activity.startActivity(intent);
            }
            TopicDraftsAdapter draftsAdapter = (TopicDraftsAdapter) listener.activity.draftsRecyclerView.getAdapter();
            draftsAdapter.topics.remove(listener.position);
            draftsAdapter.notifyItemRemoved(listener.position);
            // After 200 ms the rows from the removed position onward are rebound, so they reflect
            // their shifted positions once the removal has started animating.
            new Handler().postDelayed(new RefreshAdapterRunnable(this, draftsAdapter), 200);
            listener.activity.draftsCount--;
            // The list is hidden once no drafts remain, and the menu is invalidated so
            // onPrepareOptionsMenu redraws the badge with the new count.
            if(listener.activity.draftsCount <= 0) {
                listener.activity.draftsRecyclerView.setVisibility(View.GONE);
            }
            listener.activity.supportInvalidateOptionsMenu();
        }
    }
}
