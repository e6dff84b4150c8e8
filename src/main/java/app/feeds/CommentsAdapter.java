/*
 * Feeds a RecyclerView with one header row at position 0, built from the feed's Bundle, followed
 * by one row per comment cursor row. Each comment row reads cursor row position − 1. The commenter
 * name and the formatted comment text are worked out on a pool thread through TaskExecutor, and
 * the view updates are posted back. A tag on the text view stops a recycled row from showing the
 * text of an earlier bind. Two fields, animateNew and maxAnimatedPosition, carry animation state
 * across binds, and hiddenOlderCount and loadingOlder decide what the header's count line says.
 * Clicks and mention taps go to the CommentActions listener, which setListener must supply before
 * any of them fire.
 */
package app.feeds;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.OnFieldChangedListener;
import app.provider.TaskExecutor;

import com.zoho.support.R;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.Properties;

import media.AgentCache;

/**
 * View type 1 is the header and type 3 is a comment row; getItemViewType and onCreateViewHolder
 * must agree on these two numbers.
 */
class CommentsAdapter extends RecyclerView.Adapter {
  /**
   * Count of older comments not yet loaded, set once by setCommentCountText; while it is nonzero,
   * later header binds in the load-older state leave the header text as it was.
   */
  private int hiddenOlderCount;
  // When set, the header shows the comment count instead of the load-older prompt.
  boolean loadingOlder;
  String ownerZuid;
  String portalKey;
  private Cursor cursor;
  private Bundle feedData;
  private CommentActions listener;
  /**
   * Stays true until the last item has been bound; after that, no row animates, even on later
   * rebinds.
   */
  boolean animateNew = true;
  /**
   * Highest adapter position already animated. It starts at 0, so the header never animates and
   * each comment position animates at most once.
   */
  private int maxAnimatedPosition;
  private ImageUtility imageUtility = ImageUtility.INSTANCE;

  CommentsAdapter(Cursor cursor, Bundle feedData, String ownerZuid, String portalKey) {
    this.cursor = cursor;
    this.feedData = feedData;
    this.ownerZuid = ownerZuid;
    this.portalKey = portalKey;
  }
  
  /**
   * Runs on a pool thread. A COMMENTED_BY property in the comment title wins over CUSTOMER, and
   * both win over the cached full name for the zuid; any exception gives "User".
   */
  private String resolveCommenter(String zuid, String commentTitle) {
    try {
      Properties properties = FeedTextFormatter.parseIprops(commentTitle);
      if (properties.containsKey("COMMENTED_BY")) {
        return (String) properties.get("COMMENTED_BY");
      }
      if (properties.containsKey("CUSTOMER")) {
        return (String) properties.get("CUSTOMER");
      }
      return AgentCache.instance.getCachedFullName(zuid, ownerZuid);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "User";
  }
  
  private void bindCommenter(String[] commenterZuids, CommentViewHolder commentHolder,
      RecyclerView.ViewHolder vh) {
    // The title is read before the task is queued, because the shared cursor moves to other rows
    // as more items bind and would point elsewhere by the time the task runs.
    String commentTitle = cursor.getString(cursor.getColumnIndex("COMMENTTITLE"));
    // The name lookup happens off the main thread; setting the name and loading the photo are
    // posted back to it.
    TaskExecutor.executeOnPool(() -> {
      String commenter = resolveCommenter(commenterZuids[0], commentTitle);
      TaskExecutor.post(() -> {
        commentHolder.commentedBy.setText(commenter);
        AgentCache.instance.loadPhotoView(vh.itemView.getContext(),
            commenterZuids[0],
            commenter, commentHolder.commenterAvatar);
      });
    });
  }
  
  /**
   * Called on a pool thread by setContentWithMentions; the heavy formatting happens here, and only
   * the final setText is posted.
   */
  private void setCommentText(String mentions, String mentionsIndexString, TextView textview) {
    SpannableStringBuilder formattedComment = FeedTextFormatter.formatCommentHtml(
        mentions, ownerZuid, this.portalKey, FeedTextFormatter.parseJsonObject(mentionsIndexString),
        new MentionForwarder(this));
    TaskExecutor.post(() -> {
      // The check compares references, not text: setContentWithMentions tags the view with the
      // exact String it passed, so if the view has since been rebound with another String, this
      // stale result is dropped.
      if (textview.getTag(R.id.comment_text_view) != mentions) {
        return;
      }
      textview.setMovementMethod(LinkMovementMethod.getInstance());
      textview.setText(formattedComment);
    });
  }

  /**
   * Example: binding positions 1, 2 and 3 animates each one, raising the maximum to 3; binding 2
   * again after scrolling fails 2 > 3 and does not animate.
   */
  private void maybeAnimate(RecyclerView.ViewHolder vh, int position) {
    if (position > maxAnimatedPosition) {
      maxAnimatedPosition = position;
      animateIn(vh);
    }
  }

  private void setContentWithMentions(TextView textview, String mentions, String mentionsIndexString) {
    // The tag must be set before the pool task starts so that setCommentText can tell whether this
    // bind is still the latest one.
    textview.setTag(R.id.comment_text_view, mentions);
    // Null or empty content only clears the text; visibility stays as the previous bind left it.
    if (mentions == null || mentions.length() == 0) {
      textview.setText("");
    } else {
      textview.setVisibility(View.VISIBLE);
      TaskExecutor.executeOnPool(() -> setCommentText(mentions, mentionsIndexString, textview));
    }
  }
  private void setFormattedTime(TextView textview, String time) {
    textview.setText(DateTimeUtil.formatMillisString(time));
  }
  
  /**
   * With no count, or a "0" count while no comments are loaded, the header shows the first-comment
   * prompt instead. Call feeds hide that prompt. A non-numeric count makes parseInt throw.
   */
  private void setCommentCountText(HeaderViewHolder headerHolder, String activityCount, int commentCount, String typeOfFeed) {
    // Example: count "0" with no cursor rows takes this branch, but count "0" with two rows loaded
    // falls through to show the count.
    if (activityCount == null || (activityCount != null && activityCount.equals("0") && commentCount == 0)) {
      headerHolder.loadOlderView.setClickable(false);
      if (typeOfFeed.equals("Call")) {
        headerHolder.noCommentsText.setVisibility(View.GONE);
      } else {
        headerHolder.noCommentsText.setText(R.string.feeds_details_be_the_first_to_comment);
        headerHolder.noCommentsText.setVisibility(View.VISIBLE);
      }
      
      headerHolder.loadOlderView.setVisibility(View.GONE);
      headerHolder.divider.setVisibility(View.GONE);
      return;
    }
    headerHolder.noCommentsText.setVisibility(View.GONE);
    headerHolder.loadOlderView.setVisibility(View.VISIBLE);
    headerHolder.divider.setVisibility(View.VISIBLE);
    // Example: activity count "10", 3 rows loaded, and loadingOlder false gives hiddenOlderCount 7
    // and the plural "load older" text with 7, made clickable. An activity count of 3 or less, or
    // one equal to the rows loaded, shows the plain comment count instead.
    int activity = Integer.parseInt(activityCount);
    if (activity > 3 && commentCount != activity) {
      if (activity > commentCount && !loadingOlder) {
        // Once the hidden count is set, rebinding returns early and keeps the earlier load-older
        // text.
        if (hiddenOlderCount == 0) {
          hiddenOlderCount = Math.abs(activity - commentCount);
          int resId = (hiddenOlderCount > 1 ) ? R.string.feeds_details_load_older_comments : R.string.feeds_details_load_older_comment;
          headerHolder.commentsCountText.setText(headerHolder.commentsCountText.getResources().getString(resId, hiddenOlderCount));
          headerHolder.loadOlderView.setClickable(true);
        }
        return;
      }
    }
    // This branch also runs when loadingOlder is true, showing the loaded row count with the
    // load-older view not clickable.
    int resid = (commentCount > 1) ? R.string.feeds_details_comments_count : R.string.feeds_details_comment_count;
    headerHolder.commentsCountText.setText(headerHolder.commentsCountText.getResources().getString(resid, commentCount));
    headerHolder.loadOlderView.setClickable(false);
  }

  /**
   * Static accessor that lets MentionForwarder reach the private listener.
   */
  static CommentActions getListener(CommentsAdapter adapter) {
    return adapter.listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    // Any type other than 1 or 3 returns null; layouts are inflated without a parent.
    RecyclerView.ViewHolder holder = null;
    switch (type) {
    case 3:
      View commentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feeds_comment_list_item, null);
      holder = new CommentViewHolder(commentView);
      break;
    case 1:
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feeds_details_comments_header, null);
      holder = new HeaderViewHolder(view);
      break;
    }
    return holder;
  }
  
  public void setListener(CommentActions listener) {
    this.listener = listener;
  }
  
  /**
   * Returns null when the cursor is unchanged, so changeCursor never closes the cursor still in
   * use.
   */
  public Cursor swapCursor(Cursor cursor) {
    if (cursor == this.cursor) {
      return null;
    }
    // notifyDataSetChanged rebinds every row against the new cursor; closing the returned old
    // cursor is left to the caller.
    Cursor oldCursor = this.cursor;
    this.cursor = cursor;
    this.notifyDataSetChanged();
    return oldCursor;
  }

  /**
   * Unlike swapCursor, this closes the replaced cursor, so callers must not use it afterwards.
   */
  public void changeCursor(Cursor cursor) {
    Cursor oldCursor = swapCursor(cursor);
    if (oldCursor != null) {
      oldCursor.close();
    }
  }
  
  @Override
  public int getItemCount() {
    // The header always counts as an item. Example: a cursor with 4 rows gives 5 items, and a null
    // or empty cursor gives 1, the header alone.
    return (cursor == null || cursor.getCount() <=0) ? 1 : cursor.getCount() + 1;
  }
  
  @Override
  public int getItemViewType(int position) {
    return position == 0 ? 1 : 3;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
    if (vh.getItemViewType() != 1) {
      // Minus one because the header takes position 0. Comment rows exist only when the cursor is
      // non-null and has rows, so it can be dereferenced here.
      cursor.moveToPosition(position - 1);
      CommentViewHolder holder = (CommentViewHolder) vh;
      // The stored value is split on ":", and only the first part is used as the commenter zuid.
      String[] commenter = cursor.getString(cursor.getColumnIndex("COMMENTEDBYZUID")).split(":");
      String commentTimeInMilliSec = cursor.getString(cursor.getColumnIndex("COMMENTSTIMELONG"));
      bindCommenter(commenter, holder, vh);
      holder.commentedTime.setText(DateTimeUtil.formatMillisString(commentTimeInMilliSec));
      setContentWithMentions(holder.commentText, cursor.getString(cursor.getColumnIndex("COMMENTCONTENT")),
                             cursor.getString(cursor.getColumnIndex("AP_MENTIONS")));
      if (animateNew) {
        // The cursor position plus one equals the adapter position just bound.
        maybeAnimate(vh, cursor.getPosition() + 1);
      }
      // Binding the last item ends the entrance animations for the rest of this adapter's life.
      if (position == getItemCount() -1) {
        animateNew = false;
      }
    } else {
      // With no feed data, the header is not rebound and keeps whatever it showed before.
      if (feedData != null) {
        bindHeader(vh);
      }
    }
  }
  
  private void bindHeader(RecyclerView.ViewHolder vh) {
    HeaderViewHolder holder = (HeaderViewHolder) vh;
    int commentCount = cursor != null ? cursor.getCount() : 0;
    String typeOfFeed = feedData.getString("typeOfFeed");
    setCommentCountText(holder, feedData.getString("NUMBEROFCOMMENTS"), commentCount, typeOfFeed);
    holder.loadOlderView.findViewById(R.id.older_comment_loading).setVisibility(View.GONE);
    String portalId = feedData.getString("portalid");
    String laText = feedData.getString("LATITLE");
    String aDateTime = feedData.getString("ASC_DATETIME");
    String content = feedData.getString("FEED_CONTENTS");
    String mentionsJson = feedData.getString("FEED_CONTENT_MENTIONS");
    // AOWNER_ZUID must be present, since it is split directly; its first part drives the photos
    // and activity icons.
    String[] owner = feedData.getString("AOWNER_ZUID").split(":");
    String feedTitle = feedData.getString("FEEDTITLE");
    if (feedData.getString("typeOfFeed").equals("Event")) {
      feedTitle = FeedTextFormatter.replaceTaskIstr(feedTitle, "Event");
    } else if (feedData.getString("typeOfFeed").equals("Call")) {
      feedTitle = FeedTextFormatter.replaceTaskIstr(feedTitle, "Call");
    }
    String latype = feedData.getString("latype");
    String lastActivity = feedData.getString("last_activity");
    String contactName = feedData.getString("Contact Name");
    feedData.getString("CONTACTID");

    AgentCache agentCache = AgentCache.instance;
    // Pending image loads from an earlier bind are cancelled for both avatars, so they cannot land
    // after this bind's images.
    agentCache.cancelImageRequest(holder.innerAvatar);
    agentCache.cancelImageRequest(holder.avatar);
    // With a last-activity title, the header shows the initial operation and, unless the last
    // activity is a comment, a last-operation row above it. Without one, it shows a single
    // operation row using contentText.
    if (laText != null) {
      holder.initialOperationLayout.setVisibility(View.VISIBLE);
      holder.userName.setVisibility(View.VISIBLE);
      // LAOWNER must be present whenever LATITLE is, since it is split directly.
      String[] lastOwner = feedData.getString("LAOWNER").split(":");
      if ("comment".equalsIgnoreCase(latype)) {
        holder.lastOperationLayout.setVisibility(View.GONE);
        holder.separator.setVisibility(View.GONE);
      } else {
        holder.lastOperationLayout.setVisibility(View.VISIBLE);
        holder.separator.setVisibility(View.VISIBLE);
        setFormattedTime(holder.lastTimeText, aDateTime);
        SpannableString laString = FeedTextFormatter.buildActivitySpannable(laText, true, holder.itemView.getContext());
        agentCache.loadUserPhoto(vh.itemView.getContext(), lastOwner[0], holder.avatar, ownerZuid);
        holder.titleText.setText(laString);
        agentCache.loadUserPhoto(vh.itemView.getContext(), owner[0], holder.innerAvatar, ownerZuid);
      }
      holder.initialOperationLayout.setVisibility(View.VISIBLE);
      holder.moreInfoText.setVisibility(View.VISIBLE);
      holder.contentText.setVisibility(View.GONE);
      SpannableString titleString = FeedTextFormatter.buildActivitySpannable(feedTitle, true, holder.itemView.getContext());
      holder.operationUserName.setText(titleString);
      FeedTextFormatter.loadActivityIcon(vh.itemView.getContext(), holder.innerAvatar, owner[0], lastActivity, contactName, feedTitle, ownerZuid);
      holder.initialOperationTime.setText(DateTimeUtil.formatMillisString(feedData.getString("feed_time")));
      // Mention taps go straight to the listener, which must be set by then.
      FeedTextFormatter.loadFormattedText(
          holder.moreInfoText, content, mentionsJson, portalId, portalKey,
          new OnFieldChangedListener() {
            @Override
            public void onFieldChanged(String zuid, String displayName) {
              listener.onMention(zuid, displayName);
            }
          });
    } else {
      holder.initialOperationLayout.setVisibility(View.GONE);
      holder.moreInfoText.setVisibility(View.GONE);
      holder.separator.setVisibility(View.GONE);
      holder.contentText.setVisibility(View.VISIBLE);
      SpannableString sp = FeedTextFormatter.buildActivitySpannable(feedTitle, true, holder.itemView.getContext());
      FeedTextFormatter.loadActivityIcon(vh.itemView.getContext(), holder.avatar, owner[0], lastActivity, contactName, feedTitle, ownerZuid);
      holder.titleText.setText(sp);
      String operationTime = feedData.getString("feed_time");
      // Opened from the feeds screen, the header shows ASC_DATETIME; otherwise it shows feed_time.
      if ("feeds".equals(feedData.getString("fromactivity"))) {
        holder.lastTimeText.setText(DateTimeUtil.formatMillisString(aDateTime));
      } else {
        holder.lastTimeText.setText(DateTimeUtil.formatMillisString(operationTime));
      }
      FeedTextFormatter.loadFormattedText(
          holder.contentText, content, mentionsJson, portalId, portalKey,
          new OnFieldChangedListener() {
            @Override
            public void onFieldChanged(String zuid, String displayName) {
              listener.onMention(zuid, displayName);
            }
          });
    }
  }
  /**
   * Replaces the feed details shown in the header.
   * 
   * @param feedData
   */
  void setFeedData(Bundle feedData) {
    this.feedData = feedData;
  }
  /**
   * Holds the four views of a comment row, looked up once per inflated item.
   */
  private class CommentViewHolder extends RecyclerView.ViewHolder {
    TextView commentText = null;
    TextView commentedTime = null;
    TextView commentedBy = null;
    ImageView commenterAvatar = null;
    CommentViewHolder(View view) {
      super(view);
      commentText = view.findViewById(R.id.comment_text_view);
      commentedTime = view.findViewById(R.id.commented_time);
      commentedBy = view.findViewById(R.id.commented_by);
      commenterAvatar = view.findViewById(R.id.comment_user);
    }
  }
  
  class HeaderViewHolder extends RecyclerView.ViewHolder {
    RoundedBorderedImageView avatar;
    TextView userName;
    TextView titleText;
    TextView lastTimeText;
    TextView operationUserName;
    TextView moreInfoText;
    TextView contentText;
    View initialOperationLayout;
    TextView commentsCountText;
    View loadOlderView;
    View separator;
    TextView initialOperationTime;
    ImageView innerAvatar;
    View lastOperationLayout;
    TextView noCommentsText;
    View divider;
    
    HeaderViewHolder(View view) {
      super(view);
      avatar = view.findViewById(R.id.user_profile_image);
      userName = view.findViewById(R.id.user_name);
      titleText = view.findViewById(R.id.title_operation);
      lastTimeText = view.findViewById(R.id.last_operation_time);
      operationUserName = view.findViewById(R.id.user_name_operation);
      moreInfoText = view.findViewById(R.id.more_info);
      contentText = view.findViewById(R.id.content);
      initialOperationLayout = view.findViewById(R.id.initial_operation_layout);
      commentsCountText = view.findViewById(R.id.comments_count);
      loadOlderView = view.findViewById(R.id.load_older_comments_view);
      separator = view.findViewById(R.id.separator);
      initialOperationTime = view.findViewById(R.id.initial_operation_time);
      innerAvatar = view.findViewById(R.id.user_profile_image_inner);
      lastOperationLayout = view.findViewById(R.id.last_operation_layout);
      noCommentsText = view.findViewById(R.id.no_comments);
      // Gives the click action of the no-comments text an add-comment label for accessibility
      // services; the click itself calls listener.onAddComment.
      String add_comment = noCommentsText.getContext().getString(R.string.talkback_add_new_comment);
      ViewCompat.replaceAccessibilityAction(noCommentsText, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, add_comment, null);
      divider = view.findViewById(R.id.divider);
      // The listener gets both the clicked view and this holder, so it can update the header, for
      // example its loading indicator.
      loadOlderView.setOnClickListener(v -> {
        onLoadOlderClick(v);
      });
      noCommentsText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onAddComment();
        }
      });
    }
    private void onLoadOlderClick(View v) {
      listener.onLoadOlderClick(v, this);
      
    }
  }
  /**
   * Alpha is set to 0 first so the row stays hidden until the animator starts; it then fades from
   * 0.8 to 1 while sliding up from 200 pixels below, over 200 ms.
   */
  private static void animateIn(RecyclerView.ViewHolder vh) {
      AnimatorSet animSet = new AnimatorSet();
      vh.itemView.setAlpha(0.F);
      ObjectAnimator transitionAnimation = ObjectAnimator.ofFloat(vh.itemView, "translationY", 200, 0);
      ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(vh.itemView, "alpha", 0.8F, 1.0F);
      animSet.setDuration(200);
      animSet.setInterpolator(new AccelerateDecelerateInterpolator());
      animSet.playTogether(transitionAnimation, alphaAnimation);
      animSet.start();
  }
  /**
   * Callbacks from header clicks and mention taps; every handler calls them without a null check,
   * so setListener must come first.
   */
  interface CommentActions {
    void onLoadOlderClick (View view, HeaderViewHolder holder);
    void onAddComment();
    void onMention(String zuid, String displayName);
  }

}
