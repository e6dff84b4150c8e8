/*
 * Receives the first page of drafts. When any drafts exist it records their count, rebuilds the
 * menu so the badge appears, and installs a new drafts adapter with the activity as its item
 * listener and the activity's load-more listener for further pages.
 */
package com.zoho.desk.asap.asap_community.activities;

import androidx.lifecycle.Observer;

import adapters.TopicDraftsAdapter;

import com.zoho.desk.asap.api.response.DeskTopicsList;

final class TopicsListObserver implements Observer<DeskTopicsList>
{
    final AddEditTopicActivity activity;

    TopicsListObserver(AddEditTopicActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChanged(DeskTopicsList deskTopicsList)
    {
        // A null list or a zero count leaves the drafts list and the count untouched.
        if (deskTopicsList != null && deskTopicsList.getCount() > 0)
        {
            // draftsCount takes the list's count; the badge shows it and each delete lowers it.
            activity.draftsCount = deskTopicsList.getCount();
            activity.supportInvalidateOptionsMenu();
            final TopicDraftsAdapter topicsDraftAdapter = new TopicDraftsAdapter(activity.draftsRecyclerView, activity.loadMoreListener, activity.getApplicationContext());
            // With the activity as listener, row taps and delete taps reach
            // onDraftsListItemClicked and onDraftsItemDeleteClicked.
            topicsDraftAdapter.listener = activity;
            topicsDraftAdapter.addTopics(deskTopicsList.getData());
            topicsDraftAdapter.setLoadMoreListener(activity.loadMoreListener);
            // As in the activity's load-more listener, only a full page of 5 drafts keeps paging
            // on.
            topicsDraftAdapter.setHasLoadMoreData(deskTopicsList.getData().size() == 5);
            topicsDraftAdapter.setLoadMoreFinished();
            activity.draftsRecyclerView.setAdapter(topicsDraftAdapter);
            topicsDraftAdapter.notifyDataSetChanged();
        }
    }
}
