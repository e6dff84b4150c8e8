/*
 * Click handler given to the draft-delete confirmation dialog. When clicked, it asks the community
 * view model to delete the draft and observes the result with DeleteDraftObserver, which reads
 * topicId and position back from this listener.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.content.DialogInterface;

import androidx.lifecycle.LiveData;

import com.zoho.desk.asap.common.utils.DeskModelWrapper;

final class DeleteDraftClickListener implements DialogInterface.OnClickListener
{
    final AddEditTopicActivity activity;

    final String topicId;

    /**
     * Adapter position of the draft row, used to remove and refresh that row after a successful
     * delete.
     */
    final int position;

    DeleteDraftClickListener(AddEditTopicActivity activity,
                             String topicId,
                             int position)
    {
        this.activity = activity;
        this.topicId = topicId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int i)
    {
        final LiveData<DeskModelWrapper<Boolean>> deleteDraftLiveData = activity.communityViewModel.deleteDraft(topicId);
        deleteDraftLiveData.observe(activity, new DeleteDraftObserver(this));
    }
}
