/*
 * Lists saved community topic drafts on top of DeskLoadmoreAdapter, which calls
 * createItemViewHolder and bindItemViewHolder for its item rows. The untyped drafts list can hold
 * both draft responses and other entries. getItemViewType maps a draft to type 0 and any other
 * entry to type 1, and the same numbers choose both the layout and the bind method. Tapping a
 * draft's content sends its id to the DeskTopics callback through onTopicChanged, and tapping its
 * delete icon sends the id and the row position through onTopicSelected. New entries are appended
 * with addDrafts, which redraws every row.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.contract.DeskCommunityContract;
import com.zoho.deskportalsdk.android.contract.DeskHelpContract;
import com.zoho.deskportalsdk.android.network.DeskCommunityTopicDraftResponse;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunityTopicDraftListAdapter extends DeskLoadmoreAdapter implements DeskHelpContract.AdapterContract {
    /**
     * Untyped so that entries other than DeskCommunityTopicDraftResponse can be stored in it; each
     * such entry is shown as view type 1.
     */
    private List drafts = new ArrayList();
    private DeskCommunityContract.DeskTopics topics;

    public DeskCommunityTopicDraftListAdapter(RecyclerView recyclerview, DeskLoadmoreAdapter.OnLoadMoreListener onloadmore, DeskCommunityContract.DeskTopics topics, Context context) {
        super(recyclerview, onloadmore);
        this.topics = topics;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                bindDraftHolder((DraftHolder) holder, position);
                break;
            case 1:
                bindLoadHolder((LoadViewHolder) holder, position);
                break;
        }
    }

    private void bindLoadHolder(LoadViewHolder loadViewHolder, final int position){

    }

    /**
     * position is captured when the row is bound, so a later click reads whatever entry sits at
     * that index in drafts when the click happens.
     */
    private void bindDraftHolder(DraftHolder holder, final int position) {
        DeskCommunityTopicDraftResponse bean = (DeskCommunityTopicDraftResponse) drafts.get(position);
        holder.subjectView.setText(bean.getSubject());
        holder.metaLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The size check stops a stale position from reading past the end after
                        // the list has shrunk since binding. For example, position 4 is ignored
                        // once drafts is down to 3 entries.
                        if ((drafts != null && drafts.size() > position)) {
                            topics.onTopicChanged(((DeskCommunityTopicDraftResponse) drafts.get(position)).getId());
                        }
                    }
                });

        holder.deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((drafts != null && drafts.size() > position)) {
                            // The position is passed along with the id, so the receiver knows
                            // which row to act on.
                            topics.onTopicSelected(((DeskCommunityTopicDraftResponse) drafts.get(position)).getId(), position);
                        }
                    }
                });

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View draftView = inflater.inflate(R.layout.desk_community_topic_draft, parent, false);
                return new DraftHolder(draftView); // view holder for normal items
            case 1:
                RecyclerView.ViewHolder loadViewHolder;
                // Type 1 rows reuse the desk_subcategory_holder layout, wrapped in a
                // LoadViewHolder that looks up no views.
                View loadView = inflater.inflate(R.layout.desk_subcategory_holder, parent, false);
                loadViewHolder = new LoadViewHolder(loadView);
                return loadViewHolder;

        }
        return null;
    }

    @Override
    public int getItemCount() {
        int size = drafts.size();
        isLoading();
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (drafts.get(position) instanceof DeskCommunityTopicDraftResponse) {
            return 0;
        } else {
            return 1; // for loading view
        }
    }


    /**
     * Returns the live list, not a copy, so any change made through it needs a notify call before
     * it appears.
     */
    public List getDrafts() {
        return drafts;
    }

    public void addDrafts(List drafts) {
        this.drafts.addAll(drafts);
        notifyDataSetChanged();
    }

    public class DraftHolder extends RecyclerView.ViewHolder {
        private TextView subjectView;
        private ImageView deleteButton;
        private ConstraintLayout metaLayout;

        public DraftHolder(View view) {
            super(view);
            metaLayout = (ConstraintLayout) view.findViewById(R.id.desk_sdk_community_topic_draft_meta);
            subjectView = (TextView) view.findViewById(R.id.desk_sdk_draft_subject);
            deleteButton = (ImageView) view.findViewById(R.id.desk_sdk_draft_delete);

        }
    }

    public class LoadViewHolder extends RecyclerView.ViewHolder {
        public LoadViewHolder(View view) {
            super(view);
        }
    }
}
