/*
 * Lists draft topics on the load-more base adapter, with a loader row at the end while loading.
 * addTopics appends each page to the shared topics list. Every bound row forwards a tap to the
 * listener with the topic id. A tap on its delete icon sends the id and the row's position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;

import java.util.ArrayList;
import java.util.List;

/** The topic form's drafts: a row opens its draft, its delete icon asks to delete it. */
public class TopicDraftsAdapter extends DeskLoadmoreAdapter {

    public List<CommunityTopic> topics = new ArrayList<>();
    public CommunityFragmentContract.TopicDraftsListAdapterContract listener;
    final Context context;

    public TopicDraftsAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener, Context context) {
        super(recyclerView, onLoadMoreListener);
        this.context = context;
    }

    public void addTopics(List<CommunityTopic> topics) {
        // Appends rather than replaces, so each loaded page adds to the end, and a page passed
        // twice shows twice.
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size() + (isLoading() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Drafts use view type 0. With 4 drafts while loading, positions 0 to 3 are drafts and 4
        // is the loader row.
        return position < topics.size() ? 0 : LOAD_MORE_VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.desk_community_topic_draft, parent, false)) {
        };
    }

    @Override
    public void onBindNormalItemView(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final CommunityTopic topic = topics.get(position);
        ((TextView) holder.itemView.findViewById(R.id.desk_sdk_draft_subject)).setText(topic.getSubject());
        // listener is read when tapped, so the caller must set it before rows can be tapped.
        holder.itemView.setOnClickListener(v -> listener.onDraftsListItemClicked(topic.getId()));
        // The position is read from the holder at tap time, so the caller can remove the right row
        // even after earlier removals.
        holder.itemView.findViewById(R.id.desk_sdk_draft_delete).setOnClickListener(v -> listener.onDraftsItemDeleteClicked(topic.getId(), holder.getAdapterPosition()));
    }
}
