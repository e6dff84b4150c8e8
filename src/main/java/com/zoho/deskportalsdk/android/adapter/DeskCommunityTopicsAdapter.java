/*
 * Shows community forum topics in a RecyclerView built on DeskLoadmoreAdapter, optionally preceded
 * by rows of past search queries. Rows follow a fixed order: search history first, then topics,
 * then one progress row while loading and one footer row when fab space is enabled. getItemCount,
 * getItemViewType and bindTopicHolder must all agree on that order, because a topic is looked up
 * at its position minus the history size. A topic row shows the subject with the current query
 * highlighted in the theme accent color, the creator's initial avatar, which a Picasso-loaded
 * photo can replace, and an icon for the topic type. Topic rows and history rows have separate
 * click listeners, and each listener reads its data from view tags.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zoho.deskportalsdk.R;
import com.zoho.desk.asap.common.utils.CircleTransform;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.util.DeskPicassoUtil;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeskCommunityTopicsAdapter extends DeskLoadmoreAdapter {
    final Context context;
    /**
     * Accent color as a "#rrggbb" string, which Color.parseColor turns back into a color in
     * highlightQuery.
     */
    private String highlightColor;
    List<DeskForumResponse> topics = new ArrayList<DeskForumResponse>();
    private String query;
    private DeskUtil util;
    private View.OnClickListener topicClickListener;
    /**
     * Written into each topic row's tag when the row is bound, so a change reaches only rows bound
     * afterwards.
     */
    private boolean locked;
    private Gson gson;
    /**
     * Null until setSearchHistory is called; every position calculation counts null as zero
     * history rows.
     */
    private List<DeskSearchHistoryEntity> searchHistory;
    private View.OnClickListener searchClickListener;

    public DeskCommunityTopicsAdapter(RecyclerView recyclerview, DeskLoadmoreAdapter.OnLoadMoreListener onloadmore, Context context, HashMap<String, String> dimension){
        super(recyclerview, onloadmore);
        this.context = context;
        util = DeskUtil.getInstance(context);
        gson = new Gson();
        // Integer.toHexString writes the ARGB int as hex digits, so 0xFF1E88E5 becomes "ff1e88e5".
        // Dropping the first two characters removes the alpha byte and leaves "#1e88e5".
        String code = Integer.toHexString(DeskUtil.getThemeColor(context, R.attr.colorAccent, R.color.desk_light_theme_accentColor));
        highlightColor = "#"+code.substring(2);  //Color string
        }

    /**
     * Picasso callback that checks whether its holder still shows the same topic when the photo
     * arrives, because RecyclerView reuses holders while scrolling.
     */
    class DeskPicassoImageCallback implements Callback{
        CommunityTopicsHolder holder;
        long topicId;

        DeskPicassoImageCallback(CommunityTopicsHolder holder, String name, long topicId){
            this.holder = holder;
            this.topicId = topicId;
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onSuccess() {
            // If the holder was rebound to another topic before loading finished, the photo
            // belongs to the old topic, so it is cleared instead of shown.
            if (holder.topicId != topicId) {
                holder.personImage.setImageDrawable(null);
            } else {
                // When the topic matches, the photo replaces the initials text view.
                holder.personLogo.setVisibility(View.GONE);
                holder.personImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only types 0 and 1 are bound in this switch; the progress type 102 and footer type 103
        // pass through it without binding.
        switch (holder.getItemViewType()) {
            case 0:     bindTopicHolder((CommunityTopicsHolder) holder, position);
                break;
            case 1:     bindSearchHolder((DeskCommunityTopicsAdapter.SearchHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:     View holder = inflater.inflate(R.layout.desk_community_topics_holder, parent, false);
                        return new DeskCommunityTopicsAdapter.CommunityTopicsHolder(holder);
            case 1:     View searchholder = inflater.inflate(R.layout.desk_helpcenterlayoutsearch, parent, false);
                        return new SearchHolder(searchholder);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Must match the layout in getItemViewType: history items, then topics, then one progress
        // row while loading and one footer row when isFabSpaceEnabled() holds.
        int count = topics.size();
        if (isLoading()) {
            count += 1; //for progress bar
        }
        if(isFabSpaceEnabled()){
            count += 1; //for footer
        }
        if(searchHistory != null){
            count += searchHistory.size(); //for history item
        }
        return count;
    }

    /**
     * Empties both the history and the topics but keeps the history list object, so positions
     * still treat history as present with zero entries.
     */
    public void clearAll(){
        if(searchHistory != null){
            searchHistory.clear();      //clear all the old history entries while deleting history and clearing data
        }
        topics.clear();
        notifyDataSetChanged();
    }

    /**
     * Example with 2 history items and 3 topics: positions 0 and 1 are history (type 1) and 2 to 4
     * are topics (type 0). While loading, 5 is the progress row (102) and 6 is the footer (103);
     * when not loading, 5 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int historySize = 0;
        if(searchHistory != null && searchHistory.size() > 0){ //If Search history is not empty
            historySize = searchHistory.size();
        }

        // History positions are checked first, so they take precedence over the footer and
        // progress rules.
        if(searchHistory != null && position < searchHistory.size()){
            return 1;
        }
        if(position == topics.size() + historySize + 1 || (!isLoading() && position == topics.size() +  historySize)){
            return 103; //for footer
        }
        else if(position == topics.size() + historySize){
            return 102; //for progress bar
        }
        return 0;
    }

    public void clearSearchHistory(){
        if(searchHistory != null) {
            searchHistory.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Only re-enables load-more in the base adapter; the current topics and history are kept.
     */
    public void reset() {
        setLoadMoreEnabled(true);
    }

    public List<DeskForumResponse> getTopics() {
        return topics;
    }

    public int getTopicCount() {
        return topics.size();
    }

    /**
     * Replaces the whole topic list whether or not append is set; append only changes which notify
     * call is made.
     */
    public void setTopics(List<DeskForumResponse> topics, boolean append) {
        int previous = this.topics.size();
        int history = 0;

        if(searchHistory != null){     //Checking whether searchHIstory is null
            history = searchHistory.size();
        }

        previous += history;    //For adding search history count to recycler list

        this.topics.clear();
        this.topics.addAll(topics);

        // Example: 2 history items and 3 old topics give previous 5. A new list of 8 topics with
        // append false calls notifyItemRangeInserted(5, 5), while every other case redraws all rows.
        if(previous > 0)
            if(previous < topics.size() && !append)
                notifyItemRangeInserted(previous, topics.size() + history - previous);
            else
                notifyDataSetChanged();
        else
            notifyDataSetChanged();
    }

    /**
     * query is stored before setTopics, so the redraw it triggers already highlights the new
     * query.
     */
    public void setTopicsWithQuery(List<DeskForumResponse> topics, boolean append, String query) { //Setting the query
        this.query = query;
        setTopics(topics, append);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public class CommunityTopicsHolder extends RecyclerView.ViewHolder{
        TextView topicView, riserNameView, commentCountView, updateDateView, personLogo;
        ImageView personImage,  levelIcon;
        long topicId;
        public CommunityTopicsHolder(View view) {
            super(view);
            topicView = (TextView) view.findViewById(R.id.desk_community_topic);
            riserNameView = (TextView) view.findViewById(R.id.desk_community_topic_riser_name);
            commentCountView = (TextView) view.findViewById(R.id.desk_community_topics_comment_count);
            updateDateView = (TextView) view.findViewById(R.id.desk_community_topics_update_date);
            personImage = (ImageView) view.findViewById(R.id.desk_community_topics_person_image);
            levelIcon = (ImageView) view.findViewById(R.id.desk_community_topics_level);
            // Tints the type-background drawable with the theme's deskLayoutColor, handling the
            // three drawable classes it may inflate to; a drawable of any other class is left
            // untinted.
            Drawable drawable = context.getResources().getDrawable(R.drawable.desk_topics_type_background);
            if (drawable instanceof ShapeDrawable) {
                ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                Paint paint = shapeDrawable.getPaint();
                paint.setColor(DeskUtil.getThemeAttrColor(context, R.attr.deskLayoutColor));
            } else if (drawable instanceof GradientDrawable) {
                GradientDrawable shapeDrawable = (GradientDrawable) drawable;
                shapeDrawable.setColor(DeskUtil.getThemeAttrColor(context, R.attr.deskLayoutColor));
            } else if (drawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) drawable;
                colorDrawable.setColor(DeskUtil.getThemeAttrColor(context, R.attr.deskLayoutColor));
            }
            levelIcon.setBackground(drawable);
            personLogo = (TextView) view.findViewById(R.id.desk_community_topics_person_logo);
            ImageView dots1View = (ImageView) view.findViewById(R.id.desk_community_topics_dots1);
            ImageView dotsView = (ImageView) view.findViewById(R.id.desk_community_topics_dots);
            
        }
    }

    private void bindTopicHolder(DeskCommunityTopicsAdapter.CommunityTopicsHolder holder, int position) {
        int count = 0;
        if(searchHistory != null){
            count = searchHistory.size();
        }
        // Example: with 2 history items, adapter position 2 maps to topics index 0.
        DeskForumResponse contents = topics.get(position-count);  //skip the search history items placed before the topics

        String riserName= contents.getCreator().getName();
        TypedValue typedValue = new TypedValue();

        holder.topicView.setText(highlightQuery(contents.getSubject()));
        holder.commentCountView.setText(String.valueOf(contents.getCommentCount()));
        // The latest comment time is preferred, and the created time is used only when there is no
        // comment time. If neither is present, the date text keeps whatever it last showed.
        if(contents.getLatestCommentTime() != null) {
            Long time = util.parseIsoWithZone(contents.getLatestCommentTime());
            holder.updateDateView.setText(util.getTimeAgo(context, time, false));
        }
        else if (!TextUtils.isEmpty(contents.getCreatedTime())) {
            Long time = util.parseIsoWithZone(contents.getCreatedTime());
            holder.updateDateView.setText(util.getTimeAgo(context, time, false));
        }
        holder.riserNameView.setText(riserName);
        String photoUrl = contents.getCreator().getPhotoUrl();
        String logoTitle = contents.getCreator().getName();
        holder.topicId = contents.getId();
        // The initials avatar is set first, so it shows while the photo loads or when there is no
        // photo URL.
        if(logoTitle != null && !logoTitle.equals(""))
            DeskUtil.setInitialAvatar(logoTitle, holder.personImage, holder.personLogo);

        if(photoUrl != null && !photoUrl.equals("")) {
            // The photo URL gets a portalId query parameter built from
            // DeskFileHandler.getDeskVersion(), and CircleTransform crops the image to a circle.
            RequestCreator picasso = DeskPicassoUtil.getInstance(context).getPicasso().load(photoUrl+"?portalId="+DeskFileHandler.getDeskVersion());
            picasso.transform(new CircleTransform());
            // topicId was stored on the holder just above, so the callback can compare it with the
            // topic id it carries.
            picasso.into(holder.personImage, new DeskPicassoImageCallback(holder, logoTitle, contents.getId()));
        }
        // Putting the constant first in equals keeps a null type from throwing; a null or unknown
        // type hides the icon.
        if("DISCUSSION".equals(contents.getType())) {
            holder.levelIcon.setImageResource(R.drawable.desk_symbol_discussion);
        } else if("ANNOUNCEMENT".equals(contents.getType())) {
            holder.levelIcon.setImageResource(R.drawable.desk_symbol_announcement);
        } else if("QUESTION".equals(contents.getType())) {
            holder.levelIcon.setImageResource(R.drawable.desk_sumbol_question_mark);
        } else if("IDEA".equals(contents.getType())) {
            holder.levelIcon.setImageResource(R.drawable.desk_symbol_idea);
        } else if("PROBLEM".equals(contents.getType())) {
            holder.levelIcon.setImageResource(R.drawable.desk_symbol_problem);
        } else {
            holder.levelIcon.setVisibility(View.GONE);
        }
        if (topicClickListener != null) {
            // From these tags the listener gets the topic id, the adapter's locked flag and the
            // whole topic serialized to JSON by Gson.
            holder.itemView.setTag(R.id.community_topic_id, contents.getId());
            holder.itemView.setTag(R.id.community_is_locked, locked);
            holder.itemView.setTag(R.id.community_topic_data, gson.toJson(contents));
            holder.itemView.setOnClickListener(topicClickListener);

        }
    }

    /**
     * Searches the lowercased subject for the query and colors only the first match. Example:
     * subject "Login Issue" with query "issue" is lowercased to "login issue", the match starts at
     * index 6, and the span covers characters 6 to 11.
     */
    private SpannableString highlightQuery(String content) {
        SpannableString spannableString = new SpannableString(content);
        content = content.toLowerCase();
        // Nothing is highlighted when the query is null, empty or not found.
        if (!TextUtils.isEmpty(query) && content.indexOf(query,0) != -1) {
            int start = content.indexOf(query);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), start, start + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public void setTopicClickListener(View.OnClickListener listener) {
        this.topicClickListener = listener;
    }

    public class SearchHolder extends RecyclerView.ViewHolder{
        TextView queryView;
        ImageView iconView;
        public SearchHolder(View view) {
            super(view);
            queryView = (TextView)view.findViewById(R.id.deskhelpsearch);
            TextView categoryView = (TextView) view.findViewById(R.id.deskCategoryTitle);
            iconView = (ImageView) view.findViewById(R.id.deskSuggestionType);
        }
    }

    private void bindSearchHolder(DeskCommunityTopicsAdapter.SearchHolder holder, final int position){
        // position indexes searchHistory directly because history rows come first.
        String query = searchHistory.get(position).getTitle();
        holder.queryView.setText(query);
        holder.iconView.setImageResource(R.drawable.desk_ic_search_black_24);

        // The query text itself is the tag, so the search click listener receives the query to run
        // again.
        holder.itemView.setTag(query);
        holder.itemView.setOnClickListener(searchClickListener);
    }

    public void setSearchClickListener(View.OnClickListener listener) {
        this.searchClickListener = listener;
    }


    /**
     * The entries are copied into a new list, so clearing history later does not empty the
     * caller's list.
     */
    public void setSearchHistory(List<DeskSearchHistoryEntity> list){
        searchHistory = new ArrayList<>();
        searchHistory.addAll(list);
        notifyDataSetChanged();
    }
}
