/*
 * Shows a ticket's history as a RecyclerView list: action rows grouped under day headers, plus a
 * progress footer while more history can still be loaded. The Cursor holds one page per row as a
 * JSON array in the HISTORYJSON column, and adapter position p maps to row p / 25 and element p %
 * 25. getItemCount works out the total from the last page and sets the flags that getItemViewType
 * reads to decide whether the last slot is the footer. The scroll listener asks the
 * OnLoadMoreListener for the next page, and swapCursor notices when a reload brings no new row.
 * Binding builds each row from the action's JSON: a title, an icon, the event time and formatted
 * details of the changes.
 */
package com.zoho.support.module.tickets.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.module.feeds.FeedUtility;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.TicketHistoryConstants;
import com.zoho.support.view.VTextView;
import com.zoho.vtouch.recyclerviewhelper.OnLoadMoreListener;
import com.zoho.evvevel.resources.FontManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code TicketHistoryAdapter} is a {@link android.support.v7.widget.RecyclerView.Adapter} that displays each item in ticket history.
 */
public class TicketHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  
  
  /**
   * View type for an ordinary history row: the title, icon, details and an optional date header,
   * all from one layout.
   */
  private static final int VIEW_ACTION = 1;
  /**
   * View type for the loading footer. getItemViewType returns it only for the final slot while
   * another page may still arrive.
   */
  private static final int VIEW_PROG = 0;
  
  /**
   * Scroll state kept between onScrolled calls. prevLastVisibleItem stops the same last-visible
   * position from asking for another page on every small scroll.
   */
  private int totalItemCount, lastVisibleItem, prevLastVisibleItem = 0;
  private OnLoadMoreListener onLoadMoreListener;
  /**
   * Item count worked out by the last getItemCount call. getItemViewType reads it to find the
   * footer slot, so it is only correct after RecyclerView has asked for the count.
   */
  private int totalCount = 0;
  
  /**
   * Maps an adapter position to the header text already worked out for it. Rebinding a recycled
   * row shows the same header without comparing dates again.
   */
  private HashMap<Integer, String> dateHeaderVisibilityMap;
  /**
   * Set by getItemCount when the last page is short or loading has stopped. While it is false, the
   * extra final slot is the footer.
   */
  private boolean isAllDataLoaded = false;
  
  /**
   * Each row holds one page of history as a JSON array string in the HISTORYJSON column. Every
   * page but the last is taken to have exactly 25 entries.
   */
  private Cursor mCursor;
  private Context mContext;
  /**
   * Set by swapCursor when a new cursor has the same row count as the old one after the first
   * load. It stops further load-more requests and removes the footer slot.
   */
  private boolean loadMoreFinished = false;
  /**
   * Marks that the next swapCursor is the first load, so it neither counts as an empty load-more
   * nor keeps the last header date. clearVisibilityMapping sets it again.
   */
  private boolean isHistoryLoadedForFirstTime = true;
  /**
   * Date of the last action that got a date header. It is shared across onBindViewHolder calls and
   * compared with each newly bound action to decide where a new day starts.
   */
  private Date prevActionDate;
  /**
   * Portal and department ids passed on to the FeedUtility mention replacements when comment HTML
   * is prepared.
   */
  private String mPortalId = "";
  private String mDepartmentId = "";
  
  /**
   * Stores the cursor and ids. With a LinearLayoutManager it also adds the scroll listener that
   * drives paging; any other layout manager gets no load-more trigger at all.
   */
  @SuppressLint("UseSparseArrays")
  TicketHistoryAdapter(Context context, Cursor cursor, RecyclerView recyclerView, String portalId, String departmentId) {
    mContext = context;
    mCursor = cursor;
    dateHeaderVisibilityMap = new HashMap<>();
    this.mPortalId = portalId;
    this.mDepartmentId = departmentId;
    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          // Reads the current count and last visible position from the layout manager on each
          // scroll event.
          totalItemCount = linearLayoutManager.getItemCount();
          lastVisibleItem = linearLayoutManager
                  .findLastVisibleItemPosition();
          // Asks for more only when the very last slot becomes visible, for example
          // lastVisibleItem 75 with totalItemCount 76. Loading must not have finished, a listener
          // must be set, and the position must differ from the previous event.
          if (prevLastVisibleItem != lastVisibleItem && !loadMoreFinished && (totalItemCount == lastVisibleItem + 1) && onLoadMoreListener != null) {
            // Without a network connection no request is made. Because prevLastVisibleItem is
            // still updated below, the user must scroll away and back to try again.
            if (AppUtil.isNetworkConnectionAvailable())
              onLoadMoreListener.onLoadMore();
          }
          // Recorded on every event, whether or not a load was asked for, so later scrolls that
          // stay on the last slot don't ask again.
          prevLastVisibleItem = lastVisibleItem;
        }
      });
    }
  }
  
  /**
   * Inflates the row layout for VIEW_ACTION and the progress layout for VIEW_PROG, the two types
   * getItemViewType returns.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Row holders also hold the date header views; bind shows or hides the header part of each
    // row.
    if (viewType == VIEW_ACTION) {
      View itemView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.ticket_history_date_header_layout, parent, false);
      return new TicketHistoryDateViewHolder(itemView);
    } else if (viewType == VIEW_PROG) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.ticket_history_progress_bar, parent, false);
      return new HistoryListRecyclerViewFooterHolder(view);
    }
    return null;
  }
  
  /**
   * Footer rows only need their progress bar shown. Action rows are built from the JSON entry at
   * this position.
   */
  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder.getItemViewType() == VIEW_PROG) {
      HistoryListRecyclerViewFooterHolder footerHolder = (HistoryListRecyclerViewFooterHolder) holder;
      footerHolder.progressBar.setVisibility(View.GONE);
      footerHolder.progressBar.setVisibility(View.VISIBLE);
    } else {
      try {
        // Each cursor row is a page of 25 actions. Position 57, for example, reads row 57 / 25 = 2
        // and element 57 % 25 = 7 of that row's array.
        mCursor.moveToPosition(position / 25);
        // The page is read again from the cursor and parsed on every bind; no parsed JSON is
        // cached.
        String historyJsonString = mCursor.getString(mCursor.getColumnIndex("HISTORYJSON"));
        JSONArray jsonArray = new JSONArray(historyJsonString);
        ((TicketHistoryDateViewHolder) holder).actionDetails.setVisibility(View.VISIBLE);
        // A position past the end of a short page makes get throw. The catch below then leaves the
        // recycled row with whatever it showed before.
        JSONObject jsonObject = (JSONObject) jsonArray.get(position % 25);
        // Entries without a name get no title, icon or details; their title layout is hidden and
        // only the date header logic below applies.
        if (jsonObject.has("name")) {
          ((TicketHistoryDateViewHolder) holder).itemView.findViewById(R.id.historyActionTitleLayout).
                  setVisibility(View.VISIBLE);
          String name = jsonObject.getString("name");
          // The title comes from a string resource chosen by the action name, filled with the
          // agent name, customer name or another JSON field as the action needs.
          String actionText = getActionTitle(name, jsonObject);
          ((TicketHistoryDateViewHolder) holder).actionTitle.setText(actionText);
          // Must run before the header map is read below, because it may add this position's
          // header text to the map.
          getDateHeader(jsonObject, position, ((TicketHistoryDateViewHolder) holder).itemView);
          ((TicketHistoryDateViewHolder) holder).dateView.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
          ((TicketHistoryDateViewHolder) holder).actionImage.setImageDrawable(getActionImage(name));
          // Picks between a time-only detail line and the full change details that
          // getHistoryAction builds.
          switch (name) {
            // These actions show only the time below the title
            case "Draft_Discarded":
            case "Draft_Saved":
            case "Portal_Draft_Saved":
            case "Mail_Response_Forward":
            case "Mail_Response_Sent":
            case "Ticket_Splited":
            case "Ticket_Created_Split":
            case "Twitter_Response_Received":
            case "Twiiter_Response_Sent":
            case "Mail_Response_Received":
            case "Facebook_Response_Sent":
            case "Ticket_Deleted":
            case "Ticket_Restored":
            case "Forum_Response_Sent":
            case "Forum_Response_Received":
            case "Offlinechat_Response_Received":
            case "Chat_Response_Received":
            case "Portal_Response_Received":
            case "Facebook_Response_Received":
            case "Resolution_Notification_Sent":
            case "Overshot_ResolutionDueTime":
              ((TicketHistoryDateViewHolder) holder).actionTitle.setText(String.format("%s", actionText));
              ((TicketHistoryDateViewHolder) holder).actionDetails.setText(getTimeAsSpannableString(getTime(jsonObject)).append("\n"));
              break;
            // Every other action gets the time followed by its change details, rule names,
            // attachments or similar fields.
            default:
              ((TicketHistoryDateViewHolder) holder).actionTitle.setText(String.format("%s", actionText));
              getHistoryAction(((TicketHistoryDateViewHolder) holder).actionDetails, jsonObject, name);
              break;
          }
          ((TicketHistoryDateViewHolder) holder).actionTitle.setTextIsSelectable(true);
          ((TicketHistoryDateViewHolder) holder).actionDetails.setTextIsSelectable(true);
        } else {
          ((TicketHistoryDateViewHolder) holder).itemView.findViewById(R.id.historyActionTitleLayout).
                  setVisibility(View.GONE);
        }
        // The map is the only source for showing a header on a rebind; a position that never got a
        // header while its neighbours were bound stays hidden.
        if (dateHeaderVisibilityMap.containsKey(position)) {
          holder.itemView.findViewById(R.id.dateHeaderLayout).setVisibility(View.VISIBLE);
          String dateHeaderString = dateHeaderVisibilityMap.get(position);
          ((TextView) (holder.itemView.findViewById(R.id.history_date_header))).setText(dateHeaderString);
        } else {
          holder.itemView.findViewById(R.id.dateHeaderLayout).setVisibility(View.GONE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  
  /**
   * Returns the display time of the entry's eventTime, or null when the entry has no eventTime or
   * the value can't be read.
   */
  private String getTime(JSONObject jsonObject) {
    String time = null;
    if (jsonObject.has("eventTime")) {
      {
        try {
          String dateGiven = jsonObject.getString("eventTime");
          // DateTimeUtil gives the formatted string; the T separator and a trailing Z are then
          // stripped before the leading part is cut off.
          String timeInUpdatedFormat = DateTimeUtil.getSimpleDateStringFromTZString(dateGiven);
          timeInUpdatedFormat = timeInUpdatedFormat.replace("T", " ");
          timeInUpdatedFormat = timeInUpdatedFormat.replace("Z", "");
          // Keeps only the characters from index 12 onward of the formatted string. A shorter
          // string makes substring throw, which this JSONException catch does not handle.
          time = timeInUpdatedFormat.substring(12);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return time;
  }
  
  /**
   * Method to add date header if the history actions belong to different date
   *
   * @param jsonObject The jsonobject containing the history action details
   * @param position   The position of the history action
   * @param view       The view in which the date header is shown
   */
  private void getDateHeader(JSONObject jsonObject, int position, View view) {
    
    // Compares this action's day with prevActionDate. The shared field means the outcome depends
    // on the order in which rows get bound.
    try {
      String dateGiven = jsonObject.getString("eventTime");
      Date actionDate = DateTimeUtil.parseDate(dateGiven);
      
      // Position 0, or no remembered date, always starts a new header group (the else branch
      // below).
      if (position != 0 && prevActionDate != null) {
        Calendar oldCalendar = Calendar.getInstance();
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(actionDate);
        oldCalendar.setTime(prevActionDate);
        Boolean check = checkTwoDates(newCalendar, oldCalendar);
        // A header is added only when the remembered date is later than this one and on another
        // calendar day, so the list is expected to run from newest to oldest.
        if (oldCalendar.compareTo(newCalendar) > 0 && check) {
          // A position already in the map keeps its header and does not move prevActionDate, so
          // scrolling back over it doesn't shift the grouping.
          if (!dateHeaderVisibilityMap.containsKey(position)) {
            prevActionDate = actionDate;
            addDateHeader(view, position, dateGiven);
          }
        } else {
          // Same day, or a date not earlier than the remembered one, hides the header part of this
          // row.
          view.findViewById(R.id.dateHeaderLayout).setVisibility(View.GONE);
        }
      } else if (!dateHeaderVisibilityMap.containsKey(position)) {
        // The first row, or the first row after a reset, starts the grouping and records its date.
        prevActionDate = actionDate;
        addDateHeader(view, position, dateGiven);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns true when the two calendars fall on different days: the day of month or month differs,
   * or the year differs when both of those match.
   */
  private Boolean checkTwoDates(Calendar newCalendar, Calendar oldCalendar) {
    
    if (newCalendar.get(Calendar.DAY_OF_MONTH) != oldCalendar.get(Calendar.DAY_OF_MONTH)
            || newCalendar.get(Calendar.MONTH) != oldCalendar.get(Calendar.MONTH)) {
      return true;
    } else if (newCalendar.get(Calendar.YEAR) != oldCalendar.get(Calendar.YEAR)) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Method to add the date header to the view
   *
   * @param view     The view in which the date header view has to be added
   * @param position The position in the cursor
   * @param dateGiven The date in the cursor
   */
  private void addDateHeader(View view, int position, String dateGiven) {
    
    // Builds the header text as a localized today or yesterday label, or as a formatted date, then
    // stores it in the map and shows the header.
    try {
      String todayStr;
      Date date = DateTimeUtil.parseDate(dateGiven);
      Date today = new Date();
  
      Calendar dateCalendar = Calendar.getInstance();
      Calendar todayCalendar = Calendar.getInstance();
      
      dateCalendar.setTime(date);
     
      // Today needs the same day of month and DateUtils.isToday, so the same day in another month
      // does not count.
      if ((todayCalendar.get(Calendar.DAY_OF_MONTH) - dateCalendar.get(Calendar.DAY_OF_MONTH) == 0) && DateUtils.isToday(date.getTime())) {
        
        todayStr = mContext.getString(R.string.history_time_today);
        
      } else if (isYesterday(dateCalendar, todayCalendar)) {
        
        // Falls back to a formatted date with the year added below when it is not the current
        // year.
        todayStr = mContext.getResources().getString(R.string.time_yesterday);
        
      } else {
        
        Date historyDate = DateTimeUtil.parseDate(dateGiven);
        todayStr = DateTimeUtil.getHistoryTime(historyDate);
        // Date.getYear returns the year minus 1900, so adding 1900 gives the full year for
        // display.
        if (today.getYear() - historyDate.getYear() != 0) {
          todayStr += " " + (historyDate.getYear() + 1900);
        }
      }
  
      ((TextView) view.
              findViewById(R.id.history_date_header)).setText(todayStr);
      ((TextView) view.
              findViewById(R.id.history_date_header)).
              setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
      // Caching the text by position lets onBindViewHolder show this header again on later binds
      // without redoing the comparison.
      dateHeaderVisibilityMap.put(position, todayStr);
      view.findViewById(R.id.dateHeaderLayout).setVisibility(View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * True only when the date is exactly one day of month before today within the same month and
   * year. Today on the 15th and a date on the 14th of that month match.
   */
  private Boolean isYesterday(Calendar dateCalendar, Calendar todayCalendar) {
    return (todayCalendar.get(Calendar.DAY_OF_MONTH) - dateCalendar.get(Calendar.DAY_OF_MONTH) == 1) &&
            todayCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) &&
            todayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR);
    }
  
  /**
   * Method to fetch the action image for the type of history.
   *
   * @param historyAction String representing the history action,eg. Ticket_Created
   * @return Drawable representing the image of the history action
   */
  private Drawable getActionImage(String historyAction) {
    // Groups action names that share an icon; names with no case of their own fall through to the
    // tag icon in the default branch.
    switch (historyAction) {
      case "Ticket_Created":
      case "Ticket_Created_FeedBack":
      case "Ticket_Created_Forum":
      case "Ticket_Created_CustomerForum":
      case "Ticket_Created_Webform":
      case "Ticket_Created_Offlinechat":
        return mContext.getResources().getDrawable(R.drawable.ic_history_add_ticket);
      case "Ticket_Created_Mail":
        return mContext.getResources().getDrawable(R.drawable.ic_history_email);
      case "Ticket_Updated":
      case "Assignrule_Updated_Ticket":
      case "Workflow_Updated_Ticket":
      case "RoundRobin_Updated_Ticket":
      case "Macro_Updated_Task":
      case "Workflow_Updated_Task":
      case "TimeBasedAction_Updated_Ticket":
      case "Resolution_Created":
      case "Resolution_Deleted":
      case "Resolution_Updated":
      case "Ticket_Updated_Mail":
        return mContext.getResources().getDrawable(R.drawable.ic_history_update_ticket);
      case "Tag_Created":
      case "Tag_Deleted":
        return mContext.getResources().getDrawable(R.drawable.ic_history_add_tag);
      case "TimeEntry_Created":
      case "TimeEntry_Deleted":
      case "TimeEntry_Updated":
      case "TimeEntry_Restored":
        return mContext.getResources().getDrawable(R.drawable.ic_history_add_timeentry);
      case "Approval_Approved":
        return mContext.getResources().getDrawable(R.drawable.ic_history_approval);
      case "Attachment_Created":
      case "Attachment_Deleted":
      case "Attachment_Updated":
      case "Attachment_Restored":
      case "RecycleBin_Attachment_Deleted":
        return mContext.getResources().getDrawable(R.drawable.ic_history_attachment);
      case "Department_Moved":
        return mContext.getResources().getDrawable(R.drawable.ic_history_change_department);
      case "Comment_Created":
      case "Comment_Updated":
      case "Comment_Deleted":
      case "Task_Comment_Created":
      case "Task_Comment_Updated":
      case "Task_Comment_Deleted":
        return mContext.getResources().getDrawable(R.drawable.ic_history_comment);
      case "Draft_Discarded":
        return mContext.getResources().getDrawable(R.drawable.ic_history_delete_draft);
      case "Task_Deleted":
        return mContext.getResources().getDrawable(R.drawable.ic_history_delete_task);
      case "Draft_Saved":
      case "Portal_Draft_Saved":
        return mContext.getResources().getDrawable(R.drawable.ic_history_save_draft);
      case "Mail_Response_Sent":
        return mContext.getResources().getDrawable(R.drawable.ic_history_email_reply);
      case "Mail_Response_Forward":
        return mContext.getResources().getDrawable(R.drawable.ic_history_forward_email);
      case "Mail_Response_Received":
      case "Portal_Response_Received":
        return mContext.getResources().getDrawable(R.drawable.ic_history_incoming_email);
      case "Ticket_Merged":
        return mContext.getResources().getDrawable(R.drawable.ic_history_merged_ticket);
      case "Sla_Escalated_Ticket":
        return mContext.getResources().getDrawable(R.drawable.ic_history_service_level);
      case "Ticket_Splited":
      case "Ticket_Created_Split":
        return mContext.getResources().getDrawable(R.drawable.ic_history_split_ticket);
      case "Macro_Updated_Ticket":
        return mContext.getResources().getDrawable(R.drawable.ic_history_ticketupdate_macrorule);
      case "Macro_AlertMail_Sent":
      case "Workflow_AlertMail_Sent":
      case "TimebaseAction_AlertMail_Sent":
        return mContext.getResources().getDrawable(R.drawable.ic_history_new_alert);
      case "Task_Created":
      case "Task_Update":
      case "Task_Restored":
      case "TimeBasedAction_Updated_Task":
        return mContext.getResources().getDrawable(R.drawable.ic_history_add_task);
      case "Followers_Added":
      case "Followers_Removed":
        return mContext.getResources().getDrawable(R.drawable.ic_history_add_follower);
      case "Sla_Updated_Ticket":
        return mContext.getResources().getDrawable(R.drawable.ic_history_service_level);
      case "Ticket_Deleted":
        return mContext.getResources().getDrawable(R.drawable.ic_history_delete_ticket);
      case "Ticket_Created_Facebook":
      case "Facebook_Response_Received":
        return mContext.getResources().getDrawable(R.drawable.ic_history_facebook_email);
      case "Facebook_Response_Sent":
        return mContext.getResources().getDrawable(R.drawable.ic_history_facebook_reply);
      case "Forum_Response_Sent":
      case "Forum_Response_Received":
        return mContext.getResources().getDrawable(R.drawable.ic_history_forum_email);
      case "CustomerRating_Received":
        return mContext.getResources().getDrawable(R.drawable.ic_history_happiness_rating_received);
      case "CustomFunction_Triggered":
        return mContext.getResources().getDrawable(R.drawable.ic_history_custom_function_workflows);
      case "Ticket_Created_Portal":
        return mContext.getResources().getDrawable(R.drawable.ic_history_help_center);
      case "Ticket_Created_Chat":
      case "Offlinechat_Response_Received":
      case "Chat_Response_Received":
        return mContext.getResources().getDrawable(R.drawable.ic_history_new_chat_ticket);
      case "NotificationRule_Applied":
      case "Resolution_Notification_Sent":
        return mContext.getResources().getDrawable(R.drawable.ic_history_notifications);
      case "Ticket_Restored":
        return mContext.getResources().getDrawable(R.drawable.ic_history_restore_ticket);
      case "Twiiter_Response_Sent":
        return mContext.getResources().getDrawable(R.drawable.ic_history_twitter_reply);
      case "Twitter_Response_Received":
        return mContext.getResources().getDrawable(R.drawable.ic_history_twitter_email);
      case "Overshot_ResolutionDueTime":
      case "Overshot_ResponseDueTime":
        return mContext.getResources().getDrawable(R.drawable.ic_history_overshot);
      case "Ticket_Cloned":
        return mContext.getResources().getDrawable(R.drawable.ic_cloned_ticket);
      // Unknown or new action names still get an icon instead of none.
      default:
        return mContext.getResources().getDrawable(R.drawable.ic_history_add_tag);
    }
  }
  
  /**
   * Method to fetch the action title for the type of history
   *
   * @param historyAction String representing the history action
   * @param jsonObject    The jsonobject containing the history action details
   * @return String representing the action title, eg.Ticket Created
   */
  private String getActionTitle(String historyAction, JSONObject jsonObject) {
    // Returns an empty string if a required JSON field is missing or the action has no title
    // resource, since the catch below swallows the error.
    String resultString = "";
    String userName = "";
    try {
      // Many titles put the agent name into their format string; entries without one use an empty
      // string.
      if (jsonObject.has("agentName")) {
        userName = jsonObject.getString("agentName");
      }
      // Cases are grouped by the arguments their title string needs: the agent name, nothing, an
      // extra ticket or level field, or the customer name.
      switch (historyAction) {
        case "Ticket_Created":
        case "Ticket_Updated":
        case "Department_Moved":
        case "Task_Created":
        case "Task_Deleted":
        case "Task_Update":
        case "Task_Restored":
        case "Comment_Created":
        case "Comment_Deleted":
        case "Comment_Updated":
        case "Task_Comment_Created":
        case "Task_Comment_Updated":
        case "Task_Comment_Deleted":
        case "Approval_Approved":
        case "TimeEntry_Created":
        case "TimeEntry_Updated":
        case "TimeEntry_Deleted":
        case "TimeEntry_Restored":
        case "Attachment_Created":
        case "Attachment_Deleted":
        case "Attachment_Restored":
        case "Attachment_Updated":
        case "RecycleBin_Attachment_Deleted":
        case "Tag_Created":
        case "Tag_Deleted":
        case "Approval_Sent":
        case "Approval_Denied":
        case "Draft_Discarded":
        case "Draft_Saved":
        case "Portal_Draft_Saved":
        case "Mail_Response_Forward":
        case "Mail_Response_Sent":
        case "Macro_AlertMail_Sent":
        case "Followers_Added":
        case "Followers_Removed":
        case "Macro_Updated_Task":
        case "Macro_Updated_Ticket":
        case "CustomerRating_Received":
        case "Twiiter_Response_Sent":
        case "Resolution_Created":
        case "Resolution_Deleted":
        case "Resolution_Updated":
        case "Facebook_Response_Sent":
        case "Forum_Response_Sent":
        case "Ticket_Deleted":
        case "Ticket_Restored":
        case "Twitter_Response_Received":
    
          // ACTION_TITLE_STRING_ID maps the action name to a string resource id, and the agent
          // name fills its placeholder.
          resultString = mContext.getResources().
                  getString(TicketHistoryConstants.ACTION_TITLE_STRING_ID.get(historyAction), userName);
          break;
        case "Assignrule_Updated_Ticket":
        case "Workflow_AlertMail_Sent":
        case "RoundRobin_Updated_Ticket":
        case "Workflow_Updated_Task":
        case "Sla_Updated_Ticket":
        case "NotificationRule_Applied":
        case "TimeBasedAction_Updated_Task":
        case "TimeBasedAction_Updated_Ticket":
        case "TimebaseAction_AlertMail_Sent":
        case "CustomFunction_Triggered":
        case "Resolution_Notification_Sent":
        case "Overshot_ResolutionDueTime":
        case "Overshot_ResponseDueTime":
        case "Workflow_Updated_Ticket":
        case "Ticket_Created_Chat":
        case "Ticket_Created_Facebook":
        case "Ticket_Created_Twitter":
        case "Ticket_Created_Offlinechat":
        case "Ticket_Updated_Mail":
          // These actions come from automation or channels, so their titles take no user argument.
          resultString = mContext.getResources().
                  getString(TicketHistoryConstants.ACTION_TITLE_STRING_ID.get(historyAction));
          break;
        // Merged, split and cloned titles need both the agent name and the related ticket field;
        // getString throws if that field is missing, giving an empty title.
        case "Ticket_Merged":
          String ticket = jsonObject.getString("mergedFromTicket");
          resultString = mContext.getResources().getString(TicketHistoryConstants.ACTION_TITLE_STRING_ID.get(historyAction), userName, ticket);
          break;
        case "Ticket_Splited":
        case "Ticket_Created_Split":
          String ticketSplited = jsonObject.getString("splitTicketId");
          resultString = mContext.getResources().
                  getString(TicketHistoryConstants.ACTION_TITLE_STRING_ID.get(historyAction), userName, ticketSplited);
          break;
        // The escalation title shows only the escalation level, with no agent name.
        case "Sla_Escalated_Ticket":
          String escalationTo = jsonObject.getString("escalationLevel");
          resultString = mContext.getResources().
                  getString(TicketHistoryConstants.ACTION_TITLE_STRING_ID.get(historyAction), escalationTo);
          break;
        case "Ticket_Cloned":
          String parentTicket = jsonObject.getString("parentTicket");
          resultString = mContext.getResources().
                  getString(TicketHistoryConstants.ACTION_TITLE_STRING_ID.get(historyAction), userName, parentTicket);
          break;
        case "Ticket_Created_Mail":
        case "Mail_Response_Received":
        case "Ticket_Created_FeedBack":
        case "Ticket_Created_Portal":
        case "Ticket_Created_Webform":
        case "Ticket_Created_CustomerForum":
        case "Ticket_Created_Forum":
        case "Portal_Response_Received":
        case "Forum_Response_Received":
        case "Offlinechat_Response_Received":
        case "Chat_Response_Received":
        case "Facebook_Response_Received":
          // Actions started by the customer name the customer, not an agent.
          String sender = jsonObject.getString("customerName");
          resultString = mContext.getResources().
                  getString(TicketHistoryConstants.ACTION_TITLE_STRING_ID.get(historyAction), sender);
          break;
        // Unlisted names are shown as they are, with underscores as spaces: Foo_Bar becomes Foo
        // Bar.
        default:
          resultString = historyAction.replace("_", " ");
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resultString;
  }
  
  /**
   * Fills the details TextView with the time and then the type-specific details, in two steps: the
   * action name is first turned into a numeric detail type, which then picks the builder.
   */
  private void getHistoryAction(TextView textView, JSONObject jsonObject, String historyAction) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
    // Stays -1 for names not listed below, which then show only the time and a newline.
    int historyDetailType = -1;
    // The time comes first so every detail block opens with it.
    spannableStringBuilder.append(getTimeAsSpannableString(getTime(jsonObject)));
    try {
      switch (historyAction) {
        case "Ticket_Created":
          historyDetailType = 0;
          break;
        case "Ticket_Updated":
          historyDetailType = 1;
          break;
        case "Department_Moved":
          historyDetailType = 2;
          break;
        case "New Case via API":
          historyDetailType = 3;
          break;
        case "Mass_Update":
          historyDetailType = 4;
          break;
        case "Approval_Approved":
          historyDetailType = 5;
          break;
        case "Approval_Denied":
          historyDetailType = 6;
          break;
        case "Approval_Sent":
          historyDetailType = 7;
          break;
        case "Resolution_Created":
          historyDetailType = 8;
          break;
        case "Resolution_Deleted":
          historyDetailType = 9;
          break;
        case "Resolution_Updated":
          historyDetailType = 10;
          break;
        case "Workflow_Updated_Task":
          historyDetailType = 11;
          break;
        case "Macro_Updated_Task":
          historyDetailType = 12;
          break;
        case "TimeBasedAction_Updated_Task":
          historyDetailType = 13;
          break;
        case "Task_Created":
          historyDetailType = 14;
          break;
        case "Task_Restored":
          historyDetailType = 15;
          break;
        case "Task_Deleted":
          historyDetailType = 16;
          break;
        case "Task_Update":
          historyDetailType = 17;
          break;
        case "Ticket_Created_Mail":
          historyDetailType = 18;
          break;
        case "Ticket_Updated_Mail":
          historyDetailType = 19;
          break;
        case "Ticket_Created_Chat":
          historyDetailType = 20;
          break;
        case "Ticket_Created_Facebook":
          historyDetailType = 21;
          break;
        case "Ticket_Created_Twitter":
          historyDetailType = 22;
          break;
        case "Ticket_Created_Offlinechat":
          historyDetailType = 23;
          break;
        case "Ticket_Created_FeedBack":
          historyDetailType = 24;
          break;
        case "Ticket_Created_Portal":
          historyDetailType = 25;
          break;
        case "Ticket_Created_Webform":
          historyDetailType = 26;
          break;
        case "Ticket_Created_CustomerForum":
          historyDetailType = 27;
          break;
        case "Ticket_Created_Forum":
          historyDetailType = 28;
          break;
        case "Comment_Created":
          historyDetailType = 29;
          break;
        case "Comment_Updated":
          historyDetailType = 30;
          break;
        case "Comment_Deleted":
          historyDetailType = 31;
          break;
        case "Task_Comment_Created":
          historyDetailType = 32;
          break;
        case "Task_Comment_Updated":
          historyDetailType = 33;
          break;
        case "Task_Comment_Deleted":
          historyDetailType = 34;
          break;
        case "Attachment_Created":
          historyDetailType = 35;
          break;
        case "Attachment_Deleted":
          historyDetailType = 36;
          break;
        case "Attachment_Restored":
          historyDetailType = 37;
          break;
        case "Attachment_Updated":
          historyDetailType = 38;
          break;
        case "RecycleBin_Attachment_Deleted":
          historyDetailType = 39;
          break;
        case "Tag_Created":
          historyDetailType = 40;
          break;
        case "Tag_Deleted":
          historyDetailType = 41;
          break;
        case "Workflow_Updated_Ticket":
          historyDetailType = 42;
          break;
        case "Macro_Updated_Ticket":
          historyDetailType = 43;
          break;
        case "TimeBasedAction_Updated_Ticket":
          historyDetailType = 44;
          break;
        case "Assignrule_Updated_Ticket":
          historyDetailType = 45;
          break;
        case "RoundRobin_Updated_Ticket":
          historyDetailType = 46;
          break;
        case "Workflow_AlertMail_Sent":
          historyDetailType = 47;
          break;
        case "Macro_AlertMail_Sent":
          historyDetailType = 48;
          break;
        case "TimebaseAction_AlertMail_Sent":
          historyDetailType = 49;
          break;
        case "Ticket_Merged":
          historyDetailType = 50;
          break;
        case "Followers_Added":
          historyDetailType = 51;
          break;
        case "Followers_Removed":
          historyDetailType = 52;
          break;
        case "Sla_Updated_Ticket":
          historyDetailType = 53;
          break;
        case "Sla_Escalated_Ticket":
          historyDetailType = 54;
          break;
        case "NotificationRule_Applied":
          historyDetailType = 55;
          break;
        case "CustomerRating_Received":
          historyDetailType = 56;
          break;
        case "CustomFunction_Triggered":
          historyDetailType = 57;
          break;
        case "TimeEntry_Created":
          historyDetailType = 58;
          break;
        case "TimeEntry_Restored":
          historyDetailType = 59;
          break;
        case "TimeEntry_Deleted":
          historyDetailType = 60;
          break;
        case "TimeEntry_Updated":
          historyDetailType = 61;
          break;
        case "Ticket_Cloned":
          historyDetailType = 62;
          break;
        
      }
      // Groups the numeric types by how their details are built: field changes, comments,
      // attachments, tags, rules, alerts, followers, SLA, notifications, ratings, custom
      // functions, time entries or clones.
      switch (historyDetailType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
          // Creation, update, approval, resolution and task actions list their old and new field
          // values.
          spannableStringBuilder = spannableStringBuilder.append(getChangesFields(historyAction, jsonObject));
          break;
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
          // Comment actions show the comment type and content changes, then any attachmentName
          // field.
          spannableStringBuilder = spannableStringBuilder.append(getCommentText(jsonObject)).append(getAdditionalFields(jsonObject, new String[] {"attachmentName"}));
          break;
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
          // Attachment actions start on a new line and list each attachment's keys and values.
          spannableStringBuilder = spannableStringBuilder.append("\n").append(getAdditionalFields(jsonObject, new String[] {"attachments"}));
          break;
        case 40:
        case 41:
          spannableStringBuilder = spannableStringBuilder.append(getAdditionalFields(jsonObject, new String[] {"tagName"}));
          break;
        case 42:
        case 43:
        case 44:
          spannableStringBuilder = spannableStringBuilder.append(getChangesFields(historyAction, jsonObject)).append
                  (getAdditionalFields(jsonObject, new String[] {"ruleName", "assignmentName"}));
          break;
        case 45:
        case 46:
          spannableStringBuilder = spannableStringBuilder.append(getChangesFields(historyAction, jsonObject)).append
                  (getAdditionalFields(jsonObject, new String[] {"ruleName"}));
          break;
        case 47:
        case 48:
        case 49:
          // Alert actions show the alert name, the recipients and the rule name, each only when
          // present.
          spannableStringBuilder = spannableStringBuilder.append(getAdditionalFields(jsonObject, new String[] {"alertName", "recipients", "ruleName"}));
          break;
        case 50:
          spannableStringBuilder = spannableStringBuilder.append(getChangesFields(historyAction, jsonObject));
          break;
        case 51:
        case 52:
          spannableStringBuilder = spannableStringBuilder.append(getAdditionalFields(jsonObject, new String[] {"followers"}));
          break;
        case 53:
          spannableStringBuilder = spannableStringBuilder.append(getChangesFields(historyAction, jsonObject)).append
                  (getAdditionalFields(jsonObject, new String[] {"slaName"}));
          break;
        case 54:
          // SLA escalation adds a line break first because the escalatedTo field writes no newline
          // of its own.
          spannableStringBuilder = spannableStringBuilder.append("\n").append(getAdditionalFields(jsonObject, new String[] {"escalatedTo", "slaName"}));
          break;
        case 55:
          // Notification rules show their recipients as they are stored, since getAdditionalFields
          // checks for this action name.
          spannableStringBuilder = spannableStringBuilder.append(getAdditionalFields(jsonObject, new String[] {"recipients", "ruleName", "notificationType"}));
          break;
        case 56:
          spannableStringBuilder = spannableStringBuilder.append(getAdditionalFields(jsonObject, new String[] {"rating", "comment"}));
          break;
        case 57:
          spannableStringBuilder = spannableStringBuilder.append(getAdditionalFields(jsonObject, new String[] {"ruleName", "customFunctionName"}));
          break;
        case 58:
        case 59:
        case 60:
        case 61:
          // Time entry actions build their own block, including the combined hours, minutes and
          // seconds.
          spannableStringBuilder = spannableStringBuilder.append(getTimeEntryDetails(jsonObject));
          break;
        // Clone details read the department object's name; a missing name key throws JSONException
        // and the details are not set.
        case 62:
          spannableStringBuilder.append("\n").append(getSpannableFieldName("Department : "));
          spannableStringBuilder.append(jsonObject.optJSONObject("department").getString("name"));
          break;
      }
      // The trailing newline keeps space below the details. setText is only reached when no
      // JSONException was thrown, so a failure leaves the view's previous text.
      spannableStringBuilder.append("\n");
      textView.setText(spannableStringBuilder);
    } catch (JSONException e) {
      
      e.printStackTrace();
    }
  }
  
  /**
   * Builds the comment type and content lines from the entry's changes array, showing a change
   * from old to new when an old value exists.
   */
  private SpannableStringBuilder getCommentText(JSONObject jsonObject) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
    spannableStringBuilder = new SpannableStringBuilder("\n");
    String oldCommentText = "";
    String newCommentText = "";
    String oldCommentType = "", newCommentType = "";
    try {
      // Only changes for the content and commentType fields are used; other fields are ignored,
      // and a later matching entry overwrites an earlier one.
      JSONArray jsonArray = jsonObject.getJSONArray("changes");
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject changesJsonObject = (JSONObject) jsonArray.get(i);
        String field = changesJsonObject.getString("field");
        if (field.equals("content")) {
          if (changesJsonObject.has("oldValue"))
            oldCommentText = changesJsonObject.getString("oldValue");
          if (changesJsonObject.has("newValue"))
            newCommentText = changesJsonObject.getString("newValue");
        }
        if (field.equals("commentType")) {
          if (changesJsonObject.has("oldValue"))
            oldCommentType = changesJsonObject.getString("oldValue");
          if (changesJsonObject.has("newValue"))
            newCommentType = changesJsonObject.getString("newValue");
        }
      }
      // The comment HTML is normalised, has mentions replaced, is parsed into spans and trimmed
      // before it is appended.
      Spanned sPannedNewCommentText = trimWhiteSpaces(Html.fromHtml(modifyContentDisplayable(formatComment(newCommentText), mPortalId, mDepartmentId)));
      Spanned sPannedOldCommentText = trimWhiteSpaces(Html.fromHtml(modifyContentDisplayable(formatComment(oldCommentText), mPortalId, mDepartmentId)));
      // An empty old type means the comment is new, so only the current type is shown.
      if ("".equals(oldCommentType)) {
        spannableStringBuilder.append(getSpannableFieldName("Comment Type")).append(" : ").append(newCommentType);
      } else {
        spannableStringBuilder.append(getSpannableFieldName("Comment Type changed from ")).append(oldCommentType).append(getSpannableToString()).
                append(newCommentType);
      }
      spannableStringBuilder.append("\n");
  
      // The same rule as for the type: with no old content the line shows only the new content.
      if ("".equals(oldCommentText))
        spannableStringBuilder.append(getSpannableFieldName("Content")).append(" : ").append(sPannedNewCommentText);
      else
        spannableStringBuilder.append(getSpannableFieldName("Content changed from ")).append(sPannedOldCommentText).append
                (getSpannableToString()).append(sPannedNewCommentText);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return spannableStringBuilder;
  }
  
  /**
   * Removes leading and trailing whitespace while keeping spans, by cutting a subsequence of the
   * Spanned instead of rebuilding the text.
   */
  private Spanned trimWhiteSpaces(Spanned sPanned) {
    String resultString = new String(sPanned.toString());
    // Trailing whitespace is cut from a plain copy first, so its new length is the end index. For
    // "  hi \n" the copy becomes "  hi", length 4.
    resultString = resultString.replaceAll("\\s++$", "");
    // The leading count is the length lost by trim; "  hi" trims to "hi", giving 2, so
    // subSequence(2, 4) keeps "hi".
    int blankSpaceCountFromBeginning = getWhiteSpaceCountOnBeginning(resultString);
    // Text that is all whitespace trims to empty, giving subSequence(0, 0).
    sPanned = (Spanned) sPanned.subSequence(blankSpaceCountFromBeginning, resultString.length());
    return sPanned;
  }
  
  /**
   * Returns how many characters trim removes from the start. It assumes the caller has already
   * stripped the end, so all the lost length is at the beginning.
   */
  private int getWhiteSpaceCountOnBeginning(String actualString) {
    int actualStringLength = actualString.length();
    String trimmedString = actualString.trim();
    int trimmedStringLength = trimmedString.length();
    return actualStringLength - trimmedStringLength;
  }
  
  /**
   * Prepares comment HTML for display: FeedUtility replacements, then bold font colours, then tag
   * clean-up, applied in a fixed order.
   */
  private String modifyContentDisplayable(String content, String portalId, String departmentId) {
    String modifiedContent = content;
    // The mention replacements run between the two FeedUtility symbol conversions, so they work on
    // the content in its symbol form.
    modifiedContent = FeedUtility.replaceHTMLContentToSymbol(modifiedContent);
    modifiedContent = FeedUtility.findAndReplaceMentionedUsers(modifiedContent, true, portalId);
    modifiedContent = FeedUtility.findAndReplaceMentionedTicket(modifiedContent, true);
    modifiedContent = FeedUtility.findAndReplaceMentionedTeam(modifiedContent, true, portalId, departmentId);
    modifiedContent = FeedUtility.replaceSymbolToHTML(modifiedContent);
    // Bolding and tag clean-up run last, on the final HTML that Html.fromHtml will parse.
    modifiedContent = enableFontStyle(modifiedContent);
    modifiedContent = formatHtmlTags(modifiedContent);
    return modifiedContent;
  }
  
  /**
   * Rewrites tags with plain string replacements in order; each later replacement sees the output
   * of the ones before it.
   */
  private String formatHtmlTags(String content) {
    // Remove extra <br /> tag after table
    content = content.replaceAll("<br /></table>", "</table>");
    // Add spacing after tables
    content = content.replaceAll("</table>", "</table><pre> </pre>");
    content = content.replaceAll("</table><br />", "</table><pre> </pre>");
    // Add spacing after links
    content = content.replaceAll("</a>", "</a><pre> </pre>");
    // Strip list tags
    content = content.replaceAll("<ol>", "");
    content = content.replaceAll("</ol>", "");
    content = content.replaceAll("</ul>", "");
    content = content.replaceAll("</li>", "");
    content = content.replaceAll("<ul>", "");
    content = content.replaceAll("<li>", "");
  
    // Drops a line break at the start of a table cell.
    content = content.replaceAll("<td><br />", "<td>");
    return content;
  }
  
  /**
   * Wraps every font tag in b tags, so coloured text also shows as bold.
   */
  private String enableFontStyle(String content) {
    String modifiedContent = content;
    modifiedContent = modifiedContent.replaceAll("<font color=", "<b><font color=");
    modifiedContent = modifiedContent.replaceAll("</font>", "</font></b>");
    return modifiedContent;
  }
  
  /**
   * Turns newline characters into br tags and removes div tags so the text can be parsed as HTML;
   * null is returned unchanged.
   */
  private String formatComment(String content) {
    if (content != null)
      return content.replaceAll("\\n", "<br/>")
              .replaceAll("<div>", "")
              .replaceAll("</div>", "");
    else
      return content;
  }
  
  /**
   * Appends a labelled line for each named key the entry has, in the order of values. Missing keys
   * are skipped, and some keys have their own format.
   */
  private SpannableStringBuilder getAdditionalFields(JSONObject jsonObject, String[] values) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
    try {
      for (int i = 0; i < values.length; i++) {
        // Keys the entry lacks add nothing, so callers may pass keys that only some actions carry.
        if (jsonObject.has(values[i])) {
          // Each attachment object lists all its keys as key : value lines, with newlines between
          // keys and between attachments but none after the last.
          if (values[i].equals("attachments")) {
            JSONArray jsonArray = jsonObject.getJSONArray("attachments");
            for (int index = 0; index < jsonArray.length(); index++) {
              JSONObject attachmentsObject = jsonArray.getJSONObject(index);
              Iterator<String> iterator = attachmentsObject.keys();
              while (iterator.hasNext()) {
                String key = iterator.next();
                spannableStringBuilder.append(getSpannableFieldName(key + " : "));
                spannableStringBuilder.append(attachmentsObject.getString(key));
                if (iterator.hasNext()) {
                  spannableStringBuilder.append("\n");
                }
              }
              if (index + 1 != (jsonArray.length())) {
                spannableStringBuilder.append("\n");
              }
            }
          } else if (values[i].equals("escalatedTo")) {
            // The escalation targets are joined with commas, with no comma after the last one.
            JSONArray jsonArray = jsonObject.getJSONArray("escalatedTo");
            spannableStringBuilder.append(getSpannableFieldName("Escalated to : "));
            int index;
            // The loop stops before the last element, so index points at the final element when it
            // ends.
            for (index = 0; index < jsonArray.length() - 1; index++) {
              spannableStringBuilder.append(jsonArray.getString(index)).append(",");
            }
            spannableStringBuilder.append(jsonArray.getString(index));
          } else if (values[i].equals("recipients")) {
            // Other actions store recipients wrapped in one character at each end, which the
            // substring drops: "[a, b]" becomes "a, b".
            spannableStringBuilder.append("\n").append(getSpannableFieldName("Recipients : "));
            String mappedIds = jsonObject.getString("recipients");
            // Reads the name field, so this branch needs the entry's action name to be present.
            if (jsonObject.getString("name").equals("NotificationRule_Applied"))
              spannableStringBuilder.append(mappedIds);
            else
              spannableStringBuilder.append(mappedIds.substring(1, mappedIds.length() - 1));
          } else if (values[i].equals("followers")) {
            spannableStringBuilder.append("\n").append(getSpannableFieldName("Followers : "));
            // The stored value is wrapped like "[x]"; the inner id is looked up in userNameMap,
            // and an unknown id is shown as User.
            String followerValue = jsonObject.getString("followers").substring(1, jsonObject.getString("followers").length() - 1);
            if (TicketHistoryConstants.isUserMapped(followerValue))
              spannableStringBuilder.append(TicketHistoryConstants.userNameMap.get(followerValue));
            else
              spannableStringBuilder.append("User");
          } else if (values[i].equals("attachmentName")) {
            // The first and last characters of the stored name are dropped, and the label comes
            // from the raw key split at its capital letter.
            if (jsonObject.has(values[i])) {
              spannableStringBuilder.append("\n").append(getSpannableFieldName(values[i] + " : "));
              String recipients = jsonObject.getString(values[i]);
              spannableStringBuilder.append(recipients.substring(1, recipients.length() - 1));
            }
          } else if (values[i].equals("slaName")) {
            // SLA names get a fixed label instead of one built from the key.
            if (jsonObject.has(values[i])) {
              spannableStringBuilder.append("\n").append(getSpannableFieldName("Sla Name : "));
              spannableStringBuilder.append(jsonObject.getString(values[i]));
            }
            
          } else {
            // Any other key is labelled with its own name, which getSpannableFieldName splits at
            // capitals, so ruleName shows as Rule Name.
            spannableStringBuilder.append("\n").append(getSpannableFieldName(values[i] + " : "));
            spannableStringBuilder.append(jsonObject.getString(values[i]));
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return spannableStringBuilder;
  }
  
  /**
   * Builds a time entry block from the changes array using new values only, and adds a Time Spent
   * line from the collected hours, minutes and seconds.
   */
  private SpannableStringBuilder getTimeEntryDetails(JSONObject jsonObject) {
    SpannableStringBuilder finalSpannableStringBuilder = new SpannableStringBuilder("");
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("\n");
    try {
      // Empty strings mean the field never appeared, which the Time Spent step treats the same as
      // zero.
      String hours = "", minutes = "", seconds = "";
      JSONArray jsonArray = jsonObject.getJSONArray("changes");
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject changesJsonObject = (JSONObject) jsonArray.get(i);
        String field = changesJsonObject.getString("field");
        // The switch works on display labels, so raw names like ExecutionTime and
        // RequestChargeType match Executed on and Charge Type.
        String fieldValue = getExactFieldName(field);
        switch (fieldValue) {
          case "hours":
            hours = changesJsonObject.getString("newValue");
            break;
          case "minutes":
            minutes = changesJsonObject.getString("newValue");
            
            break;
          case "seconds":
            seconds = changesJsonObject.getString("newValue");
            
            break;
          
          // The execution time is formatted twice by DateTimeUtil before it is shown.
          case "Executed on":
            spannableStringBuilder.append(getSpannableFieldName(fieldValue + " : "));
            String action_value = DateTimeUtil.getFormattedHistoryTime(changesJsonObject.getString("newValue"));
            spannableStringBuilder = spannableStringBuilder.append(DateTimeUtil.getExactTime(action_value)).append("\n");
            break;
          case "Description":
            // An empty description adds no line.
            if (!changesJsonObject.getString("newValue").equals("")) {
              spannableStringBuilder.append(getSpannableFieldName(fieldValue + " : "));
              spannableStringBuilder = spannableStringBuilder.append(Html.fromHtml(changesJsonObject.getString("newValue"))).append("\n");
            }
            
            break;
          case "Cost":
            // A cost of exactly "0" is hidden; unlike the other fields, its line break comes
            // before it.
            if (!changesJsonObject.getString("newValue").equals("0")) {
              spannableStringBuilder.append("\n");
              spannableStringBuilder.append(getSpannableFieldName(fieldValue + " : "));
              spannableStringBuilder = spannableStringBuilder.append(changesJsonObject.getString("newValue"));
              
            }
            
            break;
          case "Charge Type":
            spannableStringBuilder.append(getSpannableFieldName(fieldValue + " : "));
            spannableStringBuilder.append(changesJsonObject.getString("newValue"));
            break;
          // Unknown fields show old to new when both exist, or whichever value is present.
          default:
            spannableStringBuilder.append(getSpannableFieldName(fieldValue + " : "));
            if (changesJsonObject.has("oldValue")) {
              spannableStringBuilder.append(changesJsonObject.getString("oldValue"));
              if (changesJsonObject.has("newValue")) {
                spannableStringBuilder.append(getSpannableToString());
              }
            }
            if (changesJsonObject.has("newValue"))
              spannableStringBuilder.append(changesJsonObject.getString("newValue"));
            spannableStringBuilder.append("\n");
            break;
        }
      }
      // Joins the non-zero parts with the singular for a value of 1: hours "1", minutes "30",
      // seconds "0" gives "1 hour 30 minutes ".
      String timeSpent = "";
      if (!hours.equals("0") && !hours.equals("")) {
        timeSpent = hours.equals("1") ? "1 hour " : hours + " hours ";
      }
      if (!minutes.equals("0") && !minutes.equals("")) {
        timeSpent += minutes.equals("1") ? "1 minute " : minutes + " minutes ";
      }
      if (!seconds.equals("0") && !seconds.equals("")) {
        timeSpent += seconds.equals("1") ? "1 second " : seconds + " seconds ";
      }
      if (!timeSpent.equals("")) {
        spannableStringBuilder.append("\n").append(getSpannableFieldName("Time Spent : ")).append(timeSpent);
      }
      // Set only when the whole loop succeeds; any exception returns the empty builder instead of
      // a partial block.
      finalSpannableStringBuilder = spannableStringBuilder;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return finalSpannableStringBuilder;
  }
  
  /**
   * Builds one line per change entry. The old-value part ("X changed from old" or "X : old") is
   * written first, then " to ", then the new-value part. Owner, team and department ids are turned
   * into names, and entries that can't be mapped are left out.
   */
  private SpannableStringBuilder getChangesFields(String action, JSONObject jsonObject) {
    SpannableStringBuilder finalSpannableBuilder = new SpannableStringBuilder("");
    // Tracks whether any entry has been appended yet.
    Boolean isFirstTimeChange = false;
    try {
      JSONArray jsonArray = new JSONArray();
      // Merges keep their field list under mergedTicketValues; every other action uses changes.
      if (action.equals("Ticket_Merged")) {
        jsonArray = jsonObject.getJSONArray("mergedTicketValues");
      } else {
        jsonArray = jsonObject.getJSONArray("changes");
      }
      
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject changesJsonObject = (JSONObject) jsonArray.get(i);
        // Set once the old-value part has written the field label, so the new-value part doesn't
        // write it a second time.
        Boolean isFieldWritten = false;
        if (changesJsonObject.has("field")) {
          SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
          // Entries with only a new value skip this block and are labelled in the new-value
          // switch.
          if (changesJsonObject.has("oldValue")) {
            
            switch (changesJsonObject.getString("field")) {
              // An owner id found in userNameMap shows the name; with no new value the owner is
              // shown as changed to Unassigned.
              case "Case Owner":
                if (TicketHistoryConstants.isUserMapped(changesJsonObject.getString("oldValue"))) {
                  isFieldWritten = true;
                  spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " changed from "));
                  spannableStringBuilder = spannableStringBuilder.
                          append(TicketHistoryConstants.userNameMap.get(changesJsonObject.getString("oldValue")));
                  if (!changesJsonObject.has("newValue"))
                    spannableStringBuilder = spannableStringBuilder.append(getSpannableToString()).append(" Unassigned");
                } else if (!changesJsonObject.has("newValue") && jsonArray.length() != 1) {
                  spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                  spannableStringBuilder = spannableStringBuilder.append("User");
                } else {
                  // An unmapped owner, on its own or with a new value, is skipped by continue, and
                  // the entry is never appended.
                  continue;
                }
                break;
              // Team changes follow the owner pattern, with teamMap names and None in place of
              // Unassigned.
              case "Team":
                // The label depends only on whether a new value exists: "changed from" when one
                // follows, a plain colon otherwise.
                String field = "";
                if (changesJsonObject.has("newValue"))
                  field = getExactFieldName(changesJsonObject.getString("field")) + " changed from ";
                else
                  field = getExactFieldName(changesJsonObject.getString("field")) + " : ";
                if (TicketHistoryConstants.isTeamMapped(changesJsonObject.getString("oldValue"))) {
                  isFieldWritten = true;
                  spannableStringBuilder.append(getSpannableFieldName(field));
                  spannableStringBuilder = spannableStringBuilder.append(TicketHistoryConstants.teamMap.get(changesJsonObject.getString("oldValue")));
                  if (!changesJsonObject.has("newValue"))
                    spannableStringBuilder = spannableStringBuilder.append(getSpannableToString()).append(" None");
                } else if (!changesJsonObject.has("newValue") && jsonArray.length() != 1) {
                  spannableStringBuilder.append(getSpannableFieldName(field));
                  spannableStringBuilder = spannableStringBuilder.append("Team");
                } else {
                  continue;
                }
                break;
              
              // Description values are HTML and are parsed after trimming, so their markup shows
              // as formatting.
              case "Description":
                isFieldWritten = true;
                spannableStringBuilder.append(getSpannableFieldName(changesJsonObject.has("newValue") ?
                        getExactFieldName(changesJsonObject.getString("field")) + " changed from " :
                        getExactFieldName(changesJsonObject.getString("field")) + " : "));
                spannableStringBuilder = spannableStringBuilder.append(Html.fromHtml(changesJsonObject.getString("oldValue").trim()));
                break;
              // Unknown department ids skip the whole entry.
              case "Department":
                if (TicketHistoryConstants.departmentNameMap.containsKey(changesJsonObject.getString("oldValue"))) {
                  isFieldWritten = true;
                  spannableStringBuilder.append(getSpannableFieldName(changesJsonObject.has("newValue") ?
                          getExactFieldName(changesJsonObject.getString("field")) + " changed from " :
                          getExactFieldName(changesJsonObject.getString("field")) + " : "));
                  spannableStringBuilder = spannableStringBuilder.append(TicketHistoryConstants.departmentNameMap.get(changesJsonObject.getString("oldValue")));
                } else {
                  continue;
                }
                break;
              // Date values go through DateTimeUtil formatting before display.
              case "Due Date":
              case "Time to Respond":
                isFieldWritten = true;
                spannableStringBuilder.append(getSpannableFieldName(changesJsonObject.has("newValue") ?
                        getExactFieldName(changesJsonObject.getString("field")) + " changed from " :
                        getExactFieldName(changesJsonObject.getString("field")) + " : "));
                spannableStringBuilder = spannableStringBuilder.append(DateTimeUtil.getExactTime(DateTimeUtil.getFormattedHistoryTime(changesJsonObject.
                        getString("oldValue"))));
                break;
              // Other fields show the raw old value.
              default:
                isFieldWritten = true;
                spannableStringBuilder.append(getSpannableFieldName(changesJsonObject.has("newValue") ?
                        getExactFieldName(changesJsonObject.getString("field")) + " changed from " :
                        getExactFieldName(changesJsonObject.getString("field")) + " : "));
                spannableStringBuilder = spannableStringBuilder.append(changesJsonObject.getString("oldValue"));
                break;
              
            }
            // The separator is added only when a new value will follow.
            if (changesJsonObject.has("newValue")) {
              
              spannableStringBuilder = spannableStringBuilder.append(getSpannableToString());
            }
          }
          // Adds the new value, writing the field label first when the old-value part did not
          // write one.
          if (changesJsonObject.has("newValue")) {
            switch (changesJsonObject.getString("field")) {
              // An owner with no old value replaces the builder with "Ticket Owner changed from
              // Unassigned to" before the new name is added.
              case "Case Owner":
                if (TicketHistoryConstants.isUserMapped(changesJsonObject.getString("newValue"))) {
                  if (!isFieldWritten)
                    spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                  
                  if (!changesJsonObject.has("oldValue"))
                    spannableStringBuilder = SpannableStringBuilder.valueOf(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) +
                            " changed from ")).append("Unassigned ").append(getSpannableToString());
                  
                  spannableStringBuilder = spannableStringBuilder.append(TicketHistoryConstants.userNameMap.get(changesJsonObject.getString("newValue")));
                } else {
                  // An unmapped new owner ends the entry with continue, so nothing from it reaches
                  // the final text.
                  if (!changesJsonObject.has("oldValue") && jsonArray.length() != 1) {
                    spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                    spannableStringBuilder.append("User");
                  }
                  continue;
                }
                break;
              // A team with no old value is shown as changed from None; otherwise the label is
              // written only if the old part did not write one.
              case "Team":
                if (TicketHistoryConstants.isTeamMapped(changesJsonObject.getString("newValue"))) {
                  if (!changesJsonObject.has("oldValue")) {
                    spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " changed from "));
                    spannableStringBuilder = spannableStringBuilder.append("None ").append(getSpannableToString());
                  } else if (!isFieldWritten)
                    spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                  spannableStringBuilder = spannableStringBuilder.append(TicketHistoryConstants.teamMap.get(changesJsonObject.getString("newValue")));
                } else {
                  if (!changesJsonObject.has("oldValue") && jsonArray.length() != 1) {
                    spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                    spannableStringBuilder.append("Team");
                  }
                  continue;
                }
                break;
              case "Description":
                if (!isFieldWritten)
                  spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                spannableStringBuilder = spannableStringBuilder.append(Html.fromHtml(changesJsonObject.getString("newValue")));
                break;
              // Approver ids are turned into names by getApproverName; the label is always written
              // here, because this case never sets isFieldWritten.
              case "approverId":
                spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                spannableStringBuilder.append(getApproverName(changesJsonObject.getString("newValue")));
                break;
              // As in the old-value block, an unknown department id skips the entry.
              case "Department":
                if (TicketHistoryConstants.departmentNameMap.containsKey(changesJsonObject.getString("newValue"))) {
                  if (!isFieldWritten)
                    spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                  spannableStringBuilder = spannableStringBuilder.append(TicketHistoryConstants.departmentNameMap.get(changesJsonObject.getString("newValue")));
                } else {
                  continue;
                }
                break;
              case "Due Date":
              case "Time to Respond":
                if (!isFieldWritten)
                  spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                spannableStringBuilder = spannableStringBuilder.append(DateTimeUtil.getExactTime(DateTimeUtil.getFormattedHistoryTime(changesJsonObject.
                        getString("newValue"))));
                break;
              default:
                if (!isFieldWritten)
                  spannableStringBuilder.append(getSpannableFieldName(getExactFieldName(changesJsonObject.getString("field")) + " : "));
                spannableStringBuilder = spannableStringBuilder.append(changesJsonObject.getString("newValue"));
                break;
            }
          }
  
          // Each branch puts a newline before the entry, so every kept entry starts on its own
          // line below the time.
          if (!isFirstTimeChange) {
            isFirstTimeChange = true;
            finalSpannableBuilder.append("\n").append(spannableStringBuilder);
          } else if (i + 1 < jsonArray.length()) {
            finalSpannableBuilder.append("\n").append(spannableStringBuilder);
          } else {
            finalSpannableBuilder.append("\n").append(spannableStringBuilder);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return finalSpannableBuilder;
  }
  
  /**
   * Returns the " to " separator with its leading space and word greyed, matching the grey field
   * labels.
   */
  private SpannableString getSpannableToString() {
    SpannableString spannableString = new SpannableString(" to ");
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8d8d8d")), 0, 3, 0);
    return spannableString;
  }
  
  /**
   * Turns raw field names into display labels; names not listed are returned unchanged. Callers
   * also compare against the returned label, so a change here affects their switch cases.
   */
  private String getExactFieldName(String field) {
    switch (field) {
      case "Case Owner":
        field = "Ticket Owner";
        break;
      case "RequestChargeType":
        field = "Charge Type";
        break;
      case "Mode":
        field = "Channel";
        break;
      case "ExecutionTime":
        field = "Executed on";
        break;
      case "approverId":
        field = "Approvers";
        break;
      case "attachmentName":
        field = "File(s) attached";
        break;
    }
    return field;
  }
  
  /**
   * Turns a bracketed, comma-separated id list into names. For "[a, b]" with only a mapped, the
   * result is the name of a, then " User ".
   */
  private String getApproverName(String newValueData) {
    // Drops the first and last characters and splits on comma plus space, so the stored format
    // must be like "[a, b]".
    String[] approverIds = newValueData.substring(1, newValueData.length() - 1).split(", ");
    String mappedApprovars = "";
    for (int i = 0; i < approverIds.length; i++) {
      if (TicketHistoryConstants.isUserMapped(approverIds[i])) {
        mappedApprovars += (TicketHistoryConstants.userNameMap.get(approverIds[i])) + ",";
      } else {
        mappedApprovars += " User ,";
      }
    }
    // Removes the trailing comma left by the loop.
    return mappedApprovars.substring(0, mappedApprovars.length() - 1);
  }
  
  /**
   * Returns a grey label: the text is split before each capital letter, each part is followed by a
   * space, and the first character is made upper case.
   */
  private SpannableString getSpannableFieldName(String fieldName) {
    // The lookbehind stops a split before the first character. "ruleName : " splits into "rule"
    // and "Name : ".
    String[] splittedStrings = fieldName.split("(?<=.)(?=\\p{Lu})");
    String mfieldName = "";
    for (String part : splittedStrings) {
      mfieldName = mfieldName.concat(part) + " ";
    }
    // The parts are joined as "rule Name :  " and then capitalised to "Rule Name :  ".
    if (mfieldName.length() > 0)
      mfieldName = String.valueOf(mfieldName.charAt(0)).toUpperCase() + mfieldName.subSequence(1, mfieldName.length());
    SpannableString spannableString = new SpannableString(mfieldName);
    // The grey span stops before the final added space, so that space stays uncoloured.
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8d8d8d")), 0, mfieldName.length() - 1, 0);
    return spannableString;
  }
  
  /**
   * Returns the time greyed as its own span, so the detail text that follows keeps the default
   * colour.
   */
  private SpannableStringBuilder getTimeAsSpannableString(String time) {
    SpannableStringBuilder builder = new SpannableStringBuilder("");
    SpannableString timeSpannable = new SpannableString(time);
    timeSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), 0, time.length(), 0);
    builder.append(timeSpannable);
    return builder;
  }
  
  /**
   * Relies on totalCount and isAllDataLoaded from the latest getItemCount call.
   */
  @Override
  public int getItemViewType(int position) {
    super.getItemViewType(position);
    // The last position is the footer only while more data may come.
    // Otherwise the slot is bound as an ordinary action row.
    if (position == totalCount - 1 && !isAllDataLoaded && (mCursor != null)) {
      return VIEW_PROG;
    } else
      return VIEW_ACTION;
  }
  
  /**
   * Works out the count from the last page alone, assuming every earlier row holds exactly 25
   * entries.
   */
  @Override
  public int getItemCount() {
    if (mCursor != null) {
      try {
        // An empty cursor or unreadable JSON ends in the catch, and the count becomes zero.
        mCursor.moveToLast();
        String historyJsonString = mCursor.getString(mCursor.getColumnIndex("HISTORYJSON"));
        JSONArray jsonArray = new JSONArray(historyJsonString);
        // Counts one extra slot for the footer first: three rows with 25 in the last give 25 + 1 +
        // 2 * 25 = 76.
        totalCount = jsonArray.length() + 1 + (mCursor.getCount() - 1) * 25;
        // A short last page, or a load-more that brought nothing new, means no more data: with 10
        // in the last of three rows the count is 10 + 50 = 60, with no footer.
        if (jsonArray.length() % 25 != 0 || loadMoreFinished) {
          isAllDataLoaded = true;
          totalCount = jsonArray.length() + (mCursor.getCount() - 1) * 25;
        } else if ((jsonArray.length() % 25 == 0)) {
          isAllDataLoaded = false;
        }
        return totalCount;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // With no cursor the list is empty, and totalCount is reset so getItemViewType sees no footer.
    totalCount = 0;
    return 0;
  }
  
  /**
   * Resets the header cache and paging flags, so the next swapCursor is treated as a first load
   * and forgets the last header date.
   */
  public void clearVisibilityMapping() {
    dateHeaderVisibilityMap.clear();
    isAllDataLoaded = false;
    loadMoreFinished = false;
    isHistoryLoadedForFirstTime = true;
  }
  
  /**
   * Change the cursor and close the old one.
   *
   * @see #swapCursor(Cursor)
   */
  public void changeCursor(Cursor cursor) {
    // Closes the previous cursor after the new one is in place; a null old cursor is skipped.
    final Cursor old = swapCursor(cursor);
    if (old != null) {
      old.close();
    }
  }
  
  /**
   * Swap in a new Cursor, returning the old Cursor.  Unlike {@link
   * #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
   * closed.
   */
  public Cursor swapCursor(Cursor cursor) {
    // Cleared on every swap, so only this swap can mark loading as finished.
    loadMoreFinished = false;
    if (cursor != null && (mCursor != null)) {
      // After the first load, a cursor with the same row count as the old one means the load-more
      // brought no new page, so paging stops.
      if ((cursor.getCount() == mCursor.getCount()) && !isHistoryLoadedForFirstTime) {
        loadMoreFinished = true;
      }
      // A first load forgets the last header date, so the grouping starts again from the top.
      if (isHistoryLoadedForFirstTime) {
        prevActionDate = null;
      }
      isHistoryLoadedForFirstTime = false;
    }
    // The old cursor is handed back to the caller, who closes it or keeps it.
    final Cursor oldCursor = mCursor;
    mCursor = cursor;
    // A null cursor clears the data without notifying, so the list redraws only on a later change.
    if (cursor != null) {
      notifyDataSetChanged();
    }
    return oldCursor;
  }
  
  /**
   * The listener is called from the scroll listener when the last slot becomes visible.
   */
  public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
    this.onLoadMoreListener = mOnLoadMoreListener;
  }
  
  // Holder for the progress bar shown at the end of the list.
  public class HistoryListRecyclerViewFooterHolder extends RecyclerView.ViewHolder {
    /**
     * Progress bar found in the footer layout by its id.
     */
    MaterialProgressBar progressBar;
    
    HistoryListRecyclerViewFooterHolder(View v) {
      super(v);
      progressBar = (MaterialProgressBar) v
              .findViewById(R.id.progress_bar);
    }
  }
  
  /**
   * Holds the views of one history row, including the date header text that bind sets or hides.
   */
  private class TicketHistoryDateViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * VTextView is cast from the layout, so the row layout must use that view type for these ids.
     */
    VTextView actionTitle, actionDetails;
    ImageView actionImage;
    TextView dateView;
    
    TicketHistoryDateViewHolder(View itemView) {
      super(itemView);
      actionTitle = (VTextView) itemView.findViewById(R.id.historyActionTitle);
      actionDetails = (VTextView) itemView.findViewById(R.id.historyActionDetails);
      actionImage = (ImageView) itemView.findViewById(R.id.historyActionImage);
      dateView = (TextView) itemView.findViewById(R.id.history_date_header);
    }
  }
  
}
