/*
 * Lists one category's topics by subject in a plain ListView. newInstance stores the category id,
 * title, topic count and three feature flags in the arguments. fetchTopics reads the category id
 * back and calls CommunityAPIRepo.getTopics, sending topics to showTopics and errors to
 * handleError. showTopics fills the list, and a tap passes the topic, together with the flags and
 * category from the arguments, to the host. A RESULT_OK from a screen opened on top reloads the
 * list and tells the host through onTopicsListChanged.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zoho.desk.asap.asap_community.entities.TopicEntity;
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The old community screen of one category's topics by subject; a tapped topic opens through the host. A result from a
 * screen opened over it reloads the list.
 */
public class CommunityTopicListFragment extends CommunityBaseFragment {

    private ListView listView;

    /**
     * fetchTopics and the tap handler read these keys back from getArguments(), so the fragment
     * has to be created here for them to be present.
     */
    public static CommunityTopicListFragment newInstance(String categoryId, String categoryTitle, int topicCount, boolean isAttachmentEnabledForCommunity, boolean isFollowEnabledForCommunity, boolean isCommunityGuideLinesEnabled) {
        CommunityTopicListFragment fragment = new CommunityTopicListFragment();
        Bundle args = new Bundle();
        args.putString("communityCategoryId", categoryId);
        args.putString("communityCategoryTitle", categoryTitle);
        args.putInt("communityTopicCount", topicCount);
        args.putBoolean("isAttachmentEnabledForCommunity", isAttachmentEnabledForCommunity);
        args.putBoolean("isFollowEnabledForCommunity", isFollowEnabledForCommunity);
        args.putBoolean("isCommunityGuideLinesEnabled", isCommunityGuideLinesEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchTopics();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancel, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            fetchTopics();
            // The host is told about the change right after the reload is requested.
            CommunityFragmentContract.TopicListFragmentActivityContract contract = new ASAPContractUtil<CommunityFragmentContract.TopicListFragmentActivityContract>().checkAndGetContract(this);
            contract.onTopicsListChanged();
        }
    }

    private void fetchTopics() {
        final String categoryId = getArguments().getString("communityCategoryId");
        // Only the category id and the constant values vary. The hasMore and fromCache values are
        // ignored, so the list shows just the topics of this one callback. Each Kotlin lambda has
        // to return Unit.INSTANCE when written in Java.
        CommunityAPIRepo.Companion.getInstance(requireContext()).getTopics(null, categoryId, false, null, null, "createdTime", true, 1, false, 25, null, (topics, hasMore, fromCache) -> {
            showTopics(topics);
            return Unit.INSTANCE;
        }, exception -> {
            handleError(exception, false);
            return Unit.INSTANCE;
        });
    }

    /**
     * A new adapter is built on each call, so a reload replaces the whole list instead of
     * appending to it.
     */
    private void showTopics(final List<TopicEntity> topics) {
        final CommunityFragmentContract.TopicListFragmentActivityContract contract = new ASAPContractUtil<CommunityFragmentContract.TopicListFragmentActivityContract>().checkAndGetContract(this);
        List<String> subjects = new ArrayList<>();
        for (TopicEntity topic : topics) {
            subjects.add(topic.getSubject());
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, subjects));
        // Subjects were added in the same order as topics, so position indexes topics directly.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            TopicEntity topic = topics.get(position);
            // The attachment and follow flags and the category come from the arguments newInstance
            // stored, not from the topic.
            Bundle args = getArguments();
            contract.onTopicItemClicked(topic.getId(), args.getBoolean("isAttachmentEnabledForCommunity"), args.getBoolean("isFollowEnabledForCommunity"),
                    args.getString("communityCategoryId"), args.getString("communityCategoryTitle"), topic.getSubject(), topic.getStatus(), ZDeskEvents.SourceOfTheEvent.TOPICS_LIST);
        });
    }

    @Override
    protected void retry() {
        fetchTopics();
    }
}
