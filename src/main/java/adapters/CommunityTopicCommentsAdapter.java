/*
 * Builds a topic page on the load-more base adapter. It has two fixed header rows, then one row
 * per comment, then a loader row while isLoading is true. getItemCount, getItemViewType and
 * onBindNormalItemView all use the same offset of 2, so comment i sits at position i + 2.
 * showComments replaces the list and can scroll to one row.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.entities.TopicEntity;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.richtexteditorjava.EditorCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The old topic page's rows: row 0 the topic, row 1 the comments title, then the comments (replies follow their
 * comment), and the loader row while a page loads.
 */
public class CommunityTopicCommentsAdapter extends DeskLoadmoreAdapter {

    /**
     * Any row past the comments gets the base class's LOAD_MORE_VIEW_ITEM from getItemViewType
     * instead of one of these.
     */
    private static final int TOPIC_ITEM = 0, TITLE_ITEM = 1, COMMENT_ITEM = 2;
    public List<CommunityTopicCommentEntity> comments = new ArrayList<>();
    public TopicEntity topic;
    public boolean isLocked;
    public boolean isCategoryFollowing;
    /**
     * May stay null; if set, it is called every time the topic row is bound, not just once.
     */
    public EditorCallbacks.PageFinishedListener pageFinishedListener;
    public CommunityFragmentContract.TopicDetailsFragmentAdapterContract contractListener;
    final Activity activity;
    final HashMap<String, String> colorMap;
    final String topicId;
    final boolean hasPermToRespond;

    public CommunityTopicCommentsAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener, TopicEntity topic, Activity activity,
                                         HashMap<String, String> colorMap, String topicId, boolean isLocked, boolean hasPermToRespond) {
        super(recyclerView, onLoadMoreListener);
        this.topic = topic;
        this.activity = activity;
        this.colorMap = colorMap;
        this.topicId = topicId;
        this.isLocked = isLocked;
        this.hasPermToRespond = hasPermToRespond;
    }

    /** Shows the comments; a pending added comment's row (notifyPos, -1 for none) is scrolled to. */
    public void showComments(List<CommunityTopicCommentEntity> comments, int notifyPos) {
        // Keeps the given list reference rather than a copy and rebinds every row.
        this.comments = comments;
        notifyDataSetChanged();
        if (notifyPos >= 0) {
            // notifyPos is an adapter position, so it must count the two header rows: the third
            // comment is at position 4.
            mRecyclerView.scrollToPosition(notifyPos);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 comments while loading give 2 + 3 + 1 = 6 rows. With no comments, the two
        // header rows still show.
        return 2 + comments.size() + (isLoading() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TOPIC_ITEM;
        }
        if (position == 1) {
            return TITLE_ITEM;
        }
        // With 3 comments, positions 2 to 4 map to comments 0 to 2, and position 5 is the loader
        // row.
        return position - 2 < comments.size() ? COMMENT_ITEM : LOAD_MORE_VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The title row is never filled in when bound, so it shows its inflated layout unchanged.
        int layout = viewType == TOPIC_ITEM ? R.layout.layout_comments_header : viewType == TITLE_ITEM ? R.layout.layout_comments_title : R.layout.desk_community_topics_comments_holder;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Views are
        // looked up by id on each bind rather than cached in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindNormalItemView(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            // A null topic leaves the header row as inflated and skips the page-finished callback.
            if (topic == null) {
                return;
            }
            ((TextView) view.findViewById(R.id.desk_community_topics)).setText(topic.getSubject());
            // The owner name is only written when a creator exists; otherwise the text keeps
            // whatever the layout holds.
            if (topic.getCreator() != null) {
                ((TextView) view.findViewById(R.id.desk_community_tpoics_owner_name)).setText(topic.getCreator().getName());
            }
            if (pageFinishedListener != null) {
                pageFinishedListener.onPageFinished();
            }
        } else if (position > 1) {
            // Position 1, the title row, matches neither branch and is left unbound.
            CommunityTopicCommentEntity comment = comments.get(position - 2);
            if (comment.getCreator() != null) {
                ((TextView) view.findViewById(R.id.desk_community_topics_comments_riser_name)).setText(comment.getCreator().getName());
            }
            ((TextView) view.findViewById(R.id.desk_community_topics_comments_rise_time)).setText(comment.getCreatedTime());
            ((TextView) view.findViewById(R.id.comments_description)).setText(comment.getContent());
        }
    }
}
